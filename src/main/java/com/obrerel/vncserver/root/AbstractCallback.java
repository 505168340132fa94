package com.obrerel.vncserver.root;

/**
 * Implement this to receive callback from a shell execution.
 */
public abstract class AbstractCallback implements Callback {
}
