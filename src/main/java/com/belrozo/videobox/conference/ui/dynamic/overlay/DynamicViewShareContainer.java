/*
 * Manages two overlays shown while viewing a share: a waiting-for-share panel and a title naming
 * the sharer. Clicks on either group go to onClick, where only the waiting panel toggles the
 * toolbar through TopTitleConfModel. refreshSharingTitle shows the title only when the top title
 * is unfolded, this device is not sharing, and the scene's sub-container is displayed. It then
 * fills the title from the current share session through bindSharingTitle and restarts a 5 s timer
 * that hides it. setWaitingShareVisible swaps the waiting panel with the share content in
 * SceneModel.
 */
package com.belrozo.videobox.conference.ui.dynamic.overlay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.belrozo.videobox.share.ShareAppMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfInstUser;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;
import com.belrozo.videobox.conference.ui.control.dynamic.ContainerViewFactory;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneModel;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public class DynamicViewShareContainer extends DynamicContainer implements View.OnClickListener {

    /**
     * Message code posted to hideHandler; handleMessage hides the title whatever code arrives.
     */
    private static final int MSG_HIDE = 0;

    /**
     * Example: a title refreshed at t=0 and again at t=3 s hides at t=8 s, because each refresh
     * cancels the pending hide.
     */
    private static final int HIDE_DELAY_MS = 5000;

    @Nullable
    private Group waitingShareGroup;

    @Nullable
    private TextView waitingShareText;

    @Nullable
    private Group sharingTitleGroup;

    @NonNull
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            ZMActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (null != sharingTitleGroup) {
                sharingTitleGroup.setVisibility(View.GONE);
            }
        }
    };

    public DynamicViewShareContainer(@NonNull ContainerViewFactory viewFactory) {
        super(viewFactory);
    }


    @Override
    public void update() {

    }


    public void refreshSharingTitle() {
        ZMActivity activity = getActivity();
        if (activity == null || sharingTitleGroup == null) {
            return;
        }

        ConfInstUser confInstUser =
                ShareUIListenerHub.getInstance().getSession();
        SceneModel model =
                (SceneModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                        SceneModel.class.getName());
        // A missing SceneModel counts as the sub-container not being displayed, so the title stays
        // hidden.
        boolean subContainerDisplayed = null != model && model.isSubContainerDisplayed();
        TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                TopTitleConfModel.class.getName());
        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                ConfMainViewModel.class.getName());


        // Without ConfMainViewModel nothing changes, not even the hide timer.
        if (confMainViewModel == null) {
            return;
        }
        final boolean shareControlVisible = topTitleConfModel != null
                && !topTitleConfModel.isFolded()
                && !ShareAppMgr.getInstance().isSharing() && subContainerDisplayed;

        if (shareControlVisible) {
            sharingTitleGroup.setVisibility(View.VISIBLE);
        } else {
            sharingTitleGroup.setVisibility(View.GONE);
        }
        // Text is bound even when the group was just hidden, so it is already filled if a later
        // refresh shows it.
        bindSharingTitle(activity,
                confInstUser.getConfInstType(),
                confInstUser.getUserId());

        // Dropping earlier messages makes only the latest refresh set the 5 s deadline. The timer
        // restarts even when the title is already hidden.
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
    }

    @Override
    public void onClick(View v) {
        if (v == this.waitingShareGroup) {
            TopTitleConfModel model = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                    TopTitleConfModel.class.getName());
            if (model != null) {
                model.switchToolbar();
            }
        }
    }

    private void bindSharingTitle(@NonNull Context context,
                                  int confInstType,
                                  long userId) {
        if (sharingTitleGroup == null || container == null) {
            return;
        }

        // The normal background is applied first and replaced below only for a half-screen share,
        // so every call starts from the normal look.
        sharingTitleGroup.setBackgroundResource(R.color.zm_sharing_title_bg);
        IConfInst confInstInst =
                ConfInstMgr.getInstance().getConfInst(confInstType);

        // A user id of 0 or less leaves the title text and the own-name line unchanged.
        if (userId > 0) {
            CmmUser appUser =
                    confInstInst.getUserById(userId);
            if (appUser != null) {

                String name = StringUtils.safeString(appUser.getScreenName());
                TextView tv = container.findViewById(R.id.txtSharingTitle);
                // The "_s" string is used for names ending in lowercase "s", e.g. "James".
                // endsWith is case-sensitive, so a name ending in "S" gets the plain string.
                if (name.endsWith("s")) {
                    tv.setText(context.getString(R.string.zm_msg_sharing_s, name));
                } else {
                    tv.setText(context.getString(R.string.zm_msg_sharing, name));
                }
            }


            TextView tvMyScreenName =
                    container.findViewById(R.id.txtMyScreenName);
            // The own screen name starts hidden and is shown only in a half-screen share when the
            // current instance has a myself user.
            tvMyScreenName.setVisibility(View.GONE);

            if (AudioHelper.isHalfScreenShare()) {
                this.sharingTitleGroup.setBackgroundResource(R.color.zm_sharing_title_half_bg);
                CmmUser me = ConfInstMgr.getInstance().getCurrentConfInst().getMyself();
                if (me != null) {
                    tvMyScreenName.setVisibility(View.VISIBLE);
                    tvMyScreenName.setText(me.getScreenName());
                }
            }
        }
    }


    @Override
    public void attachView(@NonNull ViewGroup container, int id) {
        super.attachView(container, id);
        this.waitingShareGroup = container.findViewById(R.id.panelWaitingShare);
        // The waiting group's clicks toggle the toolbar. The title group below is also registered,
        // but onClick ignores it.
        this.waitingShareGroup.setOnClickListener(this);
        this.waitingShareText = container.findViewById(R.id.txtMsgWaitingShare);

        this.sharingTitleGroup = container.findViewById(R.id.panelSharingTitle);
        sharingTitleGroup.setOnClickListener(this);
    }

    public void setWaitingShareVisible(boolean visible) {

        if (waitingShareText == null || waitingShareGroup == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                SceneModel.class.getName());
        if (sceneModel == null) {
            return;
        }
        // Showing the panel hides the share content. Hiding it uses INVISIBLE, which keeps its
        // layout space, and shows the content again.
        if (visible) {
            IConfInst confInstInst =
                    ConfInstMgr.getInstance().getConfInst(ShareUIListenerHub.getInstance().getSessionId());
            CmmUser appUser = confInstInst.getUserById(
                    ShareUIListenerHub.getInstance().getSession().getUserId());
            // If the sharing user is not found, the panel is not shown and the share content
            // visibility stays as it was.
            if (appUser == null) {
                return;
            }
            String name = StringUtils.safeString(appUser.getScreenName());
            // Instance type 2 uses its own message regardless of how the name ends. Other types
            // choose by a trailing "s", as bindSharingTitle does.
            if (confInstInst.getConfinstType() == 2) {
                waitingShareText.setText(
                        activity.getString(
                                R.string.zm_msg_waiting_share_222609, name));
            } else if (name.endsWith("s")) {
                waitingShareText.setText(activity.getString(R.string.zm_msg_waiting_share_s, name));
            } else {
                waitingShareText.setText(activity.getString(R.string.zm_msg_waiting_share, name));
            }

            waitingShareGroup.setVisibility(View.VISIBLE);
            sceneModel.setShareContentVisible(false);
        } else {
            waitingShareGroup.setVisibility(View.INVISIBLE);
            sceneModel.setShareContentVisible(true);
        }
    }


    @Override
    @NonNull
    protected String getName() {
        return "ZmDynamicViewShareContainer";
    }
}
