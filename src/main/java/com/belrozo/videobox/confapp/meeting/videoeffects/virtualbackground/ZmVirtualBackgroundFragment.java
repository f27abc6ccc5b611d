/*
 * Hosts the grid of virtual-background items and forwards every user action to the
 * ZmVirtualBackgroundMgr singleton, redrawing with refreshItems only when the manager reports a
 * change. Tapping Add runs a chain: onClickAddBtn asks for storage permission and opens the system
 * document picker. onActivityResult then gathers the picked URIs and passes them to onAddItem. If
 * the permission has to be requested first, onRequestPermissionsResult posts a task that calls
 * onClickAddBtn again once it is granted. Selection and removal need the current video view,
 * because the manager applies the effect to that view's render info.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmAbsVideoEffectsFragment;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;

import java.util.ArrayList;

import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.androidlib.utils.PermissionUtils;

public class ZmVirtualBackgroundFragment extends ZmAbsVideoEffectsFragment {

    private static final String TAG = "ZmVirtualBackgroundFragment";
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 1000;
    private static final boolean USE_SYSTEM_PHOTO_PICKER = true;
    private static final int MAX_SELECTED_IMAGE_COUNT_FOR_ZOOM_PHOTO_PICKER = 1;

    /**
     * Restarts the add flow for each matching grant of the storage permission under the picker
     * request code. Denials, other permissions and other request codes are ignored.
     */
    private void handleRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == REQUEST_CODE_CHOOSE_PICTURE) {
                    onClickAddBtn();
                }
            }
        }
    }

    @NonNull
    public static ZmVirtualBackgroundFragment newInstance() {
        return new ZmVirtualBackgroundFragment();
    }

    private void onClickAddBtn() {
        // Stops before any permission request when the GoodSdkUtils gallery check reports access
        // is blocked.
        if (GoodSdkUtils.checkGalleryAccessBlocked(getContext())) {
            return;
        }

        // The picker opens only when requestPermission returns true. Otherwise the grant comes
        // back through onRequestPermissionsResult, which calls this method again.
        if (PermissionUtils.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", REQUEST_CODE_CHOOSE_PICTURE)) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.MIME_TYPES", new String[] {"image/jpeg", "image/png"});
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                // Any exception while launching the picker is swallowed, for example when no
                // activity can handle the intent, so the tap simply does nothing.
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_PICTURE);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks fall through without action.
        if (requestCode == REQUEST_CODE_CHOOSE_PICTURE && resultCode == Activity.RESULT_OK) {
            ZmSingleRenderView videoView = getVideoView();
            // The video view is required because its render info tells the manager where to apply
            // the new background.
            if (data == null || videoView == null) {
                return;
            }
            ArrayList<String> selectedImagePaths = new ArrayList<>();
            ClipData clipData = data.getClipData();
            // Prefers ClipData when the picker returns it and falls back to the single data URI.
            // Null items and null URIs are skipped, and each URI is kept as its string form.
            if (clipData != null) {

                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (item == null) {
                        continue;
                    }
                    Uri uri = item.getUri();
                    if (uri == null) {
                        continue;
                    }
                    selectedImagePaths.add(uri.toString());
                }
            } else {
                Uri uri = data.getData();
                if (uri != null) {
                    selectedImagePaths.add(uri.toString());
                }
            }
            // Nothing reaches the manager when no URI was returned. The manager only uses the
            // first entry anyway.
            if (selectedImagePaths.isEmpty()) {
                return;
            }

            // onAddItem also selects the new image, so one refresh covers both the new cell and
            // the moved selection.
            if (ZmVirtualBackgroundMgr.getInstance().onAddItem(selectedImagePaths, videoView.getRenderInfo())) {
                refreshItems();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handling is deferred to a named task on the event task manager instead of running
        // inline. The task gets the fragment back as its listener and casts it before replaying
        // the result.
        getNonNullEventTaskManagerOrThrowException().postNamedTask(TAG,
            new EventTask(TAG) {
                @Override
                public void run(@NonNull EventData listener) {
                    ZmVirtualBackgroundFragment fragment = (ZmVirtualBackgroundFragment) listener;
                    fragment.handleRequestPermissionResult(requestCode, permissions, grantResults);
                }
            }
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRecyclerView != null) {
            // A vertical grid with five cells per row.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
            ZmVirtualBackgroundRecyclerAdapter recyclerAdapter = new ZmVirtualBackgroundRecyclerAdapter();
            recyclerAdapter.setOnItemClickListener(new ZmVirtualBackgroundRecyclerAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(@NonNull ConfVideoBackgroundItem item) {
                    // Add is checked before edit mode, so it still opens the picker while the grid
                    // is being edited.
                    if (item.isAddBtn()) {
                        onClickAddBtn();
                        return;
                    }

                    // In edit mode, taps on other items never change the selection.
                    if (ZmVideoEffectsMgr.getInstance().isInEditMode()) {
                        return;
                    }

                    ZmSingleRenderView zmSingleRenderView = getVideoView();
                    if (zmSingleRenderView == null) {
                        return;
                    }

                    // onSelectItem returns false when the tapped item equals the current
                    // selection, so tapping the selected item again causes no redraw.
                    if (ZmVirtualBackgroundMgr.getInstance().onSelectItem(item, zmSingleRenderView.getRenderInfo())) {
                        refreshItems();
                    }
                }

                @Override
                public void onItemRemove(@NonNull ConfVideoBackgroundItem item) {
                    ZmSingleRenderView zmSingleRenderView = getVideoView();
                    if (zmSingleRenderView == null) {
                        return;
                    }

                    // Also returns true when a selected item is removed and its neighbour is
                    // selected, so the grid redraws in both cases.
                    if (ZmVirtualBackgroundMgr.getInstance().onRemoveItem(item, zmSingleRenderView.getRenderInfo())) {
                        refreshItems();
                    }
                }
            });
            mRecyclerView.setAdapter(recyclerAdapter);
        }
    }

    /**
     * Returns TAG as this fragment's name.
     */
    @Override
    @NonNull
    protected String onGetName() {
        return TAG;
    }
}
