/*
 * Each request builds a fresh RootShell, queues its commands in order and executes it with this
 * object as the callback, so the commands of two requests never share one su session. onResult
 * decides from /proc, not from the shell's result, whether the daemon is up. isDaemonRoot and
 * killDaemon are static and need no activity; killDaemon blocks its caller until su exits.
 */
package com.obrerel.vncserver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obrerel.vncserver.root.AbstractCallback;
import com.obrerel.vncserver.root.RootShell;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Starts and stops the VNC server daemon as root through RootShell. When a shell finishes, shows
 * notification 123 while the daemon runs and broadcasts ACTION_STATE.
 */
final class MainService extends AbstractCallback {
    static final String ACTION_STATE = "com.obrerel.vncserver.STATE";
    static final String DAEMON = "vncdaemon";
    /**
     * -x matches the process name exactly, so only processes named vncdaemon are signalled, not
     * ones whose names merely contain it.
     */
    private static final String KILL = "pkill -x " + DAEMON;
    private static final String CHANNEL = "server";

    private MainActivity activity;

    MainService(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * True when a live (not zombie) process of the daemon runs with uid 0, as read from /proc.
     */
    static boolean isDaemonRoot() {
        for (File process : new File("/proc").listFiles()) {
            try {
                String status = new String(Files.readAllBytes(new File(process, "status").toPath()));
                // A match looks like "Name:\tvncdaemon\nState:\tS
                // (sleeping)\n...Uid:\t0\t0\t0\t0\n"; the first Uid column is the real uid, so
                // "Uid:\t10123\t..." fails, and a "State:\tZ" zombie is skipped even when root
                // owns it.
                if (status.startsWith("Name:\t" + DAEMON + "\n") && !status.contains("\nState:\tZ") && status.contains("\nUid:\t0\t")) {
                    return true;
                }
            } catch (IOException e) {
                // Not a process, or one that ended while it was read.
            }
        }
        return false;
    }

    /**
     * Kills the daemon through su and returns once su has finished.
     */
    static void killDaemon() {
        RootShell shell = new RootShell();
        shell.addCommand(KILL);
        Process process = shell.startSu();
        if (process != null) {
            try {
                process.waitFor();
            } catch (InterruptedException e) {
            }
        }
    }

    void startServer() {
        // The daemon's output goes to /dev/null, so that su's output ends with su; the sleep gives
        // the daemon time to come up before the state is read.
        run(DAEMON + " > /dev/null 2>&1 &", "sleep 1");
    }

    void stopServer() {
        run(KILL);
    }

    /**
     * Restarts the daemon so that it connects out to hostPort.
     */
    void restartWithReverseHost(String hostPort) {
        run(KILL, "sleep 1", String.format("%s -c '%s' > /dev/null 2>&1 &", DAEMON, hostPort), "sleep 1");
    }

    private void run(String... commands) {
        RootShell shell = new RootShell();
        for (String command : commands) {
            shell.addCommand(command);
        }
        shell.execute(activity, this);
    }

    public void onResult(Object result) {
        if (isDaemonRoot()) {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating an existing channel with the same values changes nothing, so this can
            // repeat on every result.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "VNC server", NotificationManager.IMPORTANCE_LOW));
            manager.notify(123, new Notification.Builder(activity, CHANNEL)
                    .setSmallIcon(R.drawable.notification)
                    .setContentTitle("VNC server running")
                    .setOngoing(true)
                    .build());
        }
        // Sent whether or not the daemon runs; setPackage keeps it to receivers inside this app.
        activity.sendBroadcast(new Intent(ACTION_STATE).setPackage(activity.getPackageName()));
    }
}
