/*
 * Handles taps on the install button after the game package has been copied. It reruns the same
 * version and storage checks as onCreate, then requests permissions again; a grant leads to
 * onPermissionsGranted restarting both copies.
 */
package com.norvinor.appdirectload;

import aiwu.com.raptisoft.SB.R;

import android.view.View;

import com.norvinor.appdirectload.Util.DialogUtil;

final class ReinstallClickListener implements View.OnClickListener {

    final MainHandler handler;

    @Override
    public final void onClick(View view) {

        String tmp_min_code = handler.activity.getResources().getString(R.string.app_min_code);

        if (handler.activity.sdkInt >= Integer.parseInt(tmp_min_code)) {
            handler.activity.systemOk = true;
            handler.activity.sysVersionImag.setBackgroundResource(R.drawable.success);
        } else {
            handler.activity.sysVersionImag.setBackgroundResource(R.drawable.fail);
        }

        // Rechecked on each tap because free space may have changed since launch; app_size must
        // parse as a long.
        if (DialogUtil.getAvailableStorage() >= Long.parseLong(handler.activity.getResources().getString(R.string.app_size))) {
            handler.activity.spaceOk = true;
            handler.activity.checkSizeImag.setBackgroundResource(R.drawable.success);
        } else {
            handler.activity.checkSizeImag.setBackgroundResource(R.drawable.fail);
        }
        if (handler.activity.permissionHelper != null) {
            handler.activity.permissionHelper.requestPermissions();
        }
    }

    ReinstallClickListener(MainHandler mainHandler) {
        super();
        handler = mainHandler;
    }
}
