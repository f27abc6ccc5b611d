/*
 * On Android O and later, maps each legacy system window type listed in the switch to
 * TYPE_APPLICATION_OVERLAY. Other values, and any value on older releases, are returned unchanged.
 */
package us.zoom.androidlib.utils;

import android.view.WindowManager;

/**
 * 适配8.0无法使用 WindowManager.LayoutParams.TYPE_*的问题
 */
public class WindowTypeCompat {
    public static int remapWindowType(int flag){
        if(ZmOsUtils.isAtLeastO()){
            switch (flag) {
                case WindowManager.LayoutParams.TYPE_SYSTEM_ALERT:
                case WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY:
                case WindowManager.LayoutParams.TYPE_SYSTEM_ERROR:
                case WindowManager.LayoutParams.TYPE_PHONE:
                case WindowManager.LayoutParams.TYPE_TOAST:
                case WindowManager.LayoutParams.TYPE_PRIORITY_PHONE:
                    return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        }
        return flag;
    }
}
