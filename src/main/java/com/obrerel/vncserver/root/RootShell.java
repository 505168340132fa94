/*
 * Runs a batch of queued shell commands in one su process. addCommand appends each command with a
 * trailing newline. execute starts a ShellOutputReader thread, which calls startSu to launch su,
 * write the export lines and queued commands to its stdin, and close it.
 */
package com.obrerel.vncserver.root;

import android.content.Context;
import android.os.Handler;

import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class RootShell {
    private HashMap<String, String> environment = new HashMap<String, String>();
    private StringBuilder commands = new StringBuilder();

    public RootShell() {
    }

    public final Process startSu() {
        Process process = null;

        try {
            process = Runtime.getRuntime().exec("su");
            DataOutputStream output = new DataOutputStream(process.getOutputStream());
            Set<String> keys = this.environment.keySet();
            Iterator<String> iter = keys.iterator();

            while (iter.hasNext()) {
                String valueName = iter.next();
                String valueString = this.environment.get(valueName);
                if (valueString != null) {
                    // Each non-null environment entry becomes an export line with its value in
                    // single quotes, written before any queued command.
                    output.writeBytes(String.format("export %s='%s'\n", valueName, valueString));
                }
            }

            output.writeBytes(this.commands.toString());
            output.flush();
            // Closing stdin ends the shell's input, so su exits after the last command and the
            // reader reaches end of output.
            output.close();
        } catch (Exception exception) {
            // Any failure ends su and returns null, and the reader then reports exit code -1.
            if (process != null) {
                process.destroy();
            }
            process = null;
        }

        return process;
    }

    public final void execute(final Context context, AbstractCallback callback) {
        Handler handler = null;

        try {
            // A Handler binds to the calling thread's Looper, so creating one fails on a thread
            // without a Looper. With no Handler, or no callback, results are delivered from the
            // reader thread instead.
            handler = (callback == null) ? null : new Handler();
        } catch (Exception e) {
        }

        new ShellOutputReader(this, callback, handler, context).start();
    }

    /**
     * Queue shell-command to pass to the single shell.
     *
     * @param command The shell command to queue
     */
    public final void addCommand(String command) {
        this.commands.append(command);
        this.commands.append('\n');
    }
}
