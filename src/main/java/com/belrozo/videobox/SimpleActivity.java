/*
 * Generic activity that creates a fragment from a class name and shows it as its whole content.
 * The show overloads funnel into two entry points, one launching from a fragment and one from an
 * activity. Both pack the launch settings into an intent through createIntent, then apply the
 * opening transition. onCreate reads the extras back, creates the fragment by reflection and adds
 * it tagged with its class name. That tag routes the back and search keys to the fragment and lets
 * its removal close the host.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Full-screen host of one fragment, named by class in the intent. The fragment gets the caller's
 * arguments; what it sets with setResult goes back to the fragment or activity that opened it.
 */
public class SimpleActivity extends ZMActivity {
    /**
     * These keys are read back in onCreate, getContentFragment and finish, so a renamed key
     * silently drops its setting.
     */
    public static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
    public static final String EXTRA_FRAGMENT_ARGS = "fragmentArguments";
    public static final String EXTRA_SESSION_TYPE = "sessionType";
    public static final String EXTRA_SHOW_TYPE = "showType";
    public static final String EXTRA_HIDE_KEYBOARD = "hideKeyboard";
    public static final String EXTRA_ANIM_TYPE = "animType";

    /** 1: slides in from the right; 2: fades in. Anything else opens without animation. */
    public static final int ANIM_SLIDE = 1;
    public static final int ANIM_FADE = 2;

    /** Lets the hosted fragment take the back key and the search key first. */
    public interface ActionListener {
        boolean onBackPressed();

        boolean onSearchRequested();
    }

    public static void show(@Nullable Fragment fragment, @NonNull String fragmentClass,
            @Nullable Bundle args, int requestCode) {
        // The shorter forms default to show type 0, the keyboard left as is, and the slide
        // animation.
        show(fragment, fragmentClass, args, requestCode, 0, false, ANIM_SLIDE);
    }

    public static void show(@Nullable Fragment fragment, @NonNull String fragmentClass,
            @Nullable Bundle args, int requestCode, boolean hideKeyboard) {
        show(fragment, fragmentClass, args, requestCode, 0, hideKeyboard, ANIM_SLIDE);
    }

    public static void show(@Nullable Fragment fragment, @NonNull String fragmentClass,
            @Nullable Bundle args, int requestCode, boolean hideKeyboard, int animType) {
        show(fragment, fragmentClass, args, requestCode, 0, hideKeyboard, animType);
    }

    /** Opened for a result to the fragment; a detached or missing fragment opens nothing. */
    public static void show(@Nullable Fragment fragment, @NonNull String fragmentClass,
            @Nullable Bundle args, int requestCode, int showType, boolean hideKeyboard, int animType) {
        // An activity is needed both to build the intent against and to run the transition, so an
        // unattached fragment opens nothing.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        // The session type is always 0 on this path; only the activity overload passes one
        // through.
        Intent intent = createIntent(fragment.getActivity(), 0, fragmentClass, args, showType, hideKeyboard, animType);
        fragment.startActivityForResult(intent, requestCode);
        // Called right after the start, so the transition applies to this launch.
        applyOpenAnimation(fragment.getActivity(), animType);
    }

    /** Opened from an activity; a request code of 0 or less asks for no result. */
    public static void show(@Nullable ZMActivity activity, int sessionType, @NonNull String fragmentClass,
            @Nullable Bundle args, int requestCode, int showType, boolean hideKeyboard, int animType) {
        if (activity == null) {
            return;
        }
        Intent intent = createIntent(activity, sessionType, fragmentClass, args, showType, hideKeyboard, animType);
        // For example, a request code of 0 or -1 uses startActivity, so no result callback ever
        // arrives.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        applyOpenAnimation(activity, animType);
    }

    @NonNull
    private static Intent createIntent(@NonNull Activity activity, int sessionType, @NonNull String fragmentClass,
            @Nullable Bundle args, int showType, boolean hideKeyboard, int animType) {
        Intent intent = new Intent(activity, SimpleActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass);
        // A null Bundle becomes an empty one, so the hosted fragment always gets non-null
        // arguments.
        intent.putExtra(EXTRA_FRAGMENT_ARGS, args == null ? new Bundle() : args);
        intent.putExtra(EXTRA_SESSION_TYPE, sessionType);
        intent.putExtra(EXTRA_SHOW_TYPE, showType);
        intent.putExtra(EXTRA_HIDE_KEYBOARD, hideKeyboard);
        intent.putExtra(EXTRA_ANIM_TYPE, animType);
        return intent;
    }

    /**
     * Only the two known types change the transition; any other value keeps the system default.
     */
    private static void applyOpenAnimation(@NonNull Activity activity, int animType) {
        if (animType == ANIM_SLIDE) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        } else if (animType == ANIM_FADE) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_HIDE_KEYBOARD, false)) {
            // Keeps the soft keyboard hidden when the window first gains focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // The page closing itself (removed from the manager) closes its host too.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // Only the fragment added under the class-name tag closes the host. Other
                // fragments detaching here do not, and neither does a detach during rotation or
                // finishing.
                if (f.getTag() != null && f.getTag().equals(getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS))
                        && !isChangingConfigurations() && !isFinishing()) {
                    finish();
                }
            }
        }, false);
        // After a re-creation the fragment manager has restored the fragment already.
        if (savedInstanceState != null) {
            return;
        }
        String fragmentClass = intent.getStringExtra(EXTRA_FRAGMENT_CLASS);
        Fragment fragment;
        try {
            // A null class name also throws here and lands in the catch. So does a class that is
            // not a Fragment, through the cast.
            fragment = (Fragment) Class.forName(fragmentClass).newInstance();
        } catch (Exception e) {
            // Nothing to show: an unknown class or one without a public no-argument constructor.
            finish();
            return;
        }
        Bundle args = intent.getBundleExtra(EXTRA_FRAGMENT_ARGS);
        // Checked again for intents not built by createIntent, which might lack the arguments
        // extra.
        fragment.setArguments(args == null ? new Bundle() : args);
        // commitNow adds the fragment before onCreate returns, so getContentFragment can find it
        // by tag immediately.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, fragmentClass)
                .commitNow();
    }

    @Nullable
    private Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentByTag(getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS));
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getContentFragment();
        // The fragment gets the key first, and returning true consumes it.
        if (fragment instanceof ActionListener && ((ActionListener) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onSearchRequested() {
        Fragment fragment = getContentFragment();
        if (fragment instanceof ActionListener && ((ActionListener) fragment).onSearchRequested()) {
            return true;
        }
        return super.onSearchRequested();
    }

    @Override
    public void finish() {
        super.finish();
        // A missing extra reads as 0, so no closing animation is applied.
        int animType = getIntent().getIntExtra(EXTRA_ANIM_TYPE, 0);
        if (animType == ANIM_SLIDE || animType == ANIM_FADE) {
            // Runs after super.finish so that it sets the exit transition of this finish.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
