/*
 * Dialog button handler that ignores the click and keeps no reference to the given activity.
 */
package com.obrerel.vncserver;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(MainActivity activity) {
    }

    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
