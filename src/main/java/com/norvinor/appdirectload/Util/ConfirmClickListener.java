/*
 * Turns a click on a view into a BUTTON_POSITIVE callback on the wrapped dialog listener, then
 * dismisses the dialog if it is still showing; showNormalDialog attaches it to the check button.
 */
package com.norvinor.appdirectload.Util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final DialogInterface.OnClickListener listener;
    final AlertDialog dialog;

    ConfirmClickListener(DialogInterface.OnClickListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.listener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
