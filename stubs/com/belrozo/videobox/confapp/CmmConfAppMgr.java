// Stands in for the native meeting engine: the in-meeting apps other participants run. The
// stand-in meeting lists only the apps added to it.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class CmmConfAppMgr {
    @NonNull
    private final List<ConfAppItemHelper> mApps = new ArrayList<>();
    private boolean mListUpdated;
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
        return !StandInMeeting.get().activeUsers().isEmpty() && StandInMeeting.get().isOn("confAppsInUse");
    }

    public boolean canShow() {
        return !mApps.isEmpty() && !mTipShowed;
    }

    public void setTipShowed(boolean showed) {
        mTipShowed = showed;
    }

    /** Asks for the app list; the stand-in answers at once. */
    public boolean requestConfAppList() {
        if (!StandInMeeting.get().isInMeeting()) {
            return false;
        }
        mListUpdated = true;
        return true;
    }

    /** Asks for an app's learn-more page; the stand-in knows none, so no answer comes. */
    public boolean requestConfAppLearnMoreLink(@Nullable String appId) {
        return false;
    }

    public boolean isConfAppListUpdated() {
        return mListUpdated;
    }

    @NonNull
    public List<ConfAppItemHelper> getConfAppItemHelpers(boolean includeSelf) {
        return mApps;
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
