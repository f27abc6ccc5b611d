/*
 * Practice-mode action tip for webinars, registered under its class name. Its action toggles a
 * state in AudioConfModel and then closes the tip. The static helpers find the tip by that tag to
 * refresh it, dismiss it or test for it, and show adds a tip only when AudioHelper.isAllowed(0)
 * passes.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

import us.zoom.androidlib.utils.ZmBundleUtils;

public class WebinarPracticeTip extends BaseActionTip {

    /**
     * Refreshes the tip's view only when one is registered; otherwise it does nothing.
     */
    public static void updateIfShown(@Nullable FragmentManager fragmentManager){
        if (fragmentManager == null) {
            return;
        }
        WebinarPracticeTip webinarPracticeTip = (WebinarPracticeTip) fragmentManager.findFragmentByTag(WebinarPracticeTip.class.getName());
        if(webinarPracticeTip != null){
            webinarPracticeTip.refreshView();
        }
    }

    public static boolean dismiss(@Nullable FragmentManager fragmentManager){
        if (fragmentManager == null) {
            return false;
        }
        WebinarPracticeTip webinarPracticeTip = (WebinarPracticeTip) fragmentManager.findFragmentByTag(WebinarPracticeTip.class.getName());
        if(webinarPracticeTip != null){
            webinarPracticeTip.dismiss();
            return true;
        }
        return false;
    }


    public static boolean isShown(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        WebinarPracticeTip webinarPracticeTip = (WebinarPracticeTip) fragmentManager.findFragmentByTag(WebinarPracticeTip.class.getName());
        return (webinarPracticeTip != null);

    }

    /**
     * Does nothing for a null manager or when AudioHelper.isAllowed(0) fails; the anchor id is the
     * only argument passed.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int anchorId) {
        if (fragmentManager == null) {
            return;
        }

        if(!AudioHelper.isAllowed(0)){
            return;
        }

        Bundle arguments = ZmBundleUtils.ofInt("anchorId", anchorId);
        WebinarPracticeTip webinarPracticeTip = new WebinarPracticeTip();
        webinarPracticeTip.setArguments(arguments);
        webinarPracticeTip.show(fragmentManager, WebinarPracticeTip.class.getName());
    }

    @Override
    protected void onActionClick() {
        // Sends the inverse of isActionOn to the model, then dismisses the tip even when the model
        // is missing.
        AudioConfModel audioConfModel = (AudioConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AudioConfModel.class.getName());
        if(audioConfModel != null ){
            audioConfModel.onActionStateChanged(!isActionOn);
        }
        dismiss();
    }
}
