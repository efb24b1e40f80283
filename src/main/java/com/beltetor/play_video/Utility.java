package com.beltetor.play_video;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Permission check made before the start screen opens the camera or the gallery.
 */
public class Utility {

    /** Request code that Startup.onRequestPermissionsResult handles. */
    public static final int MY_PERMISSIONS_REQUEST = 123;

    /**
     * The camera writes its photo to a temp file on external storage, and the picked image is read
     * from storage.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA };

    /**
     * Returns true when every permission is held (before Android 6 they are granted at install).
     * Otherwise asks for them with request code 123 and returns false; the answer arrives in the
     * activity's onRequestPermissionsResult.
     */
    public boolean checkPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, MY_PERMISSIONS_REQUEST);
                return false;
            }
        }
        return true;
    }
}
