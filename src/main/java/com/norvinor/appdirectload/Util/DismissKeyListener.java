/*
 * Dismisses a dialog when the back key arrives and returns false, so the key event is not
 * consumed; other keys also return false. showNormalDialog installs it.
 */
package com.norvinor.appdirectload.Util;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissKeyListener implements DialogInterface.OnKeyListener {
    final boolean flag = true;

    DismissKeyListener() {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && flag) {
            dialog.dismiss();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !flag) {
            return true;
        }
        return false;
    }
}
