/*
 * A tree of layout boxes whose geometry is fixed; each box has a mutable render-unit slot and a
 * child list that only grows. Iterator flattens the tree below a node with an explicit stack. The
 * render view walks this tree to create, move, stop and release units.
 */
package com.belrozo.videobox.confapp.meeting.immersive.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of an immersive scene layout: its box in the canvas's coordinates, how its content
 * sits in that box (a CustomLayoutAlignment value), whether it shows a user's video, the elements
 * it holds and, while the scene is drawn, the render unit drawing it.
 */
public class CustomDataModel {

    /** Walks an element's descendants depth first, parents before their children. */
    public static class Iterator {
        @NonNull
        private final ArrayList<CustomDataModel> mPending = new ArrayList<>();

        /**
         * The root itself is not yielded, only its descendants.
         */
        Iterator(@NonNull CustomDataModel root) {
            pushChildren(root);
        }

        private void pushChildren(@NonNull CustomDataModel parent) {
            // Children are pushed last to first, so the first child sits on top of the stack and
            // comes out first.
            for (int i = parent.mChildren.size() - 1; i >= 0; i--) {
                mPending.add(parent.mChildren.get(i));
            }
        }

        public boolean hasNext() {
            return !mPending.isEmpty();
        }

        @NonNull
        public CustomDataModel next() {
            // Pops the top node and pushes its children, so a node's subtree is finished before
            // its next sibling. For root children A (with children A1, A2) and B, the order is A,
            // A1, A2, B.
            CustomDataModel element = mPending.remove(mPending.size() - 1);
            pushChildren(element);
            return element;
        }
    }

    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;
    private final int mAlign;
    private final boolean mVideo;
    @NonNull
    private final List<CustomDataModel> mChildren = new ArrayList<>();
    @Nullable
    private ZmBaseRenderUnit mRenderUnit;

    public CustomDataModel(int x, int y, int width, int height, int align, boolean video) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mAlign = align;
        mVideo = video;
    }

    public void addChild(@NonNull CustomDataModel child) {
        // A child added twice is visited twice by the iterator.
        mChildren.add(child);
    }

    @NonNull
    public Iterator iterator() {
        return new Iterator(this);
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getAlign() {
        return mAlign;
    }

    /** The element shows the video of one user placed in the scene. */
    public boolean isVideo() {
        return mVideo;
    }

    @Nullable
    public ZmBaseRenderUnit getRenderUnit() {
        return mRenderUnit;
    }

    /**
     * The render view sets and clears this slot; it releases the unit before setting null.
     */
    public void setRenderUnit(@Nullable ZmBaseRenderUnit renderUnit) {
        mRenderUnit = renderUnit;
    }
}
