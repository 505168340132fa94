/*
 * Dialog button handler with an empty click method; the activity passed in is not stored.
 */
package com.obrerel.vncserver;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
    IgnoreClickListener(MainActivity activity) {
    }

    public final void onClick(DialogInterface dialog, int whichButton) {

    }
}
