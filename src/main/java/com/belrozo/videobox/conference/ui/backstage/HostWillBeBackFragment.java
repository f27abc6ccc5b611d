/*
 * Shows a backstage notice whose text comes from GRMgr, and keeps that text current. initLiveData
 * registers three command observers. Each observer ends in updateNoticeText, and two of them act
 * only when the change concerns the current user. onViewCreated binds the TextView and fills it,
 * and onRealResume reports the scene to ConfMainViewModel before refreshing it again. Because
 * updateNoticeText does nothing while noticeView is null, observer callbacks that arrive before
 * the view exists are simply dropped.
 */
package com.belrozo.videobox.conference.ui.backstage;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

/**
 * 显示“主持人即将回来”提示的界面
 */
public class HostWillBeBackFragment extends BaseConfFragment {
    /**
     * Returned by getTAG for the base fragment.
     */
    private static final String TAG = "ZmHostWillBeBackFragment";

    /**
     * Stays null until onViewCreated binds it, which is why updateNoticeText checks it first.
     */
    @Nullable
    private TextView noticeView;

    public static HostWillBeBackFragment newInstance() {
        return new HostWillBeBackFragment();
    }

    @Override
    protected void initLiveData() {
        // 监听主持人变更及联席主持人的撤销和分配，更新提示内容
        SparseArray<Observer> sparseArray = new SparseArray<>();
        // The observer under key 1 refreshes for any non-null info, whichever user it names. A
        // null payload is only logged as a warning.
        sparseArray.put(1, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    WrongThreadReporter.logWarning("CMD_HOST_CHANGED");
                    return;
                }
                updateNoticeText();
            }
        });
        // Refreshes only when AudioHelper.isCurrentUser matches the info, so role changes for
        // other users leave the text alone.
        sparseArray.put(51, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    WrongThreadReporter.logWarning("CMD_USER_REVOKECOHOST");
                    return;
                }
                if (AudioHelper.isCurrentUser(userInstTypeInfo)) {
                    updateNoticeText();
                }
            }
        });
        // Same current-user filter as the observer under key 51, with its own warning label for
        // null payloads.
        sparseArray.put(50, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    WrongThreadReporter.logWarning("CMD_USER_ASSIGNCOHOST");
                    return;
                }
                if (AudioHelper.isCurrentUser(userInstTypeInfo)) {
                    updateNoticeText();
                }
            }
        });
        // The map keys choose which command each observer receives, and the map is handed over
        // with the activity and this fragment.
        mAddOrRemoveConfLiveDataImpl.addConfCmdObservers(getActivity(), this, sparseArray);
    }

    @Override
    protected void registerUIs() {

    }

    @Override
    protected void unRegisterUIs() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // machinery, as the Fragment API expects.
        return inflater.inflate(R.layout.zm_backstage_host_will_be_back_view, container, false);
    }

    @Override
    protected void onRealResume() {
        super.onRealResume();
        // The view model lookup needs the activity, so a detached fragment returns here and also
        // skips the text refresh.
        if (getActivity() == null) {
            WrongThreadReporter.logWarning("onRealResume");
            return;
        }
        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (confMainViewModel != null) {
            // On each real resume, tells the shared main view model which scene is on screen,
            // using main-scene value 7 with no payload.
            confMainViewModel.applySceneChanged(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<Void>(7, null)));
        }
        // Rereads the text on every resume, so it matches GRMgr even if no command arrived while
        // the screen was hidden.
        updateNoticeText();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The whole root view is the click target, so a tap anywhere on the notice calls
        // switchToolbar.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToolbar();
            }
        });

        noticeView = view.findViewById(R.id.tvNotice);
        // Fills the text as soon as the view is bound, rather than waiting for the first command
        // or resume.
        updateNoticeText();
    }

    private void updateNoticeText() {
        if (noticeView == null) {
            return;
        }
        // Fetches the text from the GRMgr singleton on every call instead of caching it.
        noticeView.setText(GRMgr.getInstance().getHostWillBeBackText());
    }

    @NonNull
    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    public boolean recreateOnConfigChange() {
        // 支持 activity 重建
        return true;
    }
}
