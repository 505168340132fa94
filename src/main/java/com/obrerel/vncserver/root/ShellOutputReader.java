/*
 * Thread that starts the shell's su process, reads its output line by line until end of stream,
 * then waits for the exit code. When a callback is set, the finally block gives it exactly one
 * result, via the Handler if one exists or else directly on this thread. exitCode stays -1 if su
 * failed to start or reading threw.
 */
package com.obrerel.vncserver.root;

import android.content.Context;
import android.os.Handler;

import java.io.DataInputStream;

final class ShellOutputReader extends Thread {
    int exitCode;
    private final AbstractCallback callback;
    private final Handler handler;
    private final Context context;
    private RootShell shell;

    ShellOutputReader(RootShell shell, AbstractCallback callback, Handler handler, Context context) {
        this.exitCode = -1;
        this.shell = shell;
        this.callback = callback;
        this.handler = handler;
        this.context = context;
    }

    public final void run() {
        try {
            Process process = this.shell.startSu();
            if (process == null) {
                return;
            }

            DataInputStream input = new DataInputStream(process.getInputStream());

            while (true) {
                // Lines are wrapped in an OutputLineNotifier, which ignores them, but reading
                // still drains the pipe until su exits.
                String line = input.readLine();
                if (line == null) {
                    input.close();
                    // Waited for only after output ends, so the code belongs to the finished
                    // process.
                    this.exitCode = process.waitFor();
                    break;
                }

                if (this.callback != null) {
                    if (this.handler != null) {
                        this.handler.post(new OutputLineNotifier(this, this.callback, line));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.callback != null) {
                if (this.handler != null) {
                    this.handler.post(new ExitCodeNotifier(this, this.callback));
                } else {
                    this.callback.onResult(Integer.valueOf(this.exitCode));
                }
            }

        }

    }
}
