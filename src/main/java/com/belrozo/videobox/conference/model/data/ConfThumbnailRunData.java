/*
 * Bundles a conference instance type, a user id, a ZmMainThumbnailSession.Type and a
 * ThumbnailSource scene into one value for a thumbnail run.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.uisession.ZmMainThumbnailSession;
import com.belrozo.videobox.view.video.ThumbnailSource;

public class ConfThumbnailRunData {

    /**
     * Fields are assigned only in the constructor and exposed only through getters, so an instance
     * does not change after it is built.
     */
    private int confInstType;

    private long userId;

    @NonNull
    private ZmMainThumbnailSession.Type type;

    @NonNull
    private ThumbnailSource scene;

    public ConfThumbnailRunData(int confInstType, long userId,
            @NonNull ZmMainThumbnailSession.Type type,
            @NonNull ThumbnailSource scene) {
        this.confInstType = confInstType;
        this.userId = userId;
        this.type = type;
        this.scene = scene;
    }

    public int getConfInstType() {
        return confInstType;
    }

    @NonNull
    public ThumbnailSource getScene() {
        return scene;
    }

    @NonNull
    public ZmMainThumbnailSession.Type getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmConfThumbnailRunData{" +
                "mConfInstType=" + confInstType +
                ", mUserId=" + userId +
                ", mType=" + type +
                ", mScene=" + scene +
                '}';
    }
}
