/*
 * Shows one button whose label and tint follow whether a live, root-owned vncdaemon process
 * exists, read from /proc through MainService.isDaemonRoot rather than from any stored flag. The
 * button, the menu dialogs and the update offer lead into startService, stopService, toggleServer
 * or startInAppUpdate, which hand shell work to MainService and schedule a one-shot check on the
 * shared Timer. MainService's ACTION_STATE broadcasts and connectivity broadcasts come back
 * through two receivers that onCreate registers and onDestroy unregisters, so the two must stay
 * matched. The update query starts in onCreate and answers through onSuccess, which has to run
 * before startInAppUpdate because only it sets appUpdateInfo.
 */
package com.obrerel.vncserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

import java.util.Timer;

/**
 * The one screen: a button that starts and stops the daemon, an options menu of dialogs, and the
 * update offer.
 */
public final class MainActivity extends Activity implements OnSuccessListener<AppUpdateInfo> {
    /** How long a start or stop has before StartCheckTask or StopCheckTask reports it failed. */
    private static final long CHECK_DELAY = 5000L;

    Animation animation;
    MainService service;
    SharedPreferences prefs;
    /**
     * The pending checks, kept so that the next start or stop can cancel them; each is null until
     * its first use, and a finished one is left in place.
     */
    StartCheckTask startCheckTask;
    StopCheckTask stopCheckTask;

    /**
     * A daemon timer thread, so it never keeps the process alive; its tasks run off the UI thread,
     * which is why showError posts through runOnUiThread.
     */
    private final Timer timer = new Timer(true);
    private NetworkChangeReceiver networkChangeReceiver;
    private ServiceStateReceiver serviceStateReceiver;
    private AppUpdateManager appUpdateManager;
    private AppUpdateInfo appUpdateInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Activity-private preferences; they hold the last reverse host under
        // "reverseHostAndPort".
        prefs = getPreferences(Context.MODE_PRIVATE);
        service = new MainService(this);
        findViewById(R.id.button).setOnClickListener(new AnimatedClickListener(this));

        networkChangeReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        serviceStateReceiver = new ServiceStateReceiver(this);
        registerReceiver(serviceStateReceiver, new IntentFilter(MainService.ACTION_STATE));

        // Read from /proc, so a daemon left running after Close, or started outside the app, shows
        // as running on the next launch.
        updateButtonState(MainService.isDaemonRoot());

        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this);
    }

    protected void onDestroy() {
        // Cancelling drops any check still pending, so no failure toast fires after the activity
        // is gone; this timer cannot schedule again afterwards.
        timer.cancel();
        // Each receiver is unregistered exactly once here, mirroring onCreate; unregistering one
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(serviceStateReceiver);
        super.onDestroy();
    }

    void updateButtonState(boolean running) {
        Button button = findViewById(R.id.button);
        button.setText(running ? "Stop server" : "Start server");
        button.setBackgroundTintList(getColorStateList(running ? R.color.running : R.color.stopped));
    }

    /**
     * A new start or stop replaces the check of the one before, which would report against it.
     */
    void startService() {
        if (stopCheckTask != null) {
            stopCheckTask.cancel();
        }
        service.startServer();
        startCheckTask = new StartCheckTask(this);
        timer.schedule(startCheckTask, CHECK_DELAY);
    }

    void stopService() {
        if (startCheckTask != null) {
            startCheckTask.cancel();
        }
        service.stopServer();
        stopCheckTask = new StopCheckTask(this);
        timer.schedule(stopCheckTask, CHECK_DELAY);
    }

    void toggleServer() {
        // Decided from /proc, not from the button's label, so a stale label still leads to the
        // right action.
        if (MainService.isDaemonRoot()) {
            stopService();
        } else {
            startService();
        }
    }

    void showError(String message) {
        // May be reached from the timer thread; runOnUiThread posts the toast to the UI thread, or
        // runs it at once when already there.
        runOnUiThread(new ToastShower(this, message));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids 1 to 4 are what onOptionsItemSelected switches on, so a change here must be made
        // there too; with order 0 for all, items keep the order they are added in.
        menu.add(0, 1, 0, "Reverse connection");
        menu.add(0, 2, 0, "Restart server");
        menu.add(0, 3, 0, "Start/Stop server");
        menu.add(0, 4, 0, "Exit");
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(item.getTitle());
        switch (item.getItemId()) {
            case 1:
                EditText input = new EditText(this);
                input.setHint("host:port");
                // Prefilled with the last saved host and port, or empty when none was saved.
                input.setText(prefs.getString("reverseHostAndPort", ""));
                builder.setView(input)
                        .setPositiveButton("Connect", new ReverseHostClickListener(this, input))
                        .setNegativeButton("Cancel", new DismissClickListener(this));
                break;
            case 2:
                builder.setMessage("Restart the vnc server?")
                        .setPositiveButton("Restart", new RestartClickListener(this))
                        .setNegativeButton("No", new NothingClickListener(this));
                break;
            case 3:
                // The question is chosen from /proc when the dialog opens, by the same test
                // toggleServer makes.
                builder.setMessage(MainService.isDaemonRoot() ? "Stop the vnc server?" : "Start the vnc server?")
                        .setPositiveButton("Yes", new ToggleClickListener(this))
                        .setNegativeButton("No", new NothingClickListener(this));
                break;
            case 4:
                builder.setMessage("Exit stops the vnc server; Close leaves it running.")
                        .setPositiveButton("Exit", new ExitClickListener(this))
                        .setNeutralButton("Close", new CloseClickListener(this))
                        .setNegativeButton("Cancel", new CancelClickListener(this));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        builder.show();
        return true;
    }

    /**
     * Offers the update when Google Play has one.
     */
    public void onSuccess(AppUpdateInfo info) {
        // Any other availability leaves appUpdateInfo null and shows nothing.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            appUpdateInfo = info;
            new AlertDialog.Builder(this)
                    .setMessage("A new version is available.")
                    .setPositiveButton("Update", new UpdateClickListener(this, info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)))
                    .setNegativeButton("Ignore", new IgnoreClickListener(this))
                    .show();
        }
    }

    void startInAppUpdate() {
        try {
            // Uses the info kept by onSuccess, so this relies on the update offer having been
            // shown; request code 1 identifies the flow's result.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 1);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }
}
