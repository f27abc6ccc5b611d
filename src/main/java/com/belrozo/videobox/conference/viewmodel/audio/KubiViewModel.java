/*
 * Tracks the status of the KUBIDeviceController and turns it into an icon and text for the
 * conference UI through the KUBI_UI_UPDATE live data. A listener added by registerKubiListener
 * refreshes that UI on every status change. It also sends a conference command when the device
 * enters or leaves status 4. onCleared removes the same listener instance. The Bluetooth helpers
 * check and switch on the default adapter.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.bluetooth.BluetoothAdapter;

import androidx.annotation.NonNull;

import com.belrozo.nydus.KUBIDeviceController;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.KubiUiInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import device.support.kubi.util.KubiSupportUtil;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.videomeetings.R;

public class KubiViewModel extends BaseConfModel {
    @NonNull
    private KUBIDeviceController.SimpleKubiListener kubiListener = new KUBIDeviceController.SimpleKubiListener() {
        @Override
        public void onKubiManagerStatusChanged(int oldStatus, int newStatus) {
            updateKubiStatus();
            // Status 4 is the connected state
            if (oldStatus != 4 && newStatus == 4) {
                ConfInstMgr.getInstance().getBaseDefaultConfInst().handleConfCmd(65);
            } else if (oldStatus == 4 && newStatus != 4) {
                ConfInstMgr.getInstance().getBaseDefaultConfInst().handleConfCmd(66);
            }
        }
    };

    public KubiViewModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmKubiConfModel";
    }

    @Override
    public void onCleared() {
        // The listener is detached before the base model is cleared, so status changes stop
        // reaching this model.
        KUBIDeviceController controller = KUBIDeviceController.getInstance();
        if (controller != null) {
            controller.removeKubiListener(kubiListener);
        }
        super.onCleared();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth, which is reported as disabled.
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    public void registerKubiListener() {
        KUBIDeviceController controller = KUBIDeviceController.getInstance();
        if (controller != null) {
            controller.addKubiListener(kubiListener);
        }
    }

    public void enableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Enabling is requested only when the adapter exists and is currently off.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }

    public void updateKubiStatus() {
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context == null) {
            return;
        }
        // When the device is unsupported or disabled in the conference, no update is posted and
        // the previous UI stays.
        if (!KubiSupportUtil.isKubiSupported() || !context.isKubiEnabled()) {
            return;
        }
        KUBIDeviceController controller = KUBIDeviceController.getInstance();
        if (controller == null) {
            return;
        }
        int status = controller.getKubiStatus();
        KubiUiInfo uiInfo = new KubiUiInfo();
        // Map the controller's status code to the icon and text shown
        switch (status) {
            case 4:
                uiInfo.setImageResId(R.drawable.zm_ic_kubi_connected);
                uiInfo.setTextResId(R.string.zm_kubi_status_connected);
                break;
            case 1:
                uiInfo.setImageResId(R.drawable.zm_ic_kubi_connected);
                uiInfo.setTextResId(R.string.zm_kubi_status_disconnecting);
                break;
            case 0:
                uiInfo.setImageResId(R.drawable.zm_ic_kubi_disconnected);
                uiInfo.setTextResId(R.string.zm_kubi_status_disconnected);
                break;
            case 2:
            case 3:
            case 5:
                uiInfo.setImageResId(R.drawable.zm_ic_kubi_disconnected);
                uiInfo.setTextResId(R.string.zm_kubi_status_connecting);
                break;
        }
        ZmLiveData<KubiUiInfo> kubiUpdate = getLiveData(ZmConfLiveDataType.KUBI_UI_UPDATE);
        if (kubiUpdate != null) {
            kubiUpdate.setValue(uiInfo);
        }
    }
}
