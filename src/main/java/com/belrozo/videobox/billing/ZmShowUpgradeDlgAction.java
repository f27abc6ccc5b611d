/*
 * Integration action that, when performed on a ZMActivity, shows the upgrade dialog from
 * SubscriptionUtils and finishes that activity once the dialog is dismissed. It carries no state,
 * so writeToParcel writes nothing and CREATOR simply builds a new instance.
 */
package com.belrozo.videobox.billing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.intent.ZmBaseIntegrationAction;

import us.zoom.androidlib.app.ZMActivity;

public class ZmShowUpgradeDlgAction extends ZmBaseIntegrationAction {
    public static final Parcelable.Creator<ZmShowUpgradeDlgAction> CREATOR = new Parcelable.Creator<ZmShowUpgradeDlgAction>() {
        @Override
        public ZmShowUpgradeDlgAction createFromParcel(Parcel source) {
            return new ZmShowUpgradeDlgAction();
        }

        @Override
        public ZmShowUpgradeDlgAction[] newArray(int size) {
            return new ZmShowUpgradeDlgAction[size];
        }
    };

    @Override
    public boolean perform(@NonNull final ZMActivity activity) {
        // Touches outside the dialog do not close it, so only the dialog's own controls can
        // dismiss it.
        final Dialog confirmDialog = SubscriptionUtils.getUpgradeDialogBuilder(activity, 0).create();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        // The listener is attached right after show(), and any later dismissal, by any button or
        // by cancel, finishes the host activity.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        });
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // do nothing
    }

    public void readFromParcel(Parcel source) {
        // do nothing
    }
}
