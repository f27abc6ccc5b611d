/*
 * Runs a phone tab inside the two-pane tablet layout of TabletBaseFragment: on activity creation
 * it fills the left pane with either a SIP dialpad host or a call screen, picked from
 * CmmSIPCallManager state, and can show a dial keyboard in the right placeholder. Two
 * fragment-result listeners on the manager from getFragmentManagerByType(2) drive it: one carries
 * route requests that open, close or update right-pane fragments, the other shows or hides the
 * keyboard. The listeners are set in onCreate and cleared in onDestroy. The keyboard instance is
 * made in onViewCreated, which runs before onActivityCreated may try to show it.
 */
package com.belrozo.videobox.fragment.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.view.sip.SipCallFragment;
import com.belrozo.videobox.view.sip.SipDialKeyboardFragment;
import com.belrozo.videobox.view.sip.SipDialpadController;
import com.belrozo.videobox.view.sip.SipDialpadHostFragment;

import us.zoom.videomeetings.R;
import us.zoom.androidlib.utils.StringUtils;

public class PhoneTabFragment extends TabletBaseFragment {
    private static final String TAG = "PhoneTabFragment";

    /**
     * Request key for route bundles; it is also the only key whose leftover actions onRouteResult
     * acts on.
     */
    public static final String ROUTE_REQUEST_KEY = "tablet_phone_fragment_route";
    /**
     * Request key whose bundles carry ACTION_KEY set to ACTION_SHOW_KEYBOARD or
     * ACTION_HIDE_KEYBOARD.
     */
    public static final String KEYBOARD_REQUEST_KEY = "tablet_phone_fragment_keyboard";
    public static final String ACTION_KEY = "tablet_phone_action";
    public static final String ACTION_SHOW_KEYBOARD = "action_show_keyboard";
    public static final String ACTION_HIDE_KEYBOARD = "action_hide_keyboard";
    public static final String ACTION_CLOSE_KEYBOARD = "action_hide_keyboard";

    /**
     * Created anew in each onViewCreated; while it is null, showKeyboard and hideKeyboard do
     * nothing.
     */
    @Nullable
    private SipDialKeyboardFragment keyboardFragment;

    /**
     * Replaces whatever sits in the right placeholder with the keyboard, tagged with its class
     * name. It returns early when the keyboard is null, this tab is not added, the keyboard is
     * already added or no manager is available, so repeated show requests don't add it twice. The
     * transaction is not on the back stack, so back presses don't remove it.
     */
    private void showKeyboard() {
        if (keyboardFragment == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (keyboardFragment.isAdded()) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.beginTransaction()
                .replace(
                        R.id.rightFragmentPlaceHolder,
                        keyboardFragment,
                        SipDialKeyboardFragment.class.getName()
                )
                .commit();
    }

    /**
     * Detaches and removes the keyboard in one transaction outside the back stack; it only acts
     * while the keyboard is added, so a hide without a prior show is ignored.
     */
    private void hideKeyboard() {
        if (keyboardFragment == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (!keyboardFragment.isAdded()) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }

        fragmentManager.beginTransaction()
                .detach(keyboardFragment)
                .remove(keyboardFragment)
                .commit();
    }

    /**
     * Clears the typed input of the dialpad when the primary navigation fragment, which
     * replaceLeftFragment sets to the left-pane root, is a SipDialpadHostFragment; the dialpad
     * view itself stays in place.
     */
    private void closeSipDialpad() {
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }

        Fragment fragment = fragmentManager.getPrimaryNavigationFragment();
        if (fragment instanceof SipDialpadHostFragment) {
            SipDialpadController dialpadController = ((SipDialpadHostFragment) fragment).getDialpadController();
            if (dialpadController != null) {
                dialpadController.clearInput();
            }

        }
    }

    private void registerRouteListeners() {
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }

        // Unlike the base addRouteListener, an open request first checks the right container, so a
        // target that is already shown is updated in place instead of being added again.
        fragmentManager.setFragmentResultListener(ROUTE_REQUEST_KEY, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String action = result.getString(ROUTE_ACTION_KEY);
                if (ROUTE_OPEN_ACTION.equals(action)) {
                    // -----------------------------------------------------------------------
                    // find the fragment shown in the right container now
                    // -----------------------------------------------------------------------
                    Fragment fragment = fragmentManager.findFragmentById(R.id.rightFragmentContainer);

                    // -----------------------------------------------------------------------
                    // find target classname
                    // -----------------------------------------------------------------------
                    String classname = result.getString(ROUTE_CLASSNAME_KEY);

                    // -----------------------------------------------------------------------
                    // if we are opening the same fragment, then just update its args,
                    // otherwise open the target
                    // -----------------------------------------------------------------------
                    if (fragment != null && (fragment instanceof FragmentRouteReceiver)
                            && fragment.getClass().getName().equals(classname)) {
                        ((FragmentRouteReceiver) fragment).handleRouteArgs(result);
                    } else {
                        // -----------------------------------------------------------------------
                        // a fragment is already shown: open the target without animation,
                        // otherwise open it with the default animation
                        // -----------------------------------------------------------------------
                        if (fragment != null) {
                            // Example: with X shown, a request for Y marks the bundle so Y is
                            // added over X with no transition; the bundle is changed here and
                            // becomes Y's arguments.
                            result.putString(ROUTE_ANIMATION_KEY, ROUTE_ANIMATION_NONE);
                            openRouteFragment(result);
                        } else {
                            // With the right container empty, any animation flag the sender set is
                            // dropped, so openRouteFragment uses the slide animation.
                            result.remove(ROUTE_ANIMATION_KEY);
                            openRouteFragment(result);
                        }
                    }
                } else if (ROUTE_CLOSE_ACTION.equals(action)) {
                    // -----------------------------------------------------------------------
                    // pop back the right fragment
                    // -----------------------------------------------------------------------
                    popBackStack();

                    // -----------------------------------------------------------------------
                    // after pop back, refresh the layout
                    // -----------------------------------------------------------------------
                    refreshLayout();
                } else {
                    // Any other action, such as closing from a dialog, goes to onRouteResult along
                    // with this request key.
                    onRouteResult(requestKey, result);
                }
            }
        });

        // Keyboard requests: an action other than show or hide, or a missing ACTION_KEY, is
        // ignored.
        fragmentManager.setFragmentResultListener(KEYBOARD_REQUEST_KEY, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String action = result.getString(ACTION_KEY);
                if (ACTION_SHOW_KEYBOARD.equals(action)) {
                    showKeyboard();
                } else if (ACTION_HIDE_KEYBOARD.equals(action)) {
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * Fills the left-pane dialpad from outside. When the primary navigation fragment is the
     * dialpad host, it makes the dialpad visible; then a null or empty number clears the input and
     * any other number is passed to inputNumber. Without a manager or a dialpad host nothing
     * happens.
     */
    public void setDialNumber(@Nullable String number) {
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }

        Fragment fragment = fragmentManager.getPrimaryNavigationFragment();
        if (fragment instanceof SipDialpadHostFragment) {
            SipDialpadHostFragment hostFragment = (SipDialpadHostFragment) fragment;
            hostFragment.showDialpad();

            SipDialpadController sipDialpadController = hostFragment.getDialpadController();
            if (sipDialpadController != null) {
                if (StringUtils.isEmptyOrNull(number)) {
                    sipDialpadController.clearInput();
                } else {
                    sipDialpadController.inputNumber(number);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialpad takes precedence. The call screen, with the keyboard beside it, is shown
        // only when the call view is not disabled and should be shown; when neither holds, the
        // left pane gets no fragment here.
        if (CmmSIPCallManager.getInstance().shouldShowDialpad()) {
            showLeftFragment(new SipDialpadHostFragment());
        } else if (!CmmSIPCallManager.getInstance().isCallViewDisabled()
                && CmmSIPCallManager.getInstance().shouldShowCallView()) {
            showLeftFragment(new SipCallFragment());
            showKeyboard();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here with this fragment as lifecycle owner, so results are delivered while it
        // is at least started; onDestroy clears both keys.
        registerRouteListeners();
    }

    @Override
    public void onDestroy() {
        removeRouteListener(ROUTE_REQUEST_KEY);
        removeRouteListener(KEYBOARD_REQUEST_KEY);

        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh instance each time the view is created; the isAdded guards in showKeyboard and
        // hideKeyboard check only this instance.
        keyboardFragment = new SipDialKeyboardFragment();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Passes the visibility hint on to the primary navigation fragment, the left-pane root. It
        // returns early when onCreateView has not yet cached the manager, or when no such fragment
        // is set.
        super.setUserVisibleHint(isVisibleToUser);

        if (fragmentManager == null) {
            return;
        }
        Fragment primaryNavigationFragment = fragmentManager.getPrimaryNavigationFragment();
        if (primaryNavigationFragment == null) {
            return;
        }
        primaryNavigationFragment.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reached only for route actions other than open and close. A close-from-dialog bundle is
     * forwarded with its target class name and request code (0 when absent, as Bundle.getInt
     * defaults), so that fragment gets it through onActivityResult. A route action equal to
     * ACTION_HIDE_KEYBOARD clears the dialpad input.
     */
    @Override
    void onRouteResult(@NonNull String requestKey, @NonNull Bundle result) {
        if (!requestKey.equals(ROUTE_REQUEST_KEY)) {
            return;
        }

        String action = result.getString(ROUTE_ACTION_KEY);
        if (ROUTE_CLOSE_FROM_DIALOG_ACTION.equals(action)) {
            handleActionWithResult(result.getString(ROUTE_TARGET_CLASSNAME_KEY), result,
                    result.getInt(ROUTE_REQUEST_CODE_KEY));
        } else if (ACTION_HIDE_KEYBOARD.equals(action)) {
            closeSipDialpad();
        }

    }
}
