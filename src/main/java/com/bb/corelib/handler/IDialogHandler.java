package com.bb.corelib.handler;

/**
 * Held by BaseEmbeddedDialog for its subclasses; the library calls nothing on it.
 */
public interface IDialogHandler {
}
