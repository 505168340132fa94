/*
 * Dialog button handler that shuts everything down: it kills the daemon, cancels the notification
 * posted under id 123, then ends the process with status 1.
 */
package com.obrerel.vncserver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        MainService.killDaemon();
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(123);
        System.exit(1);
    }
}
