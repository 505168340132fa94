/*
 * Timer task that posts a start-failure report to the UI thread if the daemon is not running when
 * it fires.
 */
package com.obrerel.vncserver;

import java.util.TimerTask;

final class StartCheckTask extends TimerTask {
    MainActivity activity;

    StartCheckTask(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (!MainService.isDaemonRoot()) activity.runOnUiThread(new StartFailedReporter(this));
    }
}
