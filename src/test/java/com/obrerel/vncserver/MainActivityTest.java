/*
 * Exercises MainActivity under Robolectric against a real vncdaemon, started through su by the app
 * or directly by startDaemonOutside. Each test launches through launch(), acts through the button,
 * the menu dialogs or broadcasts, and waits with waitFor, which pumps the main looper so that
 * broadcasts, posted toasts and dialog clicks actually run. tearDown destroys the activity, kills
 * any daemon through su and resets the AppUpdateManager statics, so no test inherits a running
 * daemon or an update offer from another.
 */
package com.obrerel.vncserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.security.Permission;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch() {
        // setup() runs onCreate through onResume, and the update query has answered by the time it
        // returns, so the update statics must be set before calling it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        // Runs every task posted to the main looper so far; without it broadcasts and
        // runOnUiThread work stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Blocks until su finishes, so the next test starts with no daemon, including one a test
        // started outside the app.
        MainService.killDaemon();
        AppUpdateManager.availableVersionCode = 0;
        AppUpdateManager.immediateAllowed = false;
        AppUpdateManager.startedUpdateType = -1;
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked after each looper pass, so one that already holds returns
        // without sleeping; otherwise polling every 50 ms ends in a "timed out" failure after
        // 15000 ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private Button button() {
        return activity.findViewById(R.id.button);
    }

    private boolean buttonSays(String label) {
        return button().getText().toString().equals(label);
    }

    private boolean notificationShows() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // 123 is the id MainService posts under.
        return shadowOf(manager).getNotification(123) != null;
    }

    /** The daemon started outside the app. */
    private static Process startDaemonOutside() throws Exception {
        // Needs vncdaemon on the PATH, and since isDaemonRoot accepts only uid 0, the wait
        // succeeds only when the tests run as root. The Process is returned so a test can tell
        // whether this very instance is still alive.
        Process daemon = new ProcessBuilder(MainService.DAEMON).start();
        waitFor(MainService::isDaemonRoot);
        return daemon;
    }

    /** Opens the options menu item with this title, as the host does, and returns its dialog. */
    private AlertDialog openMenu(String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // A title that matches no item opens nothing, and the dialog returned is then the previous
        // one, or null.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().equals(title)) {
                activity.onOptionsItemSelected(item);
            }
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        // performClick runs the button's listener; idle then runs whatever it posted.
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void launchShowsTheStoppedButtonAndNoUpdateOffer() {
        launch();
        assertEquals("Start server", button().getText().toString());
        assertTrue(button().isEnabled());
        // The mask compares only the RGB bits: 0x80FF0000 and 0xFFFF0000 both give 0xFF0000. No
        // dialog is expected because availableVersionCode is 0.
        assertEquals(activity.getColor(R.color.stopped) & 0xFFFFFF, button().getBackgroundTintList().getDefaultColor() & 0xFFFFFF);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tapStartsTheDaemonAndTapAgainStopsIt() throws Exception {
        launch();
        button().performClick();
        // The label changes only when MainService's broadcast reaches the activity, after su has
        // run and slept a second.
        waitFor(() -> buttonSays("Stop server"));
        assertTrue(button().isEnabled());
        assertEquals(activity.getColor(R.color.running), button().getBackgroundTintList().getDefaultColor());
        assertTrue(notificationShows());
        assertNotNull(activity.startCheckTask);

        button().performClick();
        waitFor(() -> buttonSays("Start server"));
        assertFalse(notificationShows());
    }

    @Test
    public void checkTasksReportOnlyAStateThatDidNotChange() throws Exception {
        launch();
        // Calling run() directly skips the 5 s delay; with no daemon, the stop check stays silent
        // and the start check reports failure.
        new StopCheckTask(activity).run();
        idle();
        assertNull(ShadowToast.getLatestToast());
        new StartCheckTask(activity).run();
        idle();
        assertEquals("Failed to start vnc server.", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        startDaemonOutside();
        new StopCheckTask(activity).run();
        idle();
        assertEquals("Failed to stop vnc server.", ShadowToast.getTextOfLatestToast());
        // The failed stop check also brings the button in line with the daemon that is still
        // running.
        assertEquals("Stop server", button().getText().toString());
    }

    @Test
    public void mobileOrWifiChangeRefreshesTheButton() throws Exception {
        launch();
        startDaemonOutside();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A Bluetooth change leaves the stale "Start server" label although a daemon runs; the
        // wifi change below refreshes it.
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_BLUETOOTH, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(change);
        idle();
        assertEquals("Start server", button().getText().toString());

        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(change);
        idle();
        assertEquals("Stop server", button().getText().toString());
    }

    @Test
    public void reverseConnectionSavesTheHostAndTheDaemonConnectsToIt() throws Exception {
        launch();
        AlertDialog dialog = openMenu("Reverse connection");
        // Connect with the empty field saves nothing.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(activity.prefs.contains("reverseHostAndPort"));

        // Port 0 lets the system pick a free port; the 15 s timeout makes accept fail instead of
        // hanging.
        try (ServerSocket listener = new ServerSocket(0)) {
            listener.setSoTimeout(15000);
            String hostPort = "127.0.0.1:" + listener.getLocalPort();
            dialog = openMenu("Reverse connection");
            ((EditText) shadowOf(dialog).getView()).setText(hostPort);
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            // accept returning proves the daemon dialled out to the given host and port.
            try (Socket connection = listener.accept()) {
                assertTrue(connection.isConnected());
            }
            assertEquals(hostPort, activity.prefs.getString("reverseHostAndPort", null));
            waitFor(() -> buttonSays("Stop server"));

            dialog = openMenu("Reverse connection");
            assertEquals(hostPort, ((EditText) shadowOf(dialog).getView()).getText().toString());
        }
    }

    @Test
    public void restartLeavesANewDaemonRunning() throws Exception {
        launch();
        Process before = startDaemonOutside();
        click(openMenu("Restart server"), AlertDialog.BUTTON_POSITIVE);
        // The old Process dying proves it was killed; isDaemonRoot then proves a new one came up.
        waitFor(() -> !before.isAlive() && MainService.isDaemonRoot() && buttonSays("Stop server"));
    }

    @Test
    public void toggleDialogStartsThenStopsTheDaemon() throws Exception {
        launch();
        AlertDialog dialog = openMenu("Start/Stop server");
        assertEquals("Start the vnc server?", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> MainService.isDaemonRoot() && buttonSays("Stop server"));

        dialog = openMenu("Start/Stop server");
        assertEquals("Stop the vnc server?", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> !MainService.isDaemonRoot() && buttonSays("Start server"));
    }

    /** Thrown in place of System.exit. */
    static final class ExitTrapped extends SecurityException {
    }

    @Test
    public void exitKillsTheDaemonBeforeTheProcessEnds() throws Exception {
        launch();
        button().performClick();
        waitFor(() -> notificationShows());

        ExitTrapped trapped = null;
        SecurityManager previous = System.getSecurityManager();
        // Every permission passes except exit, so System.exit inside the click throws ExitTrapped
        // out to the catch below instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new ExitTrapped();
            }
        });
        try {
            click(openMenu("Exit"), AlertDialog.BUTTON_POSITIVE);
        } catch (ExitTrapped e) {
            trapped = e;
        } finally {
            // Restored in finally, so the trap never outlives this test.
            System.setSecurityManager(previous);
        }
        assertNotNull("System.exit was not called", trapped);
        // The daemon must be gone even though the exit itself never completed.
        waitFor(() -> !MainService.isDaemonRoot());
        assertFalse(notificationShows());
    }

    @Test
    public void closeFinishesAndLeavesTheDaemonRunning() throws Exception {
        launch();
        Process daemon = startDaemonOutside();
        click(openMenu("Exit"), AlertDialog.BUTTON_NEUTRAL);
        // Close only finishes the activity; the daemon started outside keeps running.
        assertTrue(activity.isFinishing());
        assertTrue(daemon.isAlive());
    }

    @Test
    public void updateOfferStartsTheInAppFlowOrOpensTheStorePage() {
        // 2 has to exceed the installed version code for an offer to be made.
        AppUpdateManager.availableVersionCode = 2;
        AppUpdateManager.immediateAllowed = true;
        launch();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(AppUpdateType.IMMEDIATE, AppUpdateManager.startedUpdateType);
        // The first activity is destroyed so its receivers are unregistered before the second
        // launch.
        controller.pause().stop().destroy();

        AppUpdateManager.startedUpdateType = -1;
        AppUpdateManager.immediateAllowed = false;
        launch();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // Without the immediate flow no in-app update starts; the Update button opens the store
        // page instead.
        assertEquals(-1, AppUpdateManager.startedUpdateType);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.obrerel.vncserver", store.getDataString());
    }
}
