/*
 * Shows the raise-hand message as an anchored tip and reports the tip's height to
 * TopTitleConfModel as an extra offset; dismissing resets that offset to 0. showOrUpdate either
 * reuses a live instance by replacing its arguments and refreshing the message, or shows a new
 * one; it does nothing while in GR.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;

import us.zoom.androidlib.utils.ZmBundleUtils;

import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.videomeetings.R;

public class RaiseHandTip extends BaseAnchoredTip {
    /**
     * Private, so only this class's static helpers can find the tip by tag.
     */
    private static final String TAG = "ZmNewRaiseHandTip";


    public static boolean dismiss(@Nullable FragmentManager fragmentManager){
        if (fragmentManager == null) {
            return false;
        }
        RaiseHandTip raiseHandTip = (RaiseHandTip) fragmentManager.findFragmentByTag(TAG);
        if(raiseHandTip != null){
            raiseHandTip.dismiss();
            return true;
        }
        return false;
    }


    public static boolean isShown(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        RaiseHandTip raiseHandTip = (RaiseHandTip) fragmentManager.findFragmentByTag(TAG);
        return (raiseHandTip != null);

    }

    /**
     * Does nothing when no TopTitleConfModel exists for the activity.
     */
    private void notifyHeightChanged(int height){
        TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), TopTitleConfModel.class.getName());
        if(topTitleConfModel != null){
            topTitleConfModel.setExtraOffset(height);
        }
    }

    @Override
    protected void onTipViewReady(@NonNull View viewToDown) {
        // The height is read in a posted runnable so that it is taken after the view has been laid
        // out; read synchronously, it could still be 0.
        viewToDown.post(new Runnable() {
            @Override
            public void run() {
                notifyHeightChanged(viewToDown.getHeight());
            }
        });
    }

    /** The raise-hand tip shows the layout as inflated. */
    @Override
    protected void setupContentView(@NonNull View rootView) {
    }

    @Override
    protected int getTipOffset() {
        if(DeviceUtils.isTablet(getContext())){
            // Tablets get the small-margin dimension in pixels plus 60, truncated to int; other
            // devices get 60.
            return (int) (getResources().getDimension(R.dimen.zm_margin_small_size) + 60.0F);
        }else{
            return 60;
        }
    }

    @UiThread
    public static void showOrUpdate(@Nullable FragmentManager fragmentManager, String message, int anchorId) {
        if (fragmentManager == null) {
            return;
        }
        if(GRMgr.getInstance().isInGR()){
            return;
        }

        RaiseHandTip curFragment = (RaiseHandTip) fragmentManager.findFragmentByTag(TAG);

        // Reuse requires the fragment to be added and its state not yet saved; otherwise the code
        // falls through and shows a new tip under the same tag.
        if(curFragment != null && curFragment.isAdded() && !curFragment.isStateSaved()){
            if(curFragment.getArguments() != null){
                Bundle arguments = ZmBundleUtils.ofStringAndInt("message", message, "anchorId", anchorId);
                try{
                    // Any exception from replacing arguments or refreshing is swallowed, and no
                    // new tip is shown in that case.
                    curFragment.setArguments(arguments);
                    curFragment.updateMessageView();
                }catch (Exception e){

                }
                return;
            }else{
                // An instance without arguments is dismissed and replaced by a new one.
                curFragment.dismiss();
            }
        }

        Bundle arguments = ZmBundleUtils.ofStringAndInt("message", message, "anchorId", anchorId);
        RaiseHandTip raiseHandTip = new RaiseHandTip();
        raiseHandTip.setArguments(arguments);
        raiseHandTip.show(fragmentManager, TAG);
    }


    @Override
    public void dismiss() {
        // The offset goes back to 0 before dismissal so the title area stops reserving space for
        // the tip.
        notifyHeightChanged(0);
        super.dismiss();
    }

}
