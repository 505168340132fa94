/*
 * Timer task that posts a stop-failure report to the UI thread if the daemon is still running when
 * it fires.
 */
package com.obrerel.vncserver;

import java.util.TimerTask;

final class StopCheckTask extends TimerTask {
    MainActivity activity;

    StopCheckTask(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (MainService.isDaemonRoot()) activity.runOnUiThread(new StopFailedReporter(this));
    }
}
