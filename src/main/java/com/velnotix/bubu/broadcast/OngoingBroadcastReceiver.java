/*
 * Brings the app to the front when the ongoing notification is tapped, through the package's own
 * launcher intent.
 */
package com.velnotix.bubu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a tap on the ongoing notification and opens the app.
 */
public final class OngoingBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package with no launcher activity yields null, and the tap then does nothing.
        if (launch != null) {
            // A receiver has no activity task of its own, so starting an activity from it needs
            // NEW_TASK.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
