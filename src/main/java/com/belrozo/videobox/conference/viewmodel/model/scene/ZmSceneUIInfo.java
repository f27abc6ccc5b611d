/*
 * Selects the top-level scene of the meeting UI: an int type chooses driving, main or gallery, and
 * data carries the detail. Main scenes hold a ZmMainSceneUIInfo, gallery scenes hold a
 * ZmGallerySceneUIInfo, and driving scenes hold null. Static factories build scenes from a legacy
 * gallery mode, from a 0–2 index, or from live meeting state via createMainSceneInfo, and
 * resolveCurrent decides whether a previously shown scene can stay. Query methods such as
 * isSceneEnabled, getCategory and isShareActive check the type and then cast data, treating data
 * of an unexpected class as not matching. Equality covers both type and data.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import android.util.SparseIntArray;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.audio.ImmersiveStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;
import com.belrozo.videobox.share.ShareAppMgr;
import com.belrozo.videobox.util.ChatSessionUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Objects;

import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

/**
 * 页面业务的UI形式分为3种。
 *  驾车模式 -> Driving
 *  主窗口 -> Main
 *  多人视频窗口 -> Gallery
 *  这里通过type来区分
 */
public class ZmSceneUIInfo<T> {
    @IntDef({TYPE_DRIVING,TYPE_MAIN,TYPE_GALLERY})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER,ElementType.METHOD,ElementType.FIELD})
    public @interface ZmSceneUIType{}
    public static final int TYPE_DRIVING = 1;
    public static final int TYPE_MAIN = 2;
    public static final int TYPE_GALLERY = 3;

    private final int type;
    @Nullable
    private T data;

    /**
     * sceneIndexMap and indexSceneMap are inverses filled once in the static block. A new scene
     * type needs an entry in both, or getIndexForScene and fromIndex will disagree.
     */
    @NonNull
    private static final SparseIntArray sceneIndexMap = new SparseIntArray();
    @NonNull
    private static final SparseIntArray indexSceneMap = new SparseIntArray();

    static {
        sceneIndexMap.put(TYPE_DRIVING,0);
        sceneIndexMap.put(TYPE_MAIN,1);
        sceneIndexMap.put(TYPE_GALLERY,2);
        indexSceneMap.put(0,TYPE_DRIVING);
        indexSceneMap.put(1,TYPE_MAIN);
        indexSceneMap.put(2,TYPE_GALLERY);
    }

    public ZmSceneUIInfo(int type, @Nullable T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * 对老的gallery view模式进行适配，产生对应的场景对象。
     *
     * @param galleryMode 使用的是老的界面模式
     *
     * @return 与gallery业务逻辑相关的对象
     */
    @NonNull
    public static ZmSceneUIInfo fromGalleryMode(int galleryMode) {
        // Mode 3 maps to a main scene with MAIN_VIDEO, and modes 2 and 1 map to gallery
        // TYPE_SECOND and TYPE_FIRST. Unlike fromIndex, the result does not consult live state.
        if (galleryMode == 3) {
            //主窗口模式要用布局作为data进行区分
            return new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_MAIN_VIDEO,null));
        } else if (galleryMode == 2) {
            return new ZmSceneUIInfo<>(TYPE_GALLERY,
                    new ZmGallerySceneUIInfo<>(ZmGallerySceneUIInfo.TYPE_SECOND,null));
        } else if (galleryMode == 1) {
            return new ZmSceneUIInfo<>(TYPE_GALLERY,
                    new ZmGallerySceneUIInfo<>(ZmGallerySceneUIInfo.TYPE_FIRST,null));
        } else {
            // Any other mode, for example 0 or a negative value, is logged and treated like mode
            // 1, so the method never returns null.
            WrongThreadReporter.logWarning("getGalleryViewSceneUIInfo galleryViewMode is NONE_GALLERY_VIEW");
            return new ZmSceneUIInfo<>(TYPE_GALLERY,
                    new ZmGallerySceneUIInfo<>(ZmGallerySceneUIInfo.TYPE_FIRST,null));
        }

    }

    public static int getIndexForScene(int sceneType) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown sceneType yields index 0,
        // the same index as TYPE_DRIVING.
        return sceneIndexMap.get(sceneType);
    }

    /**
     * 这里通过index是在3个场景指定的范围中切换。
     * 注意在Main里面会有场景细分的问题。
     * @param index 0->TYPE_DRIVING 1->TYPE_MAIN 2->TYPE_GALLERY
     * @return 对应场景类型信息
     */
    @NonNull
    public static ZmSceneUIInfo fromIndex(@IntRange(from = 0,to = 2) int index) {
        // An index outside 0–2 finds no entry and defaults to TYPE_MAIN, so fromIndex(5) builds a
        // main scene.
        int type = indexSceneMap.get(index,TYPE_MAIN);
        ZmSceneUIInfo sceneUIInfo;
        if(type == TYPE_DRIVING) {
            sceneUIInfo = new ZmSceneUIInfo<>(TYPE_DRIVING, null);
        } else if (type == TYPE_MAIN) {
            sceneUIInfo = createMainSceneInfo();
            // createMainSceneInfo returns null when no live condition matches, for example when
            // the device cannot show the main scene. A main scene is then still built as IMMERSE
            // or NORMAL.
            if(sceneUIInfo == null) {
                sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN,
                        new ZmMainSceneUIInfo<>(ConfInstMgr.getInstance().getDefaultConfInst().isImmerseModeOn() ?
                                ZmMainSceneUIInfo.TYPE_IMMERSE : ZmMainSceneUIInfo.TYPE_NORMAL, null));
            }
        } else {
            // The gallery layout follows immersive state here: active immersive gives TYPE_SECOND,
            // otherwise TYPE_FIRST.
            if( ImmersiveStatusMgr.getInstance().isImmersiveActive() ){
                sceneUIInfo = new ZmSceneUIInfo<>(TYPE_GALLERY,
                        new ZmGallerySceneUIInfo<>(ZmGallerySceneUIInfo.TYPE_SECOND,null));
            }else {
                sceneUIInfo = new ZmSceneUIInfo<>(TYPE_GALLERY,
                        new ZmGallerySceneUIInfo<>(ZmGallerySceneUIInfo.TYPE_FIRST,null));
            }
        }
        return sceneUIInfo;
    }

    @Nullable
    private static ZmSceneUIInfo createMainSceneInfo() {
        ZmSceneUIInfo ret = null;
        // Conditions are checked in order and the first match wins: off-air, then a paused share
        // while not sharing out, then host back, then a share session with a positive user id,
        // then video for type 3. Last comes a NORMAL or IMMERSE default if the device can show the
        // main scene. For example, when off-air and a share session both hold, the result is
        // OFF_AIR.
        if (AudioHelper.isOffAir()) {
            ret = new ZmSceneUIInfo<>(TYPE_MAIN,
                    new ZmMainSceneUIInfo(ZmMainSceneUIInfo.TYPE_OFF_AIR,null));
        }  else if (ShareUtils.isSharePaused() && (!ShareAppMgr.getInstance().isSharingOut())) {
            ret = new ZmSceneUIInfo<>(TYPE_MAIN,
                    new ZmMainSceneUIInfo(ZmMainSceneUIInfo.TYPE_SHARING,null));
        } else if (AudioHelper.isHostBack()) {
            ret = new ZmSceneUIInfo<>(TYPE_MAIN,
                    new ZmMainSceneUIInfo(ZmMainSceneUIInfo.TYPE_HOST_BACK,null));
        }
        else if(ShareUIListenerHub.getInstance().getSession().getUserId() > 0){
            // 满足分享条件，优先处理分享。
            ret = new ZmSceneUIInfo<>(TYPE_MAIN,
                    new ZmMainSceneUIInfo(ZmMainSceneUIInfo.TYPE_SHARE,null));
        } else if(VideoUtils.hasVideoForType(3)) {
            ret = new ZmSceneUIInfo<>(TYPE_MAIN,
                    new ZmMainSceneUIInfo(ZmMainSceneUIInfo.TYPE_MAIN_VIDEO,null));
        }else if(DeviceUtils.canShowMainScene(VideoBoxApplication.getNonNullInstance())
        ){
            boolean isImmerseMode = ConfInstMgr.getInstance().getDefaultConfInst().isImmerseModeOn() ;
            ret = new ZmSceneUIInfo<>(TYPE_MAIN,
                    new ZmMainSceneUIInfo(isImmerseMode ? ZmMainSceneUIInfo.TYPE_IMMERSE : ZmMainSceneUIInfo.TYPE_NORMAL,null));
        }
        // Null signals that no condition held, and callers supply their own fallback.
        return ret;
    }

    public int getCategory() {
        // MAIN_VIDEO main scenes give 3, gallery TYPE_SECOND gives 2, and any other gallery type
        // gives 1. Everything else gives 0, including gallery scenes whose data is not a
        // ZmGallerySceneUIInfo.
        if (isMainOnly()) {
            return 3;
        }

        if (isGallery()) {
            T data = this.data;
            if (data instanceof ZmGallerySceneUIInfo) {
                ZmGallerySceneUIInfo info = ((ZmGallerySceneUIInfo) data);
                if (info.getType() == ZmGallerySceneUIInfo.TYPE_SECOND) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }

        return 0;
    }
    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ZmSceneUIInfo.class != o.getClass()) return false;
        ZmSceneUIInfo<?> that = (ZmSceneUIInfo<?>) o;
        // data is compared with Objects.equals, which delegates to the nested info's equals. Those
        // compare only their type, so two main scenes holding ZmMainSceneUIInfo are equal when
        // their nested types match, whatever the nested data.
        return type == that.type && Objects.equals(data, that.data);
    }

    public boolean isDriving() {
        return type == TYPE_DRIVING;
    }

    public boolean isGallery() {
        return type == TYPE_GALLERY;
    }

    public boolean isImmerseMode() {
        return type == TYPE_MAIN && data instanceof ZmMainSceneUIInfo && ZmMainSceneUIInfo.TYPE_IMMERSE == ((ZmMainSceneUIInfo) data).getType();
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, data);
    }

    /**
     * main scene of type SHARING
     */
    public boolean isSharingScreen() {
        return type == TYPE_MAIN && data instanceof ZmMainSceneUIInfo
                && ZmMainSceneUIInfo.TYPE_SHARING == ((ZmMainSceneUIInfo) data).getType();
    }

    /**
     * normal main scene
     */
    public boolean isNormalMain() {
        return type == TYPE_MAIN && data instanceof ZmMainSceneUIInfo
                && ZmMainSceneUIInfo.TYPE_NORMAL == ((ZmMainSceneUIInfo) data).getType();
    }

    public boolean isMainOnly() {
        return type == TYPE_MAIN  && data instanceof ZmMainSceneUIInfo && ZmMainSceneUIInfo.TYPE_MAIN_VIDEO == ((ZmMainSceneUIInfo) data).getType();
    }

    public boolean isShareActiveNow() {
        return isShareActive(true);
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmSceneUIInfo{mSceneUIType=" + type + ", data=" + (data == null ? "" : data.toString()) + '}';
    }
    
    @Nullable
    public String getDescription() {
        if(type == TYPE_DRIVING) {
            return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_scene_driving);
        } else if(type == TYPE_MAIN) {
            // A main scene whose data is not a ZmMainSceneUIInfo falls through the gallery check
            // and returns null.
            if(data instanceof ZmMainSceneUIInfo) {
                ZmMainSceneUIInfo temp = (ZmMainSceneUIInfo<T>)data;
                return temp.getDescription();
            }
        }
        if(type == TYPE_GALLERY) {
            return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_scene_gallery_video);
        }
        return null;
    }


    @NonNull
    public static ZmSceneUIInfo resolveCurrent(@Nullable ZmSceneUIInfo currentSceneInfo) {
        // Live main-scene state always wins: if createMainSceneInfo finds a condition, it replaces
        // the current scene even when that scene is still enabled. Only when nothing matches is
        // the current scene kept, and only if isSceneEnabled is true. Otherwise a NORMAL or
        // IMMERSE main scene is built, so the result is never null.
        ZmSceneUIInfo sceneInfo = createMainSceneInfo();
        if (sceneInfo == null && currentSceneInfo != null && currentSceneInfo.isSceneEnabled()) {
            sceneInfo = currentSceneInfo;
        } else if (sceneInfo == null) {
            sceneInfo = new ZmSceneUIInfo<>(TYPE_MAIN,
                    new ZmMainSceneUIInfo<>(ConfInstMgr.getInstance().getDefaultConfInst().isImmerseModeOn() ?
                            ZmMainSceneUIInfo.TYPE_IMMERSE : ZmMainSceneUIInfo.TYPE_NORMAL, null));
        }
        return sceneInfo;
    }


    @Nullable
    public T getData() {
        return data;
    }

    public boolean isShareActive(boolean strict) {
        if(type == TYPE_MAIN
                && data instanceof ZmMainSceneUIInfo
                && ZmMainSceneUIInfo.TYPE_SHARE == ((ZmMainSceneUIInfo) data).getType()
        ) {
            // With strict false only the stored type is checked. Strict true also requires a share
            // session user id above zero, so a stale SHARE scene reports inactive.
            if(strict) {
                return ShareUIListenerHub.getInstance().getSession().getUserId() > 0;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 各个场景的model是否中状态正常。
     * @see ZmMainSceneUIInfo#isSceneActive()
     * @see ZmGallerySceneUIInfo#isSceneSupported()
     * @return true 正常 false 异常
     */
    public boolean isSceneEnabled() {
        boolean ret = false;
        // Each type uses its own availability check. A main or gallery scene with missing or
        // mismatched data, or an unknown type, is disabled.
        if(type  == TYPE_MAIN) {
            if(data instanceof ZmMainSceneUIInfo) {
                ret = ((ZmMainSceneUIInfo<?>) data).isSceneActive();
            }

        } else if(type  == TYPE_DRIVING) {
            ret = ChatSessionUtil.isDrivingModeSupported();
        } else if(type  == TYPE_GALLERY) {
            if(data instanceof ZmGallerySceneUIInfo) {
                ret =  ((ZmGallerySceneUIInfo<?>) data).isSceneSupported();
            }
        }
        return ret;
    }
}
