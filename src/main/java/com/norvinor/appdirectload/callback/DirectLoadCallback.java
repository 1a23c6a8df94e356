package com.norvinor.appdirectload.callback;

/**
 * Implementations supply paths and handle start and stop; no call order is enforced.
 */
public interface DirectLoadCallback {
    String[] listPaths();

    void start2();

    void stop();
}
