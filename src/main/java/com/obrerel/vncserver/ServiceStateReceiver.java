/*
 * Broadcast receiver that waits 100 ms on each broadcast and then refreshes the activity's button
 * from MainService.isDaemonRoot(). When the daemon is not running, it also cancels the
 * notification posted under id 123.
 */
package com.obrerel.vncserver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ServiceStateReceiver extends BroadcastReceiver {
    private MainActivity activity;

    public ServiceStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The daemon state is queried twice, once here and once for the check below, so the two
        // reads can differ.
        this.activity.updateButtonState(MainService.isDaemonRoot());

        if (!MainService.isDaemonRoot()) {
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(123);
        }
    }
}
