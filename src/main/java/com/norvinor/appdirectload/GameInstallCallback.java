/*
 * Relays game-package copy progress and completion from GameInstallThread to the activity's
 * handler as message codes 0 and 1, so MainHandler applies them on the handler's thread whatever
 * thread reports them.
 */
package com.norvinor.appdirectload;

import android.os.Message;

import com.norvinor.appdirectload.listener.DownloadListener;

final class GameInstallCallback implements DownloadListener {

    final GameInstallThread downloadThread;

    @Override
    public final void onProgress(long progress) {

        Message message = new Message();
        message.what = 0;
        message.obj = progress;
        downloadThread.activity.handler.sendMessage(message);
    }

    @Override
    public final void onFinish() {

        downloadThread.activity.handler.sendEmptyMessage(1);
    }

    GameInstallCallback(GameInstallThread downloadThread) {
        this.downloadThread = downloadThread;
    }
}
