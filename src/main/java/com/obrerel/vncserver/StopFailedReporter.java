package com.obrerel.vncserver;

/**
 * Runs on the UI thread: it shows the stop-failure error, then refreshes the button from the
 * current daemon state.
 */
final class StopFailedReporter implements Runnable {
    private StopCheckTask task;

    StopFailedReporter(StopCheckTask task) {
        this.task = task;
    }

    public final void run() {
        task.activity.showError("Failed to stop vnc server.");
        task.activity.updateButtonState(MainService.isDaemonRoot());
    }
}
