package com.norvinor.appdirectload;

import android.view.View;

final class ReinstallRetryListener implements View.OnClickListener {

    final CancelInstallListener activity;

    @Override
    public final void onClick(View view) {
        if (activity.activity.permissionHelper != null) {
            activity.activity.permissionHelper.requestPermissions();
        }
    }

    ReinstallRetryListener(CancelInstallListener cancelInstallListener) {
        super();
        activity = cancelInstallListener;
    }
}
