/*
 * Gates camera use on video being enabled and the CAMERA permission being held.
 */
package com.belrozo.videobox.audio.helper;

import com.belrozo.videobox.conference.dispatch.AudioHelper;
import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;

import us.zoom.androidlib.utils.PermissionUtils;

public class VideoUIHelper {
   private static final String TAG = "ZmVideoUIHelper";

   /**
    * When the permission is missing, it is requested with code 1016 and false is returned, so true
    * means the permission was already granted.
    */
   public static boolean checkCameraPermission(@NonNull ZmBaseConfPermissionActivity activity) {
      if (!AudioHelper.isVideoEnabled()) {
         return false;
      } else if (!PermissionUtils.hasPermission(activity, "android.permission.CAMERA")) {
         activity.requestPermission("android.permission.CAMERA", 1016, 0L);
         return false;
      } else {
         return true;
      }
   }
}
