// Stands in for the native meeting engine's immersive-scene manager: whether the scene may run
// here, who controls it, the users placed in the scene, and its data manager, which keeps the
// layout package's folder and the scene layout the host set (the engine's float layout XML).
package com.belrozo.videobox.confapp.meeting.immersive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.conference.jni.StandInMeeting;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;

public class ZmImmersiveMgr {
    @Nullable
    private Fragment mCurrentResumedFragment;
    private static final ZmImmersiveMgr INSTANCE = new ZmImmersiveMgr();

    /** The scene's data: the layout package in use and the loaded scene layout. */
    public static class DataMgr {
        @Nullable
        private String mResBasePath;
        @Nullable
        private String mLayoutXml;
        private int mTemplateCount;

        /** The package of this layout id is the one the scene draws from. */
        public void refreshResBasePath(@Nullable String layoutId) {
            mResBasePath = layoutId == null || layoutId.isEmpty() ? null : "immersive/" + layoutId;
        }

        @Nullable
        public String getResBasePath() {
            return mResBasePath;
        }

        /**
         * Loads the scene layout: it must be well-formed XML with at least one template element.
         * A layout that fails leaves nothing loaded.
         */
        public boolean loadCustomLayoutByXmlString(@Nullable String xml) {
            mLayoutXml = null;
            mTemplateCount = 0;
            if (xml == null || xml.isEmpty()) {
                return false;
            }
            int templates = 0;
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(xml));
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e == XmlPullParser.START_TAG && "template".equalsIgnoreCase(parser.getName())) {
                        templates++;
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                return false;
            }
            if (templates == 0) {
                return false;
            }
            mLayoutXml = xml;
            mTemplateCount = templates;
            return true;
        }

        public int getTemplateCount() {
            return mTemplateCount;
        }

        void clear() {
            mResBasePath = null;
            mLayoutXml = null;
            mTemplateCount = 0;
        }
    }

    @NonNull
    private final DataMgr mDataMgr = new DataMgr();
    @NonNull
    private final HashSet<Long> mInSceneUsers = new HashSet<>();
    @NonNull
    private final HashSet<Long> mEraseBackgroundUsers = new HashSet<>();

    @NonNull
    public static ZmImmersiveMgr getInstance() {
        return INSTANCE;
    }

    private static StandInMeeting m() {
        return StandInMeeting.get();
    }

    /** The screen part showing the scene while it is resumed; null while none is. */
    public void setCurrentResumedFragment(@Nullable Fragment fragment) {
        mCurrentResumedFragment = fragment;
    }

    @NonNull
    public DataMgr getDataMgr() {
        return mDataMgr;
    }

    /** The meeting or this device turned the immersive scene off. */
    public boolean isImmerseModeDisabled() {
        return m().isOn("immerseModeDisabled");
    }

    /** Whether the scene is run from the web (not from a host's device). */
    public boolean isSceneController() {
        return m().isOn("immersiveWebController");
    }

    /** The host placed a user in the scene (and whether the user's background is erased there). */
    public void putUserInScene(long userId, boolean eraseBackground) {
        mInSceneUsers.add(userId);
        if (eraseBackground) {
            mEraseBackgroundUsers.add(userId);
        }
    }

    @NonNull
    public HashSet<Long> getInSceneUserSet() {
        return new HashSet<>(mInSceneUsers);
    }

    public void clearInSceneUserSet() {
        mInSceneUsers.clear();
    }

    public void clearEraseBackgroundUserSet() {
        mEraseBackgroundUsers.clear();
    }

    /** The scene ended: nothing of it is kept. */
    public void clearData() {
        mDataMgr.clear();
        mInSceneUsers.clear();
        mEraseBackgroundUsers.clear();
    }

    /** The toolbar was shown or hidden over the scene; the scene's layout does not change. */
    public void onToolbarVisibilityChanged() {
    }

    /** The gallery beside the scene is locked while the scene holds a loaded layout. */
    public boolean shouldLockImmersiveGalleryView() {
        return mDataMgr.getTemplateCount() > 0;
    }
}
