/*
 * Forwards every render-unit extension callback to a set of child extensions, so that a group can
 * be attached to a render unit as if it were one extension. Subclasses register children with
 * addChild. Each overridden method walks the set in the order given by
 * IZmRenderUnitExtension.Comparator and calls the same method, with the same arguments, on every
 * child. The only state handed down to the children is the host unit, which setHostUnit stores and
 * passes on.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;

import java.util.List;
import java.util.TreeSet;

public abstract class ZmBaseRenderUnitExtensionGroup implements IZmRenderUnitExtension {

    private static final String TAG = "ZmBaseRenderUnitExtensionGroup";
    /**
     * Children are kept sorted by IZmRenderUnitExtension.Comparator, which fixes the order of
     * every fan-out loop below. A child that compares equal to one already present is not added
     * again.
     */
    @NonNull
    private TreeSet<IZmRenderUnitExtension> mChildrenSet = new TreeSet<>(new IZmRenderUnitExtension.Comparator());
    /**
     * Host unit from the last setHostUnit call. It is null until then and is readable by
     * subclasses.
     */
    @Nullable
    protected IZmRenderUnit mHostUnit;

    /**
     * Only inserts the child into the sorted set and does not pass mHostUnit to it. A child added
     * after setHostUnit has run gets no host until setHostUnit is called again.
     */
    protected void addChild(@NonNull IZmRenderUnitExtension child) {
        mChildrenSet.add(child);
    }

    @Override
    public void appendAccText(@NonNull StringBuilder sb) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.appendAccText(sb);
        }
    }

    @Override
    public void checkStartExtension() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.checkStartExtension();
        }
    }

    @Override
    public void checkStopExtension() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.checkStopExtension();
        }
    }

    @Override
    public void checkUpdateExtension() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.checkUpdateExtension();
        }
    }

    @Override
    public void doRenderOperations(@NonNull List<RenderOperation> operations) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.doRenderOperations(operations);
        }
    }

    @Override
    public void onActiveVideoChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onActiveVideoChanged();
        }
    }

    @Override
    public void onAfterSwitchCamera() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onAfterSwitchCamera();
        }
    }

    @Override
    public void onAttentionWhitelistChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onAttentionWhitelistChanged();
        }
    }

    @Override
    public void onAudioStatusChanged(@NonNull UserInstTypeListInfo listInfo) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onAudioStatusChanged(listInfo);
        }
    }

    @Override
    public void onAvatarPermissionChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onAvatarPermissionChanged();
        }
    }

    @Override
    public void onBeforeSwitchCamera() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onBeforeSwitchCamera();
        }
    }

    @Override
    public void onHostUnitSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onHostUnitSizeChanged(oldWidth, oldHeight, newWidth, newHeight);
        }
    }

    /**
     * Empty hook with no caller in this class; subclasses may override it to react to a child's
     * size change.
     */
    protected void onChildSizeChange(@NonNull IZmRenderUnitExtension child, int oldWidth, int oldHeight, int newWidth, int newHeight) {
    }

    @Override
    public void onNameChanged(@NonNull UserInstTypeInfo userInfo) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onNameChanged(userInfo);
        }
    }

    @Override
    public void onNetworkRestrictionModeChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onNetworkRestrictionModeChanged();
        }
    }

    @Override
    public void onNetworkStatusChanged(@NonNull UserInstTypeListInfo listInfo) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onNetworkStatusChanged(listInfo);
        }
    }

    @Override
    public void onPictureReady(@NonNull UserInstTypeListInfo listInfo) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onPictureReady(listInfo);
        }
    }

    @Override
    public void onSpotlightStatusChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onSpotlightStatusChanged();
        }
    }

    @Override
    public void onVideoFocusModeWhitelistChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onVideoFocusModeWhitelistChanged();
        }
    }

    @Override
    public void onVideoStatusChanged(@NonNull UserInstTypeListInfo listInfo) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onVideoStatusChanged(listInfo);
        }
    }

    @Override
    public void setHostUnit(@NonNull IZmRenderUnit hostUnit) {
        mHostUnit = hostUnit;
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.setHostUnit(mHostUnit);
        }
    }

    @Override
    public void onAudioStatusChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onAudioStatusChanged();
        }
    }

    @Override
    public void onNetworkStatusChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onNetworkStatusChanged();
        }
    }

    @Override
    public void onPictureReady() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onPictureReady();
        }
    }

    @Override
    public void onVideoStatusChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onVideoStatusChanged();
        }
    }
}
