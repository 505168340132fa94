package com.obrerel.vncserver;

/**
 * Runs on the UI thread: it shows the start-failure error, then refreshes the button from the
 * current daemon state.
 */
final class StartFailedReporter implements Runnable {
    private StartCheckTask task;

    StartFailedReporter(StartCheckTask task) {
        this.task = task;
    }

    public final void run() {
        task.activity.showError("Failed to start vnc server.");
        task.activity.updateButtonState(MainService.isDaemonRoot());
    }
}
