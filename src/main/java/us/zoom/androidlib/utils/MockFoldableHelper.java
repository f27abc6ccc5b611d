/*
 * Builds a WindowLayoutInfo for a simulated foldable. With folded true it holds one fold feature,
 * a hinge band centred across the display; with folded false it holds no features, and with no
 * context the result is null. The band is computed from the display metrics on each call. The
 * fold's other properties are fixed: separating, fully occluding, horizontal and half opened.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Simulates a foldable screen on a device without a hinge: the window layout a half-opened
 * horizontal fold across the middle of the display would report (or a layout without features
 * when the simulation is turned off), so the foldable meeting layout can be tried anywhere.
 */
public class MockFoldableHelper {

    /** Height of the simulated hinge, in dp. */
    private static final int HINGE_DP = 24;

    private MockFoldableHelper() {
    }

    @Nullable
    public static WindowLayoutInfo createWindowLayoutInfo(@Nullable Context context, boolean folded) {
        if (context == null) {
            return null;
        }
        if (!folded) {
            return new WindowLayoutInfo(Collections.<DisplayFeature>emptyList());
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 24 dp at density 2.75 rounds to 66 px, and on a 2400 px tall display the band
        // runs from (2400 − 66) / 2 = 1167 to 1233.
        int hinge = Math.round(HINGE_DP * metrics.density);
        int top = (metrics.heightPixels - hinge) / 2;
        List<DisplayFeature> features = new ArrayList<>();
        // The band spans the full width, so it divides the screen into a top and a bottom half.
        features.add(new MockFold(new Rect(0, top, metrics.widthPixels, top + hinge)));
        return new WindowLayoutInfo(features);
    }

    /** A half-opened horizontal fold that separates the screen into a top and a bottom half. */
    private static final class MockFold implements FoldingFeature {
        @NonNull
        private final Rect bounds;

        MockFold(@NonNull Rect bounds) {
            this.bounds = bounds;
        }

        @NonNull
        @Override
        public Rect getBounds() {
            // A copy is returned, so a caller that changes the Rect cannot move the fold.
            return new Rect(bounds);
        }

        @Override
        public boolean isSeparating() {
            return true;
        }

        @NonNull
        @Override
        public OcclusionType getOcclusionType() {
            return OcclusionType.FULL;
        }

        @NonNull
        @Override
        public Orientation getOrientation() {
            return Orientation.HORIZONTAL;
        }

        @NonNull
        @Override
        public State getState() {
            return State.HALF_OPENED;
        }
    }
}
