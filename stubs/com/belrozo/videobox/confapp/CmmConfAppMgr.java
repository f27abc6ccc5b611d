// Stands in for the native meeting engine: the in-meeting apps other participants run. The
// stand-in meeting lists the apps its participants opened (StandInMeeting.openConfApp); a list
// request is answered on the main thread, as the engine's answer comes later.
package com.belrozo.videobox.confapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.model.data.ConfAppResult;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CmmConfAppMgr {
    private boolean mTipShowed;

    /** An app seen in the meeting and who uses it. */
    public static class ConfAppItemHelper {
        @NonNull
        private final ConfAppProtos.ConfAppItem mItem;
        @NonNull
        private final List<UserInfo> mUsers = new ArrayList<>();
        private boolean mLoadingLearnMoreLink;
        @Nullable
        private String mIconLocalPath;

        public ConfAppItemHelper(@NonNull String name) {
            // The stand-in's apps are known by their names.
            mItem = ConfAppProtos.ConfAppItem.newBuilder().setName(name).setId(name).build();
        }

        /** The app's icon (its downloaded picture, else its name). */
        @NonNull
        public AvatarView.AvatarViewBuilder getAvatarParamsBuilder() {
            return new AvatarView.AvatarViewBuilder().setPicPath(mIconLocalPath)
                    .setNameAndAlt(mItem.getName(), mItem.getName());
        }

        @NonNull
        public ConfAppProtos.ConfAppItem getConfAppItem() {
            return mItem;
        }

        @NonNull
        public List<UserInfo> getUserInfos() {
            return mUsers;
        }

        @NonNull
        public String getUsedByInfo() {
            StringBuilder sb = new StringBuilder();
            for (UserInfo u : mUsers) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(u.getDisplayName());
            }
            return sb.toString();
        }

        public boolean needShowUserList() {
            return mUsers.size() > 1;
        }

        public boolean isSupportAudio() {
            return false;
        }

        public boolean isSupportVideo() {
            return false;
        }

        public boolean isSupportChat() {
            return false;
        }

        public boolean isSupportFiles() {
            return false;
        }

        public boolean isLoadingLearnMoreLink() {
            return mLoadingLearnMoreLink;
        }

        public void setLoadingLearnMoreLink(boolean loading) {
            mLoadingLearnMoreLink = loading;
        }

        public void setIconLocalPath(@Nullable String path) {
            mIconLocalPath = path;
        }
    }

    /** A participant using an app. */
    public static class UserInfo {
        @NonNull
        private final String mDisplayName;

        public UserInfo(@NonNull String displayName) {
            mDisplayName = displayName;
        }

        @NonNull
        public String getDisplayName() {
            return mDisplayName;
        }

        /** The user's avatar (drawn from the name). */
        @NonNull
        public AvatarView.AvatarViewBuilder getAvatarParamsBuilder() {
            return new AvatarView.AvatarViewBuilder().setNameAndAlt(mDisplayName, mDisplayName);
        }
    }

    /** Whether anyone in the meeting runs an app (the apps are counted, not analysed). */
    public static boolean prepareForAnalysis(boolean includeSelf) {
        return !StandInMeeting.get().activeUsers().isEmpty() && !StandInMeeting.get().getConfApps().isEmpty();
    }

    public boolean canShow() {
        return !StandInMeeting.get().getConfApps().isEmpty() && !mTipShowed;
    }

    public void setTipShowed(boolean showed) {
        mTipShowed = showed;
    }

    /** Asks for the app list; the meeting answers (ON_REQUEST_CONF_APP_LIST) once the asker has returned. */
    public boolean requestConfAppList() {
        if (!StandInMeeting.get().isInMeeting()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> report(ZmConfUICmdType.ON_REQUEST_CONF_APP_LIST, true));
        return true;
    }

    /** The meeting's app list changed: the app is reported (list updated, then its icon). */
    public void onConfAppListUpdated(@NonNull String appId) {
        report(ZmConfUICmdType.ON_CONF_APP_LIST_UPDATED, appId);
        report(ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED, new ConfAppResult(true, appId, null, null));
    }

    private static <T> void report(@NonNull ZmConfUICmdType type, @NonNull T data) {
        ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(new UICommandMessage<>(
                new ConfUIMessageHeader(ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType(), type), data));
    }

    /** Asks for an app's learn-more page; the stand-in knows none, so no answer comes. */
    public boolean requestConfAppLearnMoreLink(@Nullable String appId) {
        return false;
    }

    public boolean isConfAppListUpdated() {
        return !StandInMeeting.get().getConfApps().isEmpty();
    }

    /** The meeting's apps, each with the participants who use it (me left out unless includeSelf). */
    @NonNull
    public List<ConfAppItemHelper> getConfAppItemHelpers(boolean includeSelf) {
        StandInMeeting m = StandInMeeting.get();
        List<ConfAppItemHelper> apps = new ArrayList<>();
        for (Map.Entry<String, List<Long>> app : m.getConfApps().entrySet()) {
            ConfAppItemHelper helper = new ConfAppItemHelper(app.getKey());
            for (long nodeId : app.getValue()) {
                StandInMeeting.User user = m.getUser(nodeId);
                if (user != null && (includeSelf || nodeId != m.getMyNodeId())) {
                    helper.mUsers.add(new UserInfo(user.screenName));
                }
            }
            if (!helper.mUsers.isEmpty()) {
                apps.add(helper);
            }
        }
        return apps;
    }

    @Nullable
    public String getConfAppDescriptionTitle() {
        return StandInMeeting.get().getText("confAppDescriptionTitle");
    }

    @Nullable
    public String getConfAppDescriptionSummary() {
        return StandInMeeting.get().getText("confAppDescriptionSummary");
    }
}
