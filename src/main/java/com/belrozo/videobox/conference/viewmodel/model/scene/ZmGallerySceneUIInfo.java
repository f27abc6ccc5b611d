/*
 * Describes which of two gallery layouts a scene uses, as an int type (TYPE_FIRST or TYPE_SECOND)
 * with an optional payload. ZmSceneUIInfo holds it as the data of a gallery scene. It calls
 * isSceneSupported to decide whether the layout can be used, which asks VideoUtils whether video
 * of the matching kind exists.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.dispatch.VideoUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Objects;

/**
 * Gallery场景分为两种类型，我们使用type进行区分。
 */
public class ZmGallerySceneUIInfo<T> {
    @IntDef({TYPE_FIRST,TYPE_SECOND})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER,ElementType.METHOD,ElementType.FIELD})
    public @interface ZmGallerySceneUIType {}
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    private int type;
    @Nullable
    private T data;

    public ZmGallerySceneUIInfo(int type, @Nullable T data) {
        this.type = type;
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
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
        if (o == null || ZmGallerySceneUIInfo.class != o.getClass()) return false;
        ZmGallerySceneUIInfo<?> that = (ZmGallerySceneUIInfo<?>) o;
        // Equality and hashCode use only type, so two instances with different data are equal.
        // ZmSceneUIInfo's equals relies on this when it compares its wrapped data.
        return type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }

    /**
     * 根据type判断对应的视频类型是否可用。
     * @return 是否是类Gallery场景
     */
    public boolean isSceneSupported() {
        // Each known type passes its own value to VideoUtils.hasVideoForType. Any other type
        // value, such as one set through setType, is never supported.
        if(type == TYPE_FIRST) {
            return VideoUtils.hasVideoForType(1);
        } else if (type == TYPE_SECOND) {
            return VideoUtils.hasVideoForType(2);
        }
        return false;
    }
}
