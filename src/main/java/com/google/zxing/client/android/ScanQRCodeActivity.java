/*
 * Activity whose only content is a ScanQRCodeFragment, added once with the title from the
 * launching intent. It finishes itself when that fragment is detached, so leaving the scan screen
 * also closes the activity.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Hosts the QR-code scan screen. Started for a result, which is RESULT_OK with the decoded URL
 * under ScanQRCodeFragment.ARG_RESULT_URL; it closes when the scan screen is done.
 */
public class ScanQRCodeActivity extends ZMActivity {

    /** Opens the scan screen with the given title; the caller holds the CAMERA permission. */
    public static void show(@NonNull Activity activity, @Nullable String title, int requestCode) {
        Intent intent = new Intent(activity, ScanQRCodeActivity.class);
        // A null title is carried the same way and passed into the fragment's arguments in
        // onCreate.
        intent.putExtra(ScanQRCodeFragment.ARG_TITLE_TEXT, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument means only fragments of this activity's own manager are watched, not
        // nested ones.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        // Ignores detaching caused by the activity finishing or being recreated,
                        // so rotation does not close the screen and finish is not called twice.
                        if (f instanceof ScanQRCodeFragment && !isFinishing() && !isChangingConfigurations()) {
                            finish();
                        }
                    }
                }, false);
        // After recreation the manager restores the fragment itself, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            ScanQRCodeFragment fragment = new ScanQRCodeFragment();
            Bundle args = new Bundle();
            args.putString(ScanQRCodeFragment.ARG_TITLE_TEXT,
                    getIntent().getStringExtra(ScanQRCodeFragment.ARG_TITLE_TEXT));
            fragment.setArguments(args);
            // commitNow adds the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, ScanQRCodeFragment.class.getName())
                    .commitNow();
        }
    }
}
