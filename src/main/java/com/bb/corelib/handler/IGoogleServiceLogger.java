package com.bb.corelib.handler;

/**
 * Records each Google web services request URL with its raw response or error text.
 */
public interface IGoogleServiceLogger {
    void log(String url, String text);
}
