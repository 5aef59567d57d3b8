package com.velnotix.bubu;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnotix.bubu.activity.LieBaoActivity;
import com.velnotix.bubu.components.LieBaoModule;
import com.velnotix.fish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here: the application from the manifest, then the
 * launcher activity with the token of -Dtoken, and prints what the screen shows. Not part of the
 * plain test run: mvn -B test -Dtest=StartApp -Dtoken=...
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(LieBaoModule.APP_TOKEN, System.getProperty("token", ""));
        LieBaoActivity activity = Robolectric.buildActivity(LieBaoActivity.class, launch).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", token \"" + activity.getIntent().getStringExtra(LieBaoModule.APP_TOKEN) + "\"");
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        RecyclerView recent = activity.findViewById(R.id.recentList);
        System.out.println("Recent games: " + recent.getAdapter().getItemCount());
        for (int i = 0; i < recent.getChildCount(); i++) {
            System.out.println("  " + ((TextView) recent.getChildAt(i)).getText());
        }
    }
}
