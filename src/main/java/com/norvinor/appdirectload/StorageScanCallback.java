/*
 * Relays data-asset copy progress and completion to the activity's handler as message codes 2 and
 * 3, separate from GameInstallCallback's 0 and 1, so MainHandler can tell the two copies apart.
 */
package com.norvinor.appdirectload;

import android.os.Message;

import com.norvinor.appdirectload.listener.DownloadListener;

final class StorageScanCallback implements DownloadListener {

    final StorageScanThread scanThread;

    @Override
    public final void onProgress(long progress) {
        Message message = new Message();
        message.what = 2;
        message.obj = progress;
        scanThread.activity.handler.sendMessage(message);
    }

    @Override
    public final void onFinish() {
        scanThread.activity.handler.sendEmptyMessage(3);
    }

    StorageScanCallback(StorageScanThread scanThread) {
        this.scanThread = scanThread;
    }
}
