/*
 * Dialog button handler that finishes the activity it was built with, closing that screen on
 * click.
 */
package com.obrerel.vncserver;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    CloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        this.activity.finish();
    }
}
