/*
 * Checks and requests runtime permissions through the support library. isPermissionDenied is true
 * only on Android 6.0 or later when the permission is not granted. Requests go through
 * ActivityCompat, and the result comes back to the activity's permission callback with the given
 * requestCode.
 */
package com.garrovan.ocr.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class Permissions {

  public static boolean isPermissionDenied(Context context, String permName) {

    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (android.support.v4.content.ContextCompat.checkSelfPermission(context, permName) != PackageManager.PERMISSION_GRANTED));
  }

  private static void requestPermission(android.support.v7.app.AppCompatActivity activity, String permName, int requestCode) {
    android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{permName}, requestCode);
  }

  public static void requestStoragePermission(android.support.v7.app.AppCompatActivity activity, int requestCode) {
    requestPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
  }

  public static void requestCameraPermission(android.support.v7.app.AppCompatActivity activity, int requestCode) {
    requestPermission(activity, android.Manifest.permission.CAMERA, requestCode);
  }
}
