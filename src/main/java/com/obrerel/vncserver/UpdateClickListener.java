package com.obrerel.vncserver;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog button handler for updating the app. When the in-app flag is set it starts the activity's
 * in-app update; otherwise it opens the app's store page.
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;
    private boolean inAppUpdate;

    UpdateClickListener(MainActivity activity, boolean inAppUpdate) {
        this.activity = activity;
        this.inAppUpdate = inAppUpdate;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        if (this.inAppUpdate) {
            activity.startInAppUpdate();
        } else {
            // Builds the page address from this package's name, and lets the system choose the app
            // that views it.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", activity.getPackageName())));
            activity.startActivity(intent);
        }
    }
}
