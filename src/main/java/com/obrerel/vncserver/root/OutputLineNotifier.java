package com.obrerel.vncserver.root;

final class OutputLineNotifier implements Runnable {
    private final AbstractCallback callback;
    private final String line;

    OutputLineNotifier(ShellOutputReader reader, AbstractCallback callback, String line) {
        this.callback = callback;
        this.line = line;
    }

    /**
     * Carries one output line to the handler thread; run leaves the callback untouched.
     */
    public final void run() {
        // Output lines are not forwarded to the callback.
    }
}
