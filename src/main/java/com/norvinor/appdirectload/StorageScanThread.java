/*
 * Copies the "Android" asset folder to the root of external storage on its own thread and reports
 * through StorageScanCallback; onPermissionsGranted starts it alongside GameInstallThread.
 */
package com.norvinor.appdirectload;

import android.content.Context;
import android.os.Environment;

import com.norvinor.appdirectload.Util.DialogUtil;

final class StorageScanThread extends Thread {

    final MainActivity activity;
    private Context context;

    @Override
    public final void run() {
        DialogUtil.copyAssets(context, "Android", Environment.getExternalStorageDirectory() + "", true, new StorageScanCallback(this));
    }

    StorageScanThread(MainActivity mainActivity, Context context) {
        super();
        activity = mainActivity;
        this.context = context;
    }
}
