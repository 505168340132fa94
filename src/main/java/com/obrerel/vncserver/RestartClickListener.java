/*
 * Dialog button handler that restarts the service in three steps: stop, pause, start.
 */
package com.obrerel.vncserver;

import android.content.DialogInterface;

final class RestartClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    RestartClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        activity.stopService();

        try {
            // A two-second pause gives the stop time to take effect before starting again; an
            // interrupt just cuts the pause short.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
        }

        activity.startService();
    }
}
