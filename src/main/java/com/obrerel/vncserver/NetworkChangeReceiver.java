/*
 * Broadcast receiver that refreshes the activity's start/stop button from
 * MainService.isDaemonRoot() when the delivered network info describes a mobile or Wi-Fi network.
 */
package com.obrerel.vncserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkChangeReceiver extends BroadcastReceiver {
    private MainActivity activity;

    NetworkChangeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        // Any other network type leaves the button untouched; the check reads the network info
        // carried in the intent, not a fresh query.
        if (ni.getType() == ConnectivityManager.TYPE_MOBILE || ni.getType() == ConnectivityManager.TYPE_WIFI) {
            activity.updateButtonState(MainService.isDaemonRoot());
        }
    }
}
