package com.norvinor.appdirectload.callback;

/**
 * Implementations supply the permissions to ask for and handle their grant or denial; no call
 * order is enforced.
 */
public interface DirectLoadCallback {
    String[] listPermissions();

    void onPermissionsGranted();

    void onPermissionsDenied();
}
