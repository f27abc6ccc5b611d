/*
 * Builds permission results without showing a request. Each permission is checked for this package
 * with PackageManager.checkPermission, and the results, in the same order, are passed to the
 * activity's onRequestPermissionsResult with the stored request code.
 */
package us.zoom.androidlib.app;

import android.content.pm.PackageManager;

final class PermissionResultRunnable implements Runnable {

    final String[] permissions;
    final ZMActivity activity;
    final int requestCode;

    PermissionResultRunnable(String[] permissions, ZMActivity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int[] grantResults = new int[this.permissions.length];
        PackageManager packageManager = this.activity.getPackageManager();
        String packageName = this.activity.getPackageName();
        int permissionCount = this.permissions.length;

        for(int i = 0; i < permissionCount; ++i) {
            grantResults[i] = packageManager.checkPermission(this.permissions[i], packageName);
        }

        this.activity.onRequestPermissionsResult(this.requestCode, this.permissions, grantResults);
    }
}
