package com.bb.corelib.handler;

/**
 * Handed from a fragment to the fragments it opens; the library calls nothing on it.
 */
public interface IAuthHandler {
}
