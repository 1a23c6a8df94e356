/*
 * Dismisses the dialog, if it is still showing, on a view click; showNormalDialog uses it for the
 * cancel button when no cancel listener is given.
 */
package com.norvinor.appdirectload.Util;

import android.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
