/*
 * Hosts one immersive custom layout: it is created with a template index argument, inflates a
 * black-backed container, and forwards its lifecycle steps to a ZmImmersiveFragmentProxy that owns
 * the video view. A weak handler is subscribed in onActivityCreated and removed in onDestroyView.
 * That handler turns the two immersive UI commands into a proxy update or reload, each followed by
 * a video state refresh. Tapping the root view toggles the toolbar when the host activity is a
 * ConfActivityNormal.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.dispatch.ConfUICommandHelper;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.conference.model.listener.WeakTargetUICommandHandler;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashSet;

import us.zoom.androidlib.app.ResumeTrackingActivity;
import us.zoom.videomeetings.R;

public class ZmImmersiveFragmentImpl extends ResumeTrackingActivity {

    /**
     * The UI command types this class reacts to; the same set is used to add and to remove the
     * subscription.
     */
    @NonNull
    private static final HashSet<ZmConfUICmdType> sMonitorConfUICmdTypes = new HashSet<>();

    static {
        sMonitorConfUICmdTypes.add(ZmConfUICmdType.IMMERSE_MODE_UPDATE);
        sMonitorConfUICmdTypes.add(ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD);
    }

    /**
     * One proxy per instance holds all render state, including the paused flags that decide
     * whether commands run now or on resume.
     */
    @NonNull
    private ZmImmersiveFragmentProxy mImmersiveFragmentProxy = new ZmImmersiveFragmentProxy("ZmImmersiveFragmentImpl");

    /**
     * Created with this at construction and reused for both the add and the remove call, so the
     * unsubscribe matches the subscribe.
     */
    @NonNull
    private final MyWeakConfUIExternalHandler mConfUIHandler = new MyWeakConfUIExternalHandler(this);

    @NonNull
    private ZmImmersiveFragmentProxy getImmersiveFragmentProxy() {
        return mImmersiveFragmentProxy;
    }

    @NonNull
    public static ZmImmersiveFragmentImpl newInstance(int customLayoutIndex) {
        ZmImmersiveFragmentImpl fragment = new ZmImmersiveFragmentImpl();
        Bundle args = ZmImmersiveFragmentProxy.createArgs(customLayoutIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This relies on onViewCreated having already run initView, which comes first in the
        // fragment lifecycle; without it mVideoView is null and the video view is never
        // initialized.
        mImmersiveFragmentProxy.onActivityCreated(this);

        ConfUICommandHelper.addUICommandsToFragment(this, ZmUISessionType.Immersive,
                mConfUIHandler, sMonitorConfUICmdTypes);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mImmersiveFragmentProxy.onCreateView();

        View root = inflater.inflate(R.layout.fragment_custom_layout, container, false);
        FrameLayout flVideoBackground = root.findViewById(R.id.fl_custom_layout);
        Resources resources = getResources();
        // The container gets a black background, looked up with a null theme.
        int backgroundColor = resources.getColor(R.color.zm_v1_black, null);
        flVideoBackground.setBackgroundColor(backgroundColor);

        return root;
    }

    @Override
    public void onDestroyView() {
        // The proxy releases the video view and clears its paused and pending flags before the
        // command subscription is dropped. super runs last.
        mImmersiveFragmentProxy.onDestroyView();

        ConfUICommandHelper.removeUICommandsFromFragment(this, ZmUISessionType.Immersive,
                mConfUIHandler, sMonitorConfUICmdTypes);
        super.onDestroyView();
    }


    @Override
    public void onRealPause() {
        // The proxy is paused before super and resumed after super, so it clears and sets the
        // manager's current resumed fragment in matching pairs.
        mImmersiveFragmentProxy.onPause();
        super.onRealPause();
    }

    @Override
    public void onRealResume() {
        super.onRealResume();

        mImmersiveFragmentProxy.onResume(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImmersiveFragmentProxy.onViewCreated(view, savedInstanceState);

        // Binds the proxy's video view by id; onActivityCreated needs this binding in place.
        mImmersiveFragmentProxy.initView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof ConfActivityNormal) {
                    ((ConfActivityNormal) activity).switchToolbar();
                }
            }
        });
    }

    private static class MyWeakConfUIExternalHandler extends WeakTargetUICommandHandler<ZmImmersiveFragmentImpl> {

        public MyWeakConfUIExternalHandler(@NonNull ZmImmersiveFragmentImpl target) {
            super(target);
        }

        /**
         * Returns true only for the two immersive types. For each, the proxy works first and
         * refreshVideoState runs after it, including when the proxy only records the change
         * because it is paused.
         */
        @Override
        public <T> boolean handleUICommand(@NonNull UICommandMessage<T> confUICmd) {
            if (mRef == null) {
                return false;
            }
            ZmImmersiveFragmentImpl zmImmersiveFragment = mRef.get();
            if (zmImmersiveFragment == null) {
                return false;
            }
            ZmConfUICmdType type = confUICmd.getCmdInfo().getType();
            boolean processed = false;
            switch (type) {
                case IMMERSE_MODE_UPDATE:
                    zmImmersiveFragment.getImmersiveFragmentProxy().updateImmersiveMode(zmImmersiveFragment);
                    VideoUtils.refreshVideoState();
                    processed = true;
                    break;
                case IMMERSE_MODE_UPDATE_RELOAD:
                    zmImmersiveFragment.getImmersiveFragmentProxy().reloadAll(zmImmersiveFragment);
                    VideoUtils.refreshVideoState();
                    processed = true;
                    break;
                default:
                    break;
            }
            return processed;
        }
    }
}
