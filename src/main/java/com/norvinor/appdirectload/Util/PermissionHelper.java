package com.norvinor.appdirectload.Util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norvinor.appdirectload.callback.DirectLoadCallback;

import java.util.ArrayList;

public final class PermissionHelper {
    private Activity activity;
    private DirectLoadCallback permissionCallback;

    public PermissionHelper(Activity activity, DirectLoadCallback callback) {
        this.activity = activity;
        this.permissionCallback = callback;
    }

    /**
     * listPermissions() must return at least two entries, or the loop throws. When nothing is
     * denied, or below API 23, onPermissionsGranted runs at once; otherwise the result arrives
     * through onRequestPermissionsResult.
     */
    public final void requestPermissions() {
        String[] permissions = this.permissionCallback.listPermissions();
        String[] deniedPermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedList = new ArrayList<>();
            // only the first two entries are checked
            for (int i = 0; i < 2; i++) {
                String permission = permissions[i];
                if (this.activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.size() > 0) {
                deniedPermissions = deniedList.toArray(new String[deniedList.size()]);
            } else {
                deniedPermissions = null;
            }
        } else {
            deniedPermissions = null;
        }
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.activity.requestPermissions(deniedPermissions, 1200);
            }
            return;
        }
        this.permissionCallback.onPermissionsGranted();
    }

    /**
     * Other request codes return false so the caller can route them elsewhere. Any
     * PERMISSION_DENIED entry calls onPermissionsDenied; an empty result array counts as granted
     * and calls onPermissionsGranted.
     */
    public final boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (!(requestCode == 1200 || requestCode == 1210)) {
            return false;
        }
        boolean granted = true;
        int length = grantResults.length;
        int i = 0;
        while (i < length) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                granted = false;
                break;
            }
            i++;
        }
        if (granted) {
            permissionCallback.onPermissionsGranted();
        } else {
            this.permissionCallback.onPermissionsDenied();
        }
        return true;
    }
}
