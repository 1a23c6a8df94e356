/*
 * Copies the "25game" asset on its own thread into an apps folder under external storage, named
 * after the app_pkg resource, and reports through GameInstallCallback; MainHandler later installs
 * apps/25game.apk from that same folder.
 */
package com.norvinor.appdirectload;

import aiwu.com.raptisoft.SB.R;

import android.content.Context;
import android.os.Environment;

import com.norvinor.appdirectload.Util.DialogUtil;

final class GameInstallThread extends Thread {

    final MainActivity activity;
    private Context context;

    @Override
    public final void run() {

        DialogUtil.copyAssets(context, "25game",
                Environment.getExternalStorageDirectory() + "/Android/data/aiwu." + activity.getResources().getString(R.string.app_pkg) + "/apps", false, new GameInstallCallback(this));
    }

    GameInstallThread(final MainActivity mainActivity, Context context) {
        super();
        activity = mainActivity;
        this.context = context;
    }
}
