package com.belrozo.videobox.confapp.meeting.scene;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.audio.WaitingLeaveMgr;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;

import java.util.List;

/**
 * Base for an extension drawn at a layer of a host unit. It tracks its laid-out size and reports
 * changes to its parent group.
 */
public abstract class ZmBaseRenderUnitExtension implements IZmRenderUnitExtension {

    private static final String TAG = "ZmBaseRenderUnitExtension";

    @Nullable
    protected IZmRenderUnit mHostUnit;
    @Nullable
    protected ZmBaseRenderUnitExtensionGroup mParent;

    private int mLayerIndex;

    /**
     * monitor the actual size of extension after layout.
     */
    @Nullable
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private int mExtensionWidth;
    private int mExtensionHeight;

    public ZmBaseRenderUnitExtension(int layerIndex) {
        mLayerIndex = layerIndex;
    }

    /**
     * append AccText to out put param
     * @param stringBuilder the AccText
     */
    @Override
    public void appendAccText(@NonNull StringBuilder stringBuilder) {
        // nothing on default
    }

    /**
     * decide if self extension can be shown, according to different business logic.
     * subclass can override this method to add more condition
     *
     * @return if can show extension
     */
    protected boolean allowShowExtension() {
        // All extensions are hidden while leaving is in progress.
        return !WaitingLeaveMgr.getInstance().isLeaving();
    }

    /**
     * convenient method to clear extension size info.
     */
    protected void clearExtensionSize() {
        int oldWidth = mExtensionWidth;
        int oldHeight = mExtensionHeight;

        mExtensionWidth = 0;
        mExtensionHeight = 0;

        // The parent is notified only if the old size was non-zero, so repeated clears are silent.
        if (oldWidth != 0 || oldHeight != 0) {
            // width or height change to 0, notify parent
            onMySizeChanged(oldWidth, oldHeight, mExtensionWidth, mExtensionHeight);
        }
    }

    /**
     * Subclass can apply the render operations here.
     *
     * {@link RenderOperation}
     * @param renderOperations the list contains all render operations.
     */
    @Override
    public void doRenderOperations(@NonNull List<RenderOperation> renderOperations) {
        // nothing on default
    }

    @Override
    public int getExtensionHeight() {
        return mExtensionHeight;
    }

    @Override
    public int getExtensionWidth() {
        return mExtensionWidth;
    }

    @Override
    public int getLayerIndex() {
        return mLayerIndex;
    }

    @Nullable
    protected FrameLayout getUnitCover() {
        // Null until setHostUnit is called.
        if (mHostUnit == null) {
            return null;
        }
        return mHostUnit.getCover();
    }

    /**
     * there are many extensions which has external layout, it is convenient to get the actual size of
     * extension after layout.
     *
     * call {@code stopObserveExtensionSize} just like this method when the extension is destroyed.
     * @param root the root view
     */
    protected void observeExtensionSize(@NonNull final View root) {
        // One listener per extension. A second call, even with another root, keeps observing the
        // first root.
        if (mLayoutListener != null) {
            // already observe extension size
            return;
        }

        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int oldWidth = mExtensionWidth;
                int oldHeight = mExtensionHeight;

                mExtensionWidth = root.getWidth();
                mExtensionHeight = root.getHeight();

                // Global layouts fire often, so the parent is told only when width or height
                // actually differs.
                if (oldWidth != mExtensionWidth || oldHeight != mExtensionHeight) {
                    // new width or height are not consistent with old ones, notify parent
                    onMySizeChanged(oldWidth, oldHeight, mExtensionWidth, mExtensionHeight);
                }
            }
        };

        // Stays registered until stopObserveExtensionSize is called with this same root.
        root.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * call when self extension size change, override to react to the event.
     * by default, self extension notify its group.
     */
    protected void onMySizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        // Without a parent, size changes are not reported anywhere.
        if (mParent != null) {
            mParent.onChildSizeChange(this, oldWidth, oldHeight, newWidth, newHeight);
        }
    }

    @Override
    public void onHostUnitSizeChanged(final int oldWidth, final int oldHeight, final int newWidth, final int newHeight) {
        // nothing on default
    }

    @Override
    public void setHostUnit(@NonNull IZmRenderUnit hostUnit) {
        mHostUnit = hostUnit;
    }

    protected void setParent(@NonNull ZmBaseRenderUnitExtensionGroup renderUnitExtensionGroup) {
        mParent = renderUnitExtensionGroup;
    }

    protected void stopObserveExtensionSize(@NonNull View root) {
        // Does nothing if not observing, and clears the listener so observing can start again.
        if (mLayoutListener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mLayoutListener = null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{"
                + "mLayerIndex="
                + mLayerIndex
                + '}';
    }
}
