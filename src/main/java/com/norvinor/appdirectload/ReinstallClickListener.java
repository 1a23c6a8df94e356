package com.norvinor.appdirectload;

import aiwu.com.raptisoft.SB.R;

import android.view.View;

import com.norvinor.appdirectload.Util.DialogUtil;

final class ReinstallClickListener implements View.OnClickListener {

    final MainHandler activity;

    @Override
    public final void onClick(View view) {

        String tmp_min_code = activity.activity.getResources().getString(R.string.app_min_code);

        if (activity.activity.sint >= Integer.parseInt(tmp_min_code)) {
            activity.activity.syso = true;
            activity.activity.sysVersionImag.setBackgroundResource(R.drawable.success);
        } else {
            activity.activity.sysVersionImag.setBackgroundResource(R.drawable.fail);
        }

        if (DialogUtil.getAvailableStorage() >= Long.parseLong(activity.activity.getResources().getString(R.string.app_size))) {
            activity.activity.spaceo = true;
            activity.activity.checkSizeImag.setBackgroundResource(R.drawable.success);
        } else {
            activity.activity.checkSizeImag.setBackgroundResource(R.drawable.fail);
        }
        if (activity.activity.permissionHelper != null) {
            activity.activity.permissionHelper.requestPermissions();
        }
    }

    ReinstallClickListener(MainHandler mainHandler) {
        super();
        activity = mainHandler;
    }
}
