/*
 * Base class for bottom-sheet dialogs: subclasses supply only their content view, and onCreateView
 * places it inside a shared container layout that has an optional top bar image. onCreateDialog
 * sizes the dialog window from the display. onViewCreated takes the dialog's BottomSheetBehavior,
 * and onResume and onPause attach and detach a callback on it. Any setup step that fails sets
 * mNeedDismissWhenShow, and onStart then dismisses the sheet. A configuration change also
 * dismisses it, and show and showNow do nothing once state is saved or the fragment is already
 * added.
 */
package us.zoom.androidlib.app;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import us.zoom.androidlib.R;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.StringUtils;

public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {
    private static final String TAG = "ZMBaseBottomSheetFragment";
    public static final String PARAMS = "bottom_sheet_fragment_parameters";
    /**
     * Set when creating the dialog, inflating the view or looking up the behavior fails; read in
     * onStart, which then dismisses the sheet.
     */
    protected boolean mNeedDismissWhenShow = false;
    /**
     * Window height in pixels, computed in onCreateDialog as the display height minus a tenth of
     * the shorter display side.
     */
    protected int mMaxHeight;
    private ImageView topBar;
    @Nullable
    private BottomSheetBehavior<FrameLayout> mBehavior;
    /**
     * Kept so that a setTopbar call made before the view exists is still applied in onViewCreated.
     */
    private boolean topBarVisibility = true;
    @NonNull
    private BottomSheetBehavior.BottomSheetCallback mCallback = new BottomSheetBehavior.BottomSheetCallback() {
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
        }

        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    public BaseBottomSheetFragment() {
    }

    protected abstract View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    protected static boolean shouldShow(@Nullable FragmentManager fragmentManager, @Nullable String fragmentTag, @Nullable Parcelable params) {
        return ZMDialogFragment.shouldShow(fragmentManager, fragmentTag, params);
    }

    /**
     * Returns true only if a fragment with this tag was found and dismissed. A null manager or
     * empty tag gives false, and a tagged fragment of another type fails the cast, which is caught
     * and also gives false.
     */
    protected static boolean dismiss(@Nullable FragmentManager fragmentManager, @Nullable String fragmentTag) {
        if (fragmentManager != null && !StringUtils.isEmptyOrNull(fragmentTag)) {
            try {
                BaseBottomSheetFragment fragment = (BaseBottomSheetFragment)fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment != null) {
                    fragment.dismiss();
                    return true;
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // The window size is computed only in onCreateDialog, so a configuration change closes
            // the sheet rather than resizing it.
            this.dismiss();
        } catch (Exception e) {
        }

    }

    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        try {
            Context context = this.getContext();
            if (context != null) {
                // Example: a portrait display 1080 wide and 2340 high gives height 1080, so
                // mMaxHeight is 2340 - 108 = 2232 and width is -1; a landscape display 2340 by
                // 1080 gives mMaxHeight 1080 - 108 = 972 and width 1080.
                int height = Math.min(ClickUtil.getDisplayHeight(context), ClickUtil.getDisplayWidth(context));
                this.mMaxHeight = ClickUtil.getDisplayHeight(context) - height / 10;
                final int width = ClickUtil.isPortraitMode(context) ? -1 : height;
                BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.ZMRoundBottomSheetDialogTheme) {
                    // The layout is set after super.onCreate, once the dialog has its window,
                    // using the captured width and the current mMaxHeight.
                    protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
                        Window window = this.getWindow();
                        if (window != null) {
                            window.setGravity(81);
                            window.setLayout(width, BaseBottomSheetFragment.this.mMaxHeight);
                        }

                    }
                };
                return dialog;
            } else {
                // Without a context no sizing is possible, so a default dialog is returned and
                // marked for dismissal in onStart.
                this.mNeedDismissWhenShow = true;
                return super.onCreateDialog(savedInstanceState);
            }
        } catch (Exception e) {
            this.mNeedDismissWhenShow = true;
            return super.onCreateDialog(savedInstanceState);
        }
    }

    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Final, so every subclass's content is wrapped in this container. If the subclass returns
        // null, the empty container is still returned and the flag makes onStart dismiss it.
        ViewGroup containerView = (ViewGroup)inflater.inflate(R.layout.zm_base_bottom_sheet, container, false);
        View rootView = this.onGetContentView(inflater, containerView);
        if (containerView != null && rootView != null) {
            containerView.addView(rootView);
        } else {
            this.mNeedDismissWhenShow = true;
        }

        return containerView;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();

        try {
            if (this.mBehavior == null) {
                return;
            }

            this.mBehavior.removeBottomSheetCallback(this.mCallback);
        } catch (Exception e) {
        }

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
    }

    public void onResume() {
        super.onResume();

        try {
            if (this.mBehavior == null) {
                return;
            }

            this.mBehavior.addBottomSheetCallback(this.mCallback);
        } catch (Exception e) {
        }

    }

    public void onStart() {
        super.onStart();
        // Runs after super.onStart has shown the dialog, so a sheet whose setup failed is closed
        // right after it appears.
        if (this.mNeedDismissWhenShow) {
            try {
                this.dismiss();
            } catch (Exception e) {
            }

        }
    }

    public void onStop() {
        super.onStop();
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            // A dialog of another type fails the cast; the exception is caught and the sheet is
            // marked for dismissal.
            BottomSheetDialog dlg = (BottomSheetDialog)this.getDialog();
            if (dlg == null) {
                return;
            }

            this.mBehavior = dlg.getBehavior();
            // Skipping the collapsed state makes a downward drag hide the sheet instead of
            // stopping at a collapsed height.
            this.mBehavior.setSkipCollapsed(true);
            this.mBehavior.setState(3);
        } catch (Exception e) {
            this.mNeedDismissWhenShow = true;
        }

        this.topBar = (ImageView)view.findViewById(R.id.zm_bottom_sheet_top_img);
        if (this.topBar != null) {
            this.topBar.setVisibility(this.topBarVisibility ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Can be called before or after the view exists; the value is stored, and it is applied now if
     * the top bar has already been found.
     */
    protected void setTopbar(boolean visible) {
        this.topBarVisibility = visible;
        if (this.topBar != null) {
            this.topBar.setVisibility(this.topBarVisibility ? View.VISIBLE : View.GONE);
        }

    }

    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Committing a fragment transaction after state is saved throws, so the call is dropped
        // instead; an already added fragment is not added again.
        if (!this.isStateSaved() && !manager.isStateSaved()) {
            if (this.isAdded()) {
                return;
            }

            super.show(manager, tag);
        }
    }

    /**
     * Same guards as show, for the synchronous variant.
     */
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        if (!this.isStateSaved() && !manager.isStateSaved()) {
            if (this.isAdded()) {
                return;
            }

            super.showNow(manager, tag);
        }
    }
}
