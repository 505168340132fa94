package com.obrerel.vncserver;

import android.content.DialogInterface;

/**
 * Dialog button handler that toggles the server directly, without the press animation that
 * AnimatedClickListener plays first.
 */
final class ToggleClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        activity.toggleServer();
    }
}
