/*
 * A ConfUiCallback for a viewport that can also release itself, hit-test a float coordinate,
 * return a long render value and map a Point.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

import android.graphics.Point;

import androidx.annotation.NonNull;

public interface ViewportCallback extends ConfUiCallback {
    void release();

    boolean isInside(float x, float y);

    long getRenderInfo();

    Point toViewportPoint(@NonNull Point point);
}
