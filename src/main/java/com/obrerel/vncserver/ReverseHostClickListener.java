/*
 * Dialog button handler that reads host and port text from the input field and stores it under the
 * reverseHostAndPort preference. It then cancels any pending start or stop check tasks and asks
 * the service to restart with that reverse host, first stopping a running server.
 */
package com.obrerel.vncserver;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

final class ReverseHostClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;
    private final EditText hostPortInput;

    ReverseHostClickListener(MainActivity activity, EditText hostPortInput) {
        this.activity = activity;
        this.hostPortInput = hostPortInput;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        String hostPort = this.hostPortInput.getText().toString();
        // Empty input does nothing: no stop, no save and no restart.
        if (hostPort != null && !hostPort.equals("")) {
            if (MainService.isDaemonRoot()) {
                activity.service.stopServer();
            }

            SharedPreferences.Editor edit = activity.prefs.edit();
            edit.putString("reverseHostAndPort", hostPort);
            edit.commit();

            // Cancelled so a check scheduled by an earlier toggle cannot report a failure during
            // this restart.
            if (activity.startCheckTask != null) {
                activity.startCheckTask.cancel();
            }

            if (activity.stopCheckTask != null) {
                activity.stopCheckTask.cancel();
            }

            activity.service.restartWithReverseHost(hostPort);
        }
    }
}
