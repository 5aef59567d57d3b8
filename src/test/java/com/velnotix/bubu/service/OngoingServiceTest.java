/*
 * Robolectric tests that start OngoingService with intents and check what it shows and schedules.
 * start builds a fresh service for each call and delivers one start command. settings builds an
 * intent that carries its own title and content, and assertShows inflates the last foreground
 * notification to read those texts back. In the first test the call order matters: the start with
 * a null intent can only show text that the earlier start saved to preferences.
 */
package com.velnotix.bubu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velnotix.bubu.activity.LieBaoActivity;
import com.velnotix.bubu.activity.LockScreenActivity;
import com.velnotix.fish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.ChargingJobScheduler;

@RunWith(RobolectricTestRunner.class)
public class OngoingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs onCreate, then one onStartCommand with flags 0 and start id 1, and returns the
     * instance, so every call gives a separate service.
     */
    private OngoingService start(Intent intent) {
        return Robolectric.buildService(OngoingService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * With use_previous_setting false, the title and content come from this intent. The tests
     * expect running true to show the notification and running false to leave the foreground.
     */
    private Intent settings(boolean running) {
        return new Intent(app, OngoingService.class)
                .putExtra("use_previous_setting", false)
                .putExtra("running", running)
                .putExtra("title", "Charging")
                .putExtra("content", "80%");
    }

    /**
     * Reads the notification from the service's last startForeground call, which the shadow
     * records.
     */
    private void assertShows(OngoingService service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("ongoing", notification.getChannelId());
        // Inflates the RemoteViews with no parent, so the title and content views can be looked up
        // and their text read.
        View view = notification.contentView.apply(app, null);
        assertEquals("Charging", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("80%", ((TextView) view.findViewById(R.id.notification_content)).getText().toString());
    }

    @Test
    public void serviceShowsNotificationFromIntentThenFromSavedSettings() {
        assertShows(start(settings(true)));
        assertEquals("Charging", app.getSharedPreferences("ongoing_service", Context.MODE_PRIVATE)
                .getString("ongoing_title", null));
        // With no intent, the only source of the expected texts is the "ongoing_service"
        // preferences checked just above.
        assertShows(start(null));
        assertTrue(shadowOf(start(settings(false))).isForegroundStopped());
    }

    @Test
    public void screenOffOpensLockScreenAndNotificationTapOpensApp() throws Exception {
        OngoingService service = start(settings(true));
        // The receiver belongs to the service started above, and the broadcast reaches it only
        // once the main looper is idled on the next line.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so the read after the tap sees
        // only the launch that the tap caused.
        Intent lockScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lockScreen.getComponent().getClassName());

        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LieBaoActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void chargingJobIsScheduledWhileChargingAndPersisted() {
        // Schedules directly, without the service, and expects the shadow JobScheduler to keep
        // exactly one pending job.
        assertEquals(JobScheduler.RESULT_SUCCESS, ChargingJobScheduler.INSTANCE.schedule2(app));
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(BatteryJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isRequireCharging());
        assertTrue(jobs.get(0).isPersisted());
    }
}
