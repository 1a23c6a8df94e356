/*
 * Opens the system screen where the user can let this app install packages, using request code
 * 1210 so that onActivityResult can retry the install on return.
 */
package com.norvinor.appdirectload;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class UnknownSourcesListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        activity.startActivityForResult(intent, 1210);
    }

    UnknownSourcesListener(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }
}
