/*
 * Handles taps on the install button after the permission dialog was cancelled, asking for the
 * storage permissions again through the activity reached via the cancel listener.
 */
package com.norvinor.appdirectload;

import android.view.View;

final class ReinstallRetryListener implements View.OnClickListener {

    final CancelInstallListener cancelListener;

    @Override
    public final void onClick(View view) {
        if (cancelListener.activity.permissionHelper != null) {
            cancelListener.activity.permissionHelper.requestPermissions();
        }
    }

    ReinstallRetryListener(CancelInstallListener cancelInstallListener) {
        super();
        cancelListener = cancelInstallListener;
    }
}
