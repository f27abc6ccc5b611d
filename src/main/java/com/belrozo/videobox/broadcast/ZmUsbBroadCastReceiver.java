/*
 * Moves the meeting's video to the default camera when a USB device is detached while an external
 * camera is in use. register listens for both attach and detach, but onReceive acts only on
 * detach. It reads the default meeting instance's video object and stops when there is none or
 * when the camera in use is internal.
 */
package com.belrozo.videobox.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import androidx.annotation.NonNull;

import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;

/**
 * Watches USB devices during the meeting: when a USB (external) camera in use is unplugged, video
 * falls back to the device's default camera.
 */
public class ZmUsbBroadCastReceiver extends BroadcastReceiver {
    public void register(@NonNull Context context) {
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
            return;
        }
        VideoSessionMgr videoObj = ConfInstMgr.getInstance().getDefaultConfInst().getVideoObj();
        if (videoObj == null) {
            return;
        }
        String device = videoObj.getDefaultDevice();
        // A null device means no camera is chosen, so there is nothing to replace.
        if (device != null && !ZMCameraMgr.isInternalCameraId(device)) {
            videoObj.setDefaultDevice(ZMCameraMgr.getDefaultCameraId());
        }
    }
}
