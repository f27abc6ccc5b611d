/*
 * Hosts the main tabbed screen. Each tab button maps by its position to a tab index, and selectTab
 * swaps the content pane to that tab's fragment, picked by class name from the phone or tablet
 * list. The tab comes from saved state, else from the launch intent, else Home, and it is saved
 * again on recreation. On a phone, the Phone tab switches to the call view while a call is
 * running. A tab whose class cannot be built shows a notice instead.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.tablet.TabletBaseFragment;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.view.sip.SipCallFragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The home screen: six tabs (Home, Meetings, Chats, Contacts, Phone, Settings). A phone shows each
 * tab's own screen; a tablet (smallest width 600dp and up) shows each tab's two-pane host. Tabs are
 * named by class, as the route bundles name their fragments.
 */
public class IMActivity extends ZMActivity implements View.OnClickListener {
    public static final String EXTRA_TAB = "selectedTab";

    public static final int TAB_HOME = 0;
    public static final int TAB_MEETINGS = 1;
    public static final int TAB_CHATS = 2;
    public static final int TAB_CONTACTS = 3;
    public static final int TAB_PHONE = 4;
    public static final int TAB_SETTINGS = 5;

    /**
     * The index order must match the TAB_ constants and TAB_BUTTONS, since one tab index picks the
     * entry in all three arrays.
     */
    private static final String[] PHONE_TABS = {
            "com.belrozo.videobox.fragment.callroo.HomeFragment",
            "com.belrozo.videobox.fragment.MeetingsListFragment",
            "com.belrozo.videobox.fragment.MMChatsListFragment",
            "com.belrozo.videobox.fragment.IMAddrBookListFragment",
            "com.belrozo.videobox.view.sip.SipDialpadHostFragment",
            "com.belrozo.videobox.fragment.SettingFragment",
    };

    private static final String[] TABLET_TABS = {
            "com.belrozo.videobox.fragment.tablet.HomeTabFragment",
            "com.belrozo.videobox.fragment.tablet.MeetingsTabFragment",
            "com.belrozo.videobox.fragment.tablet.ChatsTabFragment",
            "com.belrozo.videobox.fragment.tablet.ContactsTabFragment",
            "com.belrozo.videobox.fragment.tablet.PhoneTabFragment",
            "com.belrozo.videobox.fragment.tablet.SettingsTabFragment",
    };

    private static final int[] TAB_BUTTONS = {
            R.id.tabHome, R.id.tabMeetings, R.id.tabChats, R.id.tabContacts, R.id.tabPhone, R.id.tabSettings,
    };

    /**
     * Starts at -1 so that the first selectTab call, including the one after recreation, always
     * builds the content instead of being skipped as already shown.
     */
    private int selectedTab = -1;

    /** Opens the home screen; clearTop brings back the one already in the task. */
    public static void show(@NonNull Activity activity, boolean clearTop) {
        Intent intent = new Intent(activity, IMActivity.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
    }

    public boolean isTabletLayout() {
        // smallestScreenWidthDp ignores orientation, so turning the device never switches between
        // the phone and tablet lists.
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_im_activity);
        for (int id : TAB_BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        // Saved state wins over the intent, so a rotation keeps the tab the user was on. An index
        // outside 0 to 5 is ignored by selectTab, which leaves no tab selected.
        int tab = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_TAB, TAB_HOME)
                : getIntent().getIntExtra(EXTRA_TAB, TAB_HOME);
        selectTab(tab);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TAB, selectedTab);
    }

    @Override
    public void onClick(View v) {
        // A button's position in TAB_BUTTONS is its tab index. A click on any other view does
        // nothing.
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            if (v.getId() == TAB_BUTTONS[i]) {
                selectTab(i);
                return;
            }
        }
    }

    /** A tablet tab pops its own right pane first. */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.imContent);
        if (current instanceof TabletBaseFragment && ((TabletBaseFragment) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /** Shows the tab's screen; a tab already shown is left as it is. */
    public void selectTab(int tab) {
        // Out-of-range indexes and the tab already shown are ignored. For example, calling
        // selectTab(4) twice rebuilds nothing the second time.
        if (tab < TAB_HOME || tab > TAB_SETTINGS || tab == selectedTab) {
            return;
        }
        selectedTab = tab;
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            findViewById(TAB_BUTTONS[i]).setSelected(i == tab);
        }
        String className = (isTabletLayout() ? TABLET_TABS : PHONE_TABS)[tab];
        CmmSIPCallManager calls = CmmSIPCallManager.getInstance();
        // The override needs all four call-manager conditions. If any of them fails, the Phone tab
        // keeps the dialpad host class.
        if (tab == TAB_PHONE && !isTabletLayout() && !calls.shouldShowDialpad()
                && !calls.isCallViewDisabled() && calls.shouldShowCallView()) {
            // A running call: the phone shows its call view, as the tablet's phone tab does.
            className = SipCallFragment.class.getName();
        }
        FragmentManager fm = getSupportFragmentManager();
        // The class name doubles as the fragment tag, so a fragment the manager already holds,
        // such as one restored after rotation, is reused instead of being built again.
        Fragment fragment = fm.findFragmentByTag(className);
        TextView unavailable = findViewById(R.id.txtTabUnavailable);
        if (fragment == null) {
            try {
                fragment = fm.getFragmentFactory().instantiate(getClassLoader(), className);
            } catch (Fragment.InstantiationException e) {
                // The tab's screen is not part of this build: the tab shows a plain notice.
                fragment = null;
            }
        }
        unavailable.setVisibility(fragment == null ? View.VISIBLE : View.GONE);
        Fragment current = fm.findFragmentById(R.id.imContent);
        if (fragment == null) {
            if (current != null) {
                // The old tab's fragment is removed so that it does not stay visible under the
                // notice.
                fm.beginTransaction().remove(current).commitNow();
            }
            return;
        }
        // commitNow applies the change at once, so findFragmentById in onBackPressed or in the
        // next selectTab already sees the new tab's fragment.
        fm.beginTransaction().replace(R.id.imContent, fragment, className).commitNow();
    }
}
