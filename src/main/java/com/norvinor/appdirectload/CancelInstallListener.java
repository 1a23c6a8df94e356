/*
 * Handles the cancel button of the storage-permission dialog: it re-enables the install button,
 * resets its text, and makes the next tap ask for the permissions again through
 * ReinstallRetryListener.
 */
package com.norvinor.appdirectload;

import android.content.DialogInterface;

final class CancelInstallListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.tv_reinstall != null) {
            activity.tv_reinstall.setText("安装游戏");
            activity.tv_reinstall.setEnabled(true);
            activity.tv_reinstall.setOnClickListener(new ReinstallRetryListener(this));
        }
    }

    CancelInstallListener(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }
}
