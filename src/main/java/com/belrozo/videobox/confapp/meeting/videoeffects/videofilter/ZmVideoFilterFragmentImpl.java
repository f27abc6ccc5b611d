/*
 * Concrete filter fragment that subscribes to conference UI commands for the video-effects session
 * and listens only for face makeup download completion. Each completed download is forwarded to
 * the base fragment's download handler. The subscription starts in onActivityCreated and is
 * removed in onDestroyView, and both calls must receive the same handler and command set. The
 * handler reaches the fragment through a weak reference, so a command that arrives after the
 * fragment is gone is dropped.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.videofilter;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.dispatch.ConfUICommandHelper;
import com.belrozo.videobox.conference.model.data.FaceMakeupDownloadInfo;
import com.belrozo.videobox.conference.model.listener.WeakTargetUICommandHandler;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashSet;

public class ZmVideoFilterFragmentImpl extends ZmVideoFilterFragment {

    @NonNull
    private final MyWeakConfUIExternalHandler mConfUIHandler = new MyWeakConfUIExternalHandler(this);

    @NonNull
    public static ZmVideoFilterFragmentImpl newInstance() {
        return new ZmVideoFilterFragmentImpl();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ConfUICommandHelper.addUICommandsToFragment(this, ZmUISessionType.Video_Effects, this.mConfUIHandler,
                sMonitorConfUICmdTypes);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super.onDestroyView, so no download command is routed to this
        // fragment while its views are being torn down.
        ConfUICommandHelper.removeUICommandsFromFragment(this, ZmUISessionType.Video_Effects, this.mConfUIHandler,
                sMonitorConfUICmdTypes);
        super.onDestroyView();
    }

    private static class MyWeakConfUIExternalHandler extends WeakTargetUICommandHandler<ZmVideoFilterFragmentImpl> {

        public MyWeakConfUIExternalHandler(@NonNull ZmVideoFilterFragmentImpl obj) {
            super(obj);
        }

        @Override
        public <T> boolean handleUICommand(@NonNull UICommandMessage<T> msg) {
            if (mRef == null) {
                return false;
            }

            ZmVideoFilterFragment mFragment = mRef.get();
            if (mFragment == null) {
                return false;
            }

            ZmConfUICmdType cmd = msg.getCmdInfo().getType();

            switch (cmd) {
                case FACE_MAKEUP_DATA_DOWNLOADED: {
                    T data = msg.getData();
                    if (data instanceof FaceMakeupDownloadInfo) {
                        FaceMakeupDownloadInfo downloadInfo = (FaceMakeupDownloadInfo) data;
                        mFragment.onFaceMakeupDataDownloaded(downloadInfo.isSuccess(), downloadInfo.getCategory(),
                                downloadInfo.getIndex(), downloadInfo.getDataType());
                    }
                    return true;
                }

            }

            return false;
        }
    }

    /**
     * The one monitored command type, shared by the registration call and the removal call.
     */
    @NonNull
    private static final HashSet<ZmConfUICmdType> sMonitorConfUICmdTypes = new HashSet<>();

    static {
        sMonitorConfUICmdTypes.add(ZmConfUICmdType.FACE_MAKEUP_DATA_DOWNLOADED);
    }

}
