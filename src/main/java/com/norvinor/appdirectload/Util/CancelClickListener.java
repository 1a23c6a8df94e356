/*
 * Turns a click on a view into a BUTTON_NEGATIVE callback on the wrapped dialog listener, then
 * closes the dialog.
 */
package com.norvinor.appdirectload.Util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final DialogInterface.OnClickListener listener;
    final AlertDialog dialog;

    CancelClickListener(DialogInterface.OnClickListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.listener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
        // Checked because the listener may already have dismissed the dialog.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
