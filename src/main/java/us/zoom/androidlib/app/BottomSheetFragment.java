/*
 * Base for bottom-sheet dialog fragments that open fully expanded at a fixed size. onCreateDialog
 * sizes and positions the dialog window from the display size. onViewCreated takes the dialog's
 * behavior, expands it and turns off dragging, and onResume/onPause add and remove a sheet
 * callback on that behavior. The behavior field is set only in onViewCreated, so the resume and
 * pause hooks do nothing until then. When there is no context or setup throws, the base dialog is
 * used and mNeedDismissWhenShow is set instead.
 */
package us.zoom.androidlib.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.R;
import us.zoom.androidlib.utils.ClickUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class BottomSheetFragment extends BaseBottomSheetFragment {
    private static final String TAG = "ZMNewBaseBottomSheetFragment";
    /**
     * Window height in pixels, computed in onCreateDialog and read again when the dialog's window
     * is laid out.
     */
    protected int dialogHeight;
    @Nullable
    private ImageView topImage;
    @Nullable
    private BottomSheetBehavior<FrameLayout> behavior;
    /**
     * Decides whether the top image is shown; nothing in this class sets it to anything but true.
     */
    private boolean showTopImage = true;
    @NonNull
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        try {
            Context ctx = this.getContext();
            if (ctx != null) {
                // Height is the display height less a tenth of the shorter side, e.g. a 1080x2340
                // portrait display gives minSize 1080 and dialogHeight 2340 - 108 = 2232; in
                // landscape the width becomes the shorter side instead of MATCH_PARENT, so the
                // sheet is no wider than the screen is tall.
                final int minSize = Math.min(ClickUtil.getDisplayHeight(ctx), ClickUtil.getDisplayWidth(ctx));
                this.dialogHeight = ClickUtil.getDisplayHeight(ctx) - minSize / 10;
                // -1 is MATCH_PARENT
                int width = ClickUtil.isPortraitMode(ctx) ? -1 : minSize;
                return new BottomSheetDialog(ctx, R.style.ZMRoundBottomSheetDialogTheme) {
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
                        // Sizing runs after super.onCreate so it applies to the window the dialog
                        // has just set up; width is captured from the enclosing method, height is
                        // read from the fragment field.
                        Window win = this.getWindow();
                        if (win != null) {
                            // 81 = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                            win.setGravity(81);
                            win.setLayout(width, BottomSheetFragment.this.dialogHeight);
                        }
                    }
                };
            } else {
                this.mNeedDismissWhenShow = true;
                return super.onCreateDialog(savedInstanceState);
            }
        } catch (Exception e) {
            this.mNeedDismissWhenShow = true;
            return super.onCreateDialog(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            if (this.behavior == null) {
                return;
            }

            // Paired with the add in onResume, so the callback stays registered only while the
            // fragment is resumed.
            this.behavior.removeBottomSheetCallback(this.bottomSheetCallback);
        } catch (Exception e) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (this.behavior == null) {
                return;
            }

            this.behavior.addBottomSheetCallback(this.bottomSheetCallback);
        } catch (Exception e) {
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            // The cast expects the dialog built in onCreateDialog; if the dialog is some other
            // type, the ClassCastException lands in the catch below and the dismiss flag is set.
            BottomSheetDialog dialog = (BottomSheetDialog) this.getDialog();
            if (dialog == null) {
                return;
            }

            this.behavior = dialog.getBehavior();
            // Skipping the collapsed state, forcing the expanded state and disabling dragging
            // together keep the sheet open at full height, so the user cannot drag it down to
            // collapse or hide it.
            this.behavior.setSkipCollapsed(true);
            // 3 = expanded
            this.behavior.setState(3);
            this.behavior.setDraggable(false);
        } catch (Exception e) {
            this.mNeedDismissWhenShow = true;
        }

        // Runs even when behavior setup failed; a layout without this id leaves topImage null. 0
        // and 8 are View.VISIBLE and View.GONE.
        this.topImage = view.findViewById(R.id.zm_bottom_sheet_top_img);
        if (this.topImage != null) {
            this.topImage.setVisibility(this.showTopImage ? 0 : 8);
        }

    }
}
