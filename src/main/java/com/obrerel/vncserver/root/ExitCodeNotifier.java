/*
 * Runnable, posted to a Handler, that passes the reader's exit code to the callback as an Integer
 * on the Handler's thread; exitCode is read when it runs.
 */
package com.obrerel.vncserver.root;

final class ExitCodeNotifier implements Runnable {
    private ShellOutputReader reader;
    private final AbstractCallback callback;

    ExitCodeNotifier(ShellOutputReader reader, AbstractCallback callback) {
        this.reader = reader;
        this.callback = callback;
    }

    public final void run() {
        this.callback.onResult(Integer.valueOf(this.reader.exitCode));
    }
}
