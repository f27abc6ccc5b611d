/*
 * Models the sub-state of the main window scene as an int type plus optional data, chosen from a
 * fixed set of TYPE_ constants. ZmSceneUIInfo builds these in priority order and calls
 * isSceneActive to ask whether a stored scene still applies. isSceneActive reads live share,
 * video, immersive and audio state from singletons on each call instead of caching it.
 * getDescription maps the type to a localized string from the application context for display.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.audio.ImmersiveStatusMgr;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Objects;

import us.zoom.videomeetings.R;

/**
 * 用来对主窗口样式进行区分
 * 正常主窗口->NORMAL
 * 共享窗口->SHARE
 * 将要供屏时正常主窗口->SHARING
 * 视频->MAIN_VIDEO
 * 聚焦模式 聚焦人窗口->IMMERSE
 */
public class ZmMainSceneUIInfo<T> {
    @IntDef({TYPE_UNKNOWN, TYPE_NORMAL, TYPE_SHARE, TYPE_SHARING, TYPE_MAIN_VIDEO,TYPE_IMMERSE,TYPE_OFF_AIR,TYPE_HOST_BACK})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER,ElementType.METHOD,ElementType.FIELD})
    public @interface ZmMainSceneUIType {}

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_SHARING = 3;
    public static final int TYPE_MAIN_VIDEO = 4;
    public static final int TYPE_IMMERSE = 5;
    public static final int TYPE_OFF_AIR = 6;
    public static final int TYPE_HOST_BACK = 7;

    /**
     * type is final, so the result of equals and hashCode for an instance cannot change.
     */
    private final int type;
    @Nullable
    private T data;

    public ZmMainSceneUIInfo(int type, @Nullable T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * 判断当前场景是否处于激活状态。
     * @return true 激活状态 false 失效状态
     */
    public boolean isSceneActive() {
        // Only SHARE, MAIN_VIDEO, IMMERSE, NORMAL, OFF_AIR and HOST_BACK can be active, and NORMAL
        // is always active. TYPE_SHARING and TYPE_UNKNOWN fall through to false.
        if(type == TYPE_SHARE) {
            // 传屏或者其他人共享 才算作有效。
            return ShareUIListenerHub.getInstance().getSession().getUserId() > 0L;
        }else if(type == TYPE_MAIN_VIDEO) {
            return VideoUtils.hasVideoForType(3);
        } else if (type == TYPE_IMMERSE) {
            return ImmersiveStatusMgr.getInstance().isGalleryLocked();
        } else if (type == TYPE_NORMAL) {
            return true;
        } else if (type == TYPE_OFF_AIR) {
            return AudioHelper.isOffAir();
        } else if (type == TYPE_HOST_BACK) {
            return AudioHelper.isHostBack();
        }
        return false;
    }

    @Nullable
    public String getDescription() {
        // Several types share one string: NORMAL, MAIN_VIDEO and IMMERSE return the normal-scene
        // text, and SHARE and SHARING both return the share text. TYPE_UNKNOWN and unlisted values
        // return null.
        if(type == TYPE_NORMAL || type == TYPE_MAIN_VIDEO || type == TYPE_IMMERSE) {
            return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_scene_normal);
        } else if(type == TYPE_SHARE) {
            return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_scene_share);
        } else if(type == TYPE_SHARING) {
            return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_scene_share);
        } else if(type == TYPE_OFF_AIR){
            return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_offair_267913);
        } else if(type == TYPE_HOST_BACK) {
            return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_host_will_be_back_267913);
        }
        return null;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ZmMainSceneUIInfo.class != o.getClass()) return false;
        ZmMainSceneUIInfo<?> that = (ZmMainSceneUIInfo<?>) o;
        // Only type is compared and data is ignored, so an instance built with (TYPE_SHARE, a)
        // equals one built with (TYPE_SHARE, b), and hashCode matches because it hashes type
        // alone.
        return type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }

    @NonNull
    @Override
    public String toString() {
        // A null data is printed as an empty string rather than the text null.
        return "ZmMainSceneUIInfo{" + "mMainSceneUIType=" + type + ", data=" + (data == null ? "" : data.toString()) + '}';
    }
}
