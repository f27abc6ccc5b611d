// Stands in for the native meeting engine's immersive-scene manager: whether the scene may run
// here, who controls it, the users placed in the scene, and its data manager, which keeps the
// layout package's folder and the scene layout the host set (the engine's float layout XML).
package com.belrozo.videobox.confapp.meeting.immersive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.confapp.meeting.immersive.model.CustomCanvas;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomDataModel;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomLayout;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomTemplate;
import com.belrozo.videobox.conference.jni.StandInMeeting;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;

public class ZmImmersiveMgr {
    @Nullable
    private Fragment mCurrentResumedFragment;
    private static final ZmImmersiveMgr INSTANCE = new ZmImmersiveMgr();

    /** The scene's data: the layout package in use and the loaded scene layout. */
    public static class DataMgr {
        @Nullable
        private String mResBasePath;
        @NonNull
        private CustomLayout mLayout = new CustomLayout();

        /** The package of this layout id is the one the scene draws from. */
        public void refreshResBasePath(@Nullable String layoutId) {
            mResBasePath = layoutId == null || layoutId.isEmpty() ? null : "immersive/" + layoutId;
        }

        @Nullable
        public String getResBasePath() {
            return mResBasePath;
        }

        /**
         * Loads the scene layout: well-formed XML holding at least one template element
         * (id, width, height), each holding elements placed by x, y, width, height and align;
         * a "video" element shows a user placed in the scene. Elements may hold elements. A layout
         * that fails leaves nothing loaded.
         */
        public boolean loadCustomLayoutByXmlString(@Nullable String xml) {
            mLayout = new CustomLayout();
            if (xml == null || xml.isEmpty()) {
                return false;
            }
            CustomLayout layout = new CustomLayout();
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(xml));
                ArrayList<CustomDataModel> open = new ArrayList<>();
                String templateId = null;
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e == XmlPullParser.START_TAG && "template".equalsIgnoreCase(parser.getName())) {
                        templateId = parser.getAttributeValue(null, "id");
                        open.clear();
                        open.add(new CustomCanvas(intAttr(parser, "width"), intAttr(parser, "height")));
                    } else if (e == XmlPullParser.START_TAG && !open.isEmpty()) {
                        CustomDataModel element = new CustomDataModel(intAttr(parser, "x"), intAttr(parser, "y"),
                                intAttr(parser, "width"), intAttr(parser, "height"), intAttr(parser, "align"),
                                "video".equalsIgnoreCase(parser.getName()));
                        open.get(open.size() - 1).addChild(element);
                        open.add(element);
                    } else if (e == XmlPullParser.END_TAG && !open.isEmpty()) {
                        CustomDataModel closed = open.remove(open.size() - 1);
                        if (open.isEmpty()) {
                            layout.getTemplates().add(new CustomTemplate(templateId == null ? "" : templateId,
                                    (CustomCanvas) closed));
                        }
                    }
                }
            } catch (XmlPullParserException | IOException | NumberFormatException e) {
                return false;
            }
            if (layout.getTemplates().isEmpty()) {
                return false;
            }
            mLayout = layout;
            return true;
        }

        private static int intAttr(@NonNull XmlPullParser parser, @NonNull String name) {
            String value = parser.getAttributeValue(null, name);
            return value == null || value.isEmpty() ? 0 : Integer.decode(value);
        }

        /** The loaded layout; empty while none is. */
        @NonNull
        public CustomLayout getCustomLayout() {
            return mLayout;
        }

        public int getTemplateCount() {
            return mLayout.getTemplates().size();
        }

        void clear() {
            mResBasePath = null;
            mLayout = new CustomLayout();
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

    private static StandInMeeting meeting() {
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
        return meeting().isOn("immerseModeDisabled");
    }

    /** Whether the scene is run from the web (not from a host's device). */
    public boolean isSceneController() {
        return meeting().isOn("immersiveWebController");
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
