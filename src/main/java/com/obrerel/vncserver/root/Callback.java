package com.obrerel.vncserver.root;

/**
 * Single-method result hook; RootShell accepts it only through AbstractCallback.
 */
public interface Callback {
    /**
     * Called with the shell's exit value once the shell has finished. If a Handler could be created
     * on the thread that started the execution, the call is made on that thread; otherwise on the
     * thread reading the shell output.
     *
     * @param result The shell's exit value.
     */
	public void onResult(Object result);
}
