/*
 * Handles the allow button of the permission dialog by asking for the storage permissions again,
 * so that a grant can still start copying.
 */
package com.norvinor.appdirectload;

import android.content.DialogInterface;

final class RetryPermissionListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.permissionHelper != null) {
            activity.permissionHelper.requestPermissions();
        }
    }

    RetryPermissionListener(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }
}
