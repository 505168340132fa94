/*
 * Runnable that shows its stored message as a long-duration toast on the given activity. Since
 * toasts need the UI thread, it is suited to runOnUiThread.
 */
package com.obrerel.vncserver;

import android.widget.Toast;

final class ToastShower implements Runnable {
    private final String message;

    private MainActivity activity;

    ToastShower(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
