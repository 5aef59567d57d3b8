/*
 * Turns the screen-off broadcast into a start of LockScreenActivity. Every other action that
 * reaches this receiver is ignored.
 */
package com.velnotix.bubu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnotix.bubu.activity.LockScreenActivity;

/**
 * Opens the lock screen when the screen goes off; the lock screen itself decides whether it stays.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ACTION_SCREEN_OFF counts. The activity is started without any check here.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Intent lockScreen = new Intent(context, LockScreenActivity.class);
            // NEW_TASK is required because a receiver's context is not an activity.
            lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockScreen);
        }
    }
}
