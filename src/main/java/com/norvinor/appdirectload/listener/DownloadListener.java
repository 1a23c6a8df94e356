package com.norvinor.appdirectload.listener;

/**
 * Receives the progress of an asset copy, in percent, and its end.
 */
public interface DownloadListener {
    void onProgress(long progress);

    void onFinish();
}
