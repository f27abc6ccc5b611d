/*
 * Base for tablet tabs that show a fixed left pane and a stack of fragments in the right pane,
 * sized by a ConstraintSet that follows screen orientation. Other fragments send route bundles as
 * fragment results on the manager from getFragmentManagerByType(2); the listener opens the named
 * class by reflection into the right container, pops the stack, or passes anything else to the
 * subclass's onRouteResult. The left-pane root is pushed onto the back stack under
 * BACK_STACK_TAB_ROOT, and popToTabRoot, popBackStack and onBackPressed keep that root entry.
 * Views and the manager are cached in onCreateView; the layout and transaction methods do nothing
 * until then.
 */
package com.belrozo.videobox.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import us.zoom.videomeetings.R;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.StringUtils;

public abstract class TabletBaseFragment extends BaseFragment {
    private static final String TAG = "TabletBaseFragment";

    public static int defaultTabType;
    public static int tabState = 1;

    /**
     * Values of ROUTE_ACTION_KEY: open a fragment, pop the right stack, or pass a dialog's result
     * on through onRouteResult.
     */
    public static final String ROUTE_OPEN_ACTION = "fragment_route_open";
    public static final String ROUTE_CLOSE_ACTION = "fragment_route_close";
    public static final String ROUTE_CLOSE_FROM_DIALOG_ACTION = "fragment_route_close_from_dialog";
    public static final String ROUTE_ANIMATION_NONE = "fragment_route_animation_none";

    /**
     * Boolean route arguments: returnable gives the opened fragment a back stack entry;
     * clear-all-stack pops to the tab root before opening.
     */
    public static final String ARGS_RETURNABLE = "fragment_route_args_returnable";
    public static final String ARGS_CLEAR_ALL_STACK = "fragment_route_args_clear_all_stack";
    public static final String ARGS_ADD_TO_LEFT = "fragment_route_add_to_left";

    /**
     * Keys inside a route bundle; the classname is both the class to instantiate and the tag of
     * the added fragment.
     */
    public static final String ROUTE_CLASSNAME_KEY = "route_classname";
    public static final String ROUTE_ACTION_KEY = "route_action";
    public static final String ROUTE_ANIMATION_KEY = "route_animation";
    public static final String ROUTE_REQUEST_CODE_KEY = "route_request_code";
    public static final String ROUTE_TARGET_CLASSNAME_KEY = "route_target_classname";

    /**
     * Back stack entry names: one for the left-pane root entry, one for each returnable right-pane
     * entry.
     */
    private static final String BACK_STACK_TAB_ROOT = "back_stack_tab_root";
    private static final String BACK_STACK_TAB_ROOT_RIGHT = "back_stack_tab_root_right";

    @Nullable
    private ConstraintLayout rootLayout;

    @Nullable
    protected FragmentContainerView leftContainer;

    @Nullable
    protected FragmentContainerView rightContainer;

    @Nullable
    private FrameLayout rightPlaceHolder;

    /**
     * Set in onCreateView; methods that use this cached manager return early while it is null.
     */
    @Nullable
    protected FragmentManager fragmentManager;

    /**
     * Rebuilds rootLayout's constraints from its current state. In landscape the right container
     * starts one left-pane width from the layout's start, so the panes sit side by side; in
     * portrait it starts at 0 and so covers the left pane. Both containers get the pane widths
     * that ClickUtil reports for that orientation.
     */
    private void updateLayoutConstraints(boolean isLandscape) {
        ClickUtil.ScreenInsets screenInsets = ClickUtil.getScreenInsets(getContext(), isLandscape);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        constraintSet.connect(
                R.id.rightFragmentContainer,
                ConstraintSet.START,
                R.id.constraintLayout,
                ConstraintSet.START,
                isLandscape ? screenInsets.getLeftPaneWidth() : 0);
        constraintSet.constrainWidth(R.id.leftFragmentContainer, screenInsets.getLeftPaneWidth());
        constraintSet.constrainWidth(R.id.rightFragmentContainer, screenInsets.getRightPaneWidth());
        constraintSet.applyTo(rootLayout);
    }

    /**
     * Pops to the most recent entry named BACK_STACK_TAB_ROOT and keeps it (flags 0), or pops to
     * the first entry when no entry has that name. With one entry or fewer it does nothing.
     * Example: entries root(id 4), right(id 6), right(id 9) pop down to id 4, leaving only the
     * left root.
     */
    private void popToTabRoot() {
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
            int firstTabRootId = fragmentManager.getBackStackEntryAt(0).getId();
            // The loop does not break, so the last matching entry wins.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                if (BACK_STACK_TAB_ROOT.equals(
                        fragmentManager.getBackStackEntryAt(i).getName())) {
                    firstTabRootId = fragmentManager.getBackStackEntryAt(i).getId();
                }
            }
            fragmentManager.popBackStackImmediate(firstTabRootId, 0);
        }
    }


    /**
     * remove a fragment route listener from the name
     *
     * @param name
     */
    public void removeRouteListener(@NonNull String name) {
        // Must use the same manager as addRouteListener, because listeners are stored per manager
        // and key.
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.clearFragmentResultListener(name);
    }

    /**
     * add a fragment router listener to the name
     *
     * @param name
     */
    public void addRouteListener(@NonNull String name) {
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }
        // Bound to this fragment as lifecycle owner, so results are delivered while it is at least
        // started and the listener is dropped when it is destroyed. Open requests keep whatever
        // animation flag the bundle carries.
        fragmentManager.setFragmentResultListener(name, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String action = result.getString(ROUTE_ACTION_KEY);

                if (ROUTE_OPEN_ACTION.equals(action)) {
                    openRouteFragment(result);
                } else if (ROUTE_CLOSE_ACTION.equals(action)) {
                    popBackStack();

                    // -----------------------------------------------------------------------
                    // after pop back, refresh the layout
                    // -----------------------------------------------------------------------
                    refreshLayout();
                } else {
                    onRouteResult(requestKey, result);
                }
            }
        });
    }

    /**
     * Centers the large logo in the right placeholder at its natural size; it is skipped when the
     * placeholder was not found in the inflated layout.
     */
    protected void addLogoPlaceholder(@NonNull Context context) {
        if (rightPlaceHolder == null) {
            return;
        }
        ImageView logoView = new ImageView(context);
        logoView.setImageDrawable(context.getResources().getDrawable(R.drawable.zm_ic_big_logo_tablet));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rightPlaceHolder.addView(logoView, layoutParams);
    }

    /**
     * Swaps the placeholder's content for the given view, centered at its own size.
     */
    public void setRightPanelView(@NonNull View view) {
        if (rightPlaceHolder != null) {
            rightPlaceHolder.removeAllViews();
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParams.gravity = Gravity.CENTER;
        rightPlaceHolder.addView(view, layoutParams);
    }

    /**
     * Receives route bundles whose action is neither open nor close, along with the request key
     * they arrived on.
     */
    abstract void onRouteResult(@NonNull String requestKey, @NonNull Bundle result);

    /**
     * Passes an empty tag, so replaceLeftFragment tags the fragment with its class name.
     */
    protected void showLeftFragment(@NonNull Fragment fragment) {
        replaceLeftFragment(fragment, "");
    }

    /**
     * open a new fragment by route flag
     *
     * @param route
     */
    public void openRouteFragment(@NonNull Bundle route) {
        // The named class needs a public no-argument constructor. The whole route bundle becomes
        // the fragment's arguments, so its flags and classname reach showRightFragmentAnimated. A
        // null classname, an unknown class, a non-Fragment class or a failing constructor throws,
        // the exception is swallowed, and nothing opens.
        String classname = route.getString(ROUTE_CLASSNAME_KEY);

        try {
            Class<?> clazz = Class.forName(classname);
            Fragment fragment = (Fragment) clazz.newInstance();
            fragment.setArguments(route);
            if (ROUTE_ANIMATION_NONE.equals(route.getString(ROUTE_ANIMATION_KEY))) {
                showFragmentNoAnimation(fragment);
            } else {
                showRightFragment(fragment);
            }
        } catch (Exception e) {
            // the route target could not be created, nothing is opened
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applies the orientation layout once the view exists; onConfigurationChanged repeats this
        // on rotation.
        updateLayoutForOrientation(getResources().getConfiguration());
    }

    /**
     * With exactly one entry, the tab root, it returns false so the hosting screen handles back;
     * otherwise it pops one entry and reports back as handled. It also returns false before the
     * manager is cached.
     */
    public boolean onBackPressed() {
        if (fragmentManager == null) {
            return false;
        }
        if (fragmentManager.getBackStackEntryCount() == 1) {
            return false;
        }
        fragmentManager.popBackStackImmediate();
        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLayoutForOrientation(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caches the views and the manager that the layout and transaction methods need; they stay
        // null until this runs.
        View rootView = inflater.inflate(R.layout.zm_tablet_base_fragment, container, false);

        rootLayout = rootView.findViewById(R.id.constraintLayout);
        leftContainer = rootView.findViewById(R.id.leftFragmentContainer);
        rightContainer = rootView.findViewById(R.id.rightFragmentContainer);
        rightPlaceHolder = rootView.findViewById(R.id.rightFragmentPlaceHolder);
        fragmentManager = getFragmentManagerByType(2);

        addLogoPlaceholder(rootView.getContext());

        return rootView;
    }

    /**
     * Pops one entry immediately but never the last, so the tab root stays. A right fragment added
     * without ARGS_RETURNABLE has no entry of its own to pop.
     */
    public void popBackStack() {
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Refresh the layout to adapt to the orientation now.
     */
    public void refreshLayout() {
        // Reads the configuration from the activity, so it does nothing while detached.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        updateLayoutForOrientation(activity.getResources().getConfiguration());
    }

    /**
     * Show the fragment without animation
     *
     * @param fragment
     */
    protected void showFragmentNoAnimation(@NonNull Fragment fragment) {
        // Passing 0 for all four resources disables the enter, exit and both pop animations.
        showRightFragmentAnimated(fragment, 0, 0, 0, 0);
    }

    /**
     * Clears the tab before adding a new root: popToTabRoot drops the right-pane entries, then the
     * inclusive pop by name removes the old root entry too. The new fragment replaces the left
     * container, becomes the primary navigation fragment and is pushed as BACK_STACK_TAB_ROOT,
     * tagged with its class name when tag is null or empty. Does nothing without an activity or a
     * cached manager.
     */
    protected void replaceLeftFragment(@NonNull Fragment fragment, @Nullable String tag) {
        if (getActivity() != null && fragmentManager != null) {
            popToTabRoot();
            fragmentManager.popBackStackImmediate(BACK_STACK_TAB_ROOT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .setCustomAnimations(
                            R.anim.zm_slide_in_right,
                            R.anim.zm_fade_out,
                            R.anim.zm_fade_in,
                            R.anim.zm_slide_out_right
                    )
                    .replace(R.id.leftFragmentContainer, fragment, StringUtils.isEmptyOrNull(tag) ? fragment.getClass().getName() : tag)
                    .setPrimaryNavigationFragment(fragment)
                    .addToBackStack(BACK_STACK_TAB_ROOT)
                    .commit();
        }
    }

    protected void showRightFragment(@NonNull Fragment fragment) {
        showRightFragmentAnimated(
                fragment,
                R.anim.zm_slide_in_right,
                R.anim.zm_fade_out,
                R.anim.zm_fade_in,
                R.anim.zm_slide_out_right
        );
    }

    protected void showRightFragmentAnimated(
            @NonNull Fragment fragment,
            @AnimatorRes @AnimRes int enter,
            @AnimatorRes @AnimRes int exit,
            @AnimatorRes @AnimRes int popEnter,
            @AnimatorRes @AnimRes int popExit) {
        Activity activity = getActivity();

        if (activity == null || fragmentManager == null || rightContainer == null) {
            return;
        }

        // Clear-all-stack pops right-pane entries first, so the new fragment opens directly over
        // the tab root.
        boolean needClearStack = fragment.getArguments() != null && fragment.getArguments().getBoolean(ARGS_CLEAR_ALL_STACK, false);

        if (needClearStack) {
            // get the first current entry id
            popToTabRoot();
        }
        // The route classname becomes the tag, so findRouteFragment can find the fragment later; a
        // fragment without arguments gets a null tag.
        boolean returnable = fragment.getArguments() != null && fragment.getArguments().getBoolean(ARGS_RETURNABLE, false);
        String classname = fragment.getArguments() == null ? null : fragment.getArguments().getString(ROUTE_CLASSNAME_KEY);

        // -----------------------------------------------------------------------
        // open the fragment in the right container
        // -----------------------------------------------------------------------
        FragmentTransaction fragmentTx = fragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .setCustomAnimations(
                        enter,
                        exit,
                        popEnter,
                        popExit
                )
                .add(R.id.rightFragmentContainer, fragment, classname);
        // Only returnable fragments get a back stack entry, which a back press or popBackStack
        // then removes.
        if (returnable) {
            fragmentTx.addToBackStack(BACK_STACK_TAB_ROOT_RIGHT);
        }
        fragmentTx.commit();

        // Re-applies the pane constraints after each open; orientation value 2 is
        // Configuration.ORIENTATION_LANDSCAPE.
        updateLayoutConstraints(activity.getResources().getConfiguration().orientation == 2);
    }

    private void updateLayoutForOrientation(@NonNull Configuration configuration) {
        if (leftContainer == null || rightContainer == null || rootLayout == null) {
            return;
        }

        // 1 and 2 are Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE; any other
        // value lays out the panes as in portrait and leaves the padding unchanged.
        boolean isLandscape = configuration.orientation == 2;

        updateLayoutConstraints(isLandscape);

        if (configuration.orientation == 1) {
            leftContainer.setPadding(0, 0, 0, 0);
        } else if (configuration.orientation == 2) {
            // In landscape, where the two panes sit side by side, the left pane gets a one-pixel
            // right padding.
            leftContainer.setPadding(0, 0, 1, 0);
        }
    }

    @Nullable
    private Fragment findRouteFragment(String classname) {
        Fragment receiver = null;
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return null;
        }
        receiver = fragmentManager.findFragmentByTag(classname);
        if (receiver == null) {
            // try find route target fragment in container fragment
            Fragment containerFragment = fragmentManager.findFragmentByTag(
                    ContainerDialogFragment.class.getName()
            );
            if (containerFragment instanceof ContainerDialogFragment) {
                FragmentManager childFragmentManager =
                        ((ContainerDialogFragment) containerFragment).getFragmentManagerByType(2);
                if (childFragmentManager != null) {
                    receiver = childFragmentManager.findFragmentByTag(classname);
                }
            }
        }
        return receiver;
    }

    /**
     * Hands a dialog's closing bundle to the fragment whose class name is given, also when that
     * fragment sits inside a ContainerDialogFragment. Routed right fragments are tagged with their
     * class name, so the tag lookup finds them.
     */
    @Override
    public void handleActionWithResult(@Nullable String classname, @NonNull Bundle args, int requestCode) {
        // Requires this fragment and the target to be added and the class name to be non-empty;
        // otherwise the result is dropped.
        if (!isAdded()) {
            return;
        }
        if (StringUtils.isEmptyOrNull(classname)) {
            return;
        }

        Fragment receictFragment = findRouteFragment(classname);
        if (receictFragment == null || !receictFragment.isAdded()) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtras(args);
        // The whole route bundle arrives as the Intent extras, always with RESULT_OK.
        receictFragment.onActivityResult(requestCode, Activity.RESULT_OK, intent);
    }
}
