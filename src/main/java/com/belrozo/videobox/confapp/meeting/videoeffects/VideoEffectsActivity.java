/*
 * Shows a camera preview above a row of tab buttons and a ViewPager, where each enabled tab
 * (backgrounds, filters, effects) is one page fragment. The tab list comes from the intent extra
 * written by show(); onCreate reads it, setupViews wires only those tab buttons and the adapter,
 * and then the first tab is selected. Tab taps and page swipes both go through switchToTab, which
 * keeps the highlighted button, mSelectedTab and the pager position in step and reloads the
 * per-tab settings row. The preview camera runs between onResume and onPause, and close and
 * onDestroy release the preview and clean up the shared ZmVideoEffectsMgr singleton.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.preview.ZmPreviewVideoView;
import com.belrozo.videobox.confapp.meeting.videoeffects.studioeffect.ZmStudioEffectFragment;
import com.belrozo.videobox.confapp.meeting.videoeffects.videofilter.ZmVideoFilterFragmentImpl;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundFragment;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.UISessionManager;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.IntentLauncher;
import com.belrozo.videobox.util.MeetingSettingsUtil;
import com.belrozo.videobox.util.ZMPolicyDataHelper;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import java.util.ArrayList;

import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.app.ZMMeetingActivity;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.widget.ZMCheckedTextView;
import us.zoom.videomeetings.R;

/**
 * One click listener serves every button here; onClick tells them apart by view identity, and tab
 * buttons by their Tab tag.
 */
public class VideoEffectsActivity extends ZMMeetingActivity implements View.OnClickListener {
    /**
     * Intent extra key holding a serialized ArrayList of Tab; show() writes it and onCreate reads
     * it back.
     */
    private static final String EXTRA_TAB_LIST = "extra_tab_list";

    private static final String TAG = "VideoEffectsActivity";

    /**
     * Indexed by Tab.ordinal(), so it has a slot for every tab even when that tab is disabled;
     * setupViews fills all three slots but only wires up the enabled ones.
     */
    private final TextView mAllTabsBtn[] = new TextView[Tab.values().length];

    private View mBtnClose;

    private TextView mBtnEdit;

    @Nullable
    private ZmPreviewVideoView mVideoView;

    private View mContainerApplyToAll;
    private View mContainerMirrorMyVideo;
    private ZMCheckedTextView mChkApplyToAll;
    private ZMCheckedTextView mChkMirrorMyVideo;

    private ViewPager mViewPager;

    /**
     * The order of this list is the page order: page i of the pager shows mEnabledTabs.get(i). It
     * stays empty unless the launching intent supplies a list.
     */
    @NonNull
    private ArrayList<Tab> mEnabledTabs = new ArrayList<>();

    /**
     * Null until the first switchToTab; selectTab compares against it to skip reselecting the same
     * tab.
     */
    @Nullable
    private Tab mSelectedTab;

    @Nullable
    private VEPagerAdapter mAdapter;

    /**
     * Does nothing unless accessibility is on and a tab is selected; it reads out the same
     * selected-item text that selectTab sets as the content description.
     */
    private void announceSelectedTab() {
        if (!AccessibilityUtil.isAccessibilityEnabled(this) || mSelectedTab == null) {
            return;
        }
        TextView tab = mAllTabsBtn[mSelectedTab.ordinal()];
        AccessibilityUtil.announceForAccessibility(tab, getString(R.string.zm_mm_search_global_item_selected_acc_text_212356,
                tab.getText().toString()));
    }

    /**
     * The preview is released and the effects manager cleaned up before finish(), the same steps
     * onDestroy runs.
     */
    private void close() {
        if (mVideoView != null) {
            mVideoView.release();
        }
        ZmVideoEffectsMgr.getInstance().cleanUp();
        finish();
    }

    /**
     * Flips the shared edit mode in ZmVideoEffectsMgr; the label shows what the next tap does, so
     * it reads Done while editing and Edit otherwise. The content description is rebuilt because
     * the label text just changed.
     */
    private void edit() {
        if (mBtnEdit == null) {
            return;
        }
        if (ZmVideoEffectsMgr.getInstance().isInEditMode()) {
            mBtnEdit.setText(R.string.zm_btn_edit);
            ZmVideoEffectsMgr.getInstance().setInEditMode(false);
        } else {
            mBtnEdit.setText(R.string.zm_btn_done);
            ZmVideoEffectsMgr.getInstance().setInEditMode(true);
        }
        mBtnEdit.setContentDescription(getResources().getString(R.string.zm_accessibility_button_99142,
                mBtnEdit.getText().toString()));
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, so the header does not
     * shift when leaving the Backgrounds tab.
     */
    private void refreshEditBtn() {
        if (mBtnEdit == null) {
            return;
        }
        mBtnEdit.setVisibility(mSelectedTab == Tab.Backgrounds ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds a description of the form "label, checked-state" for a settings row, so screen
     * readers hear both the setting and its current state from the container view.
     */
    private void refreshSettingAccesibility(@Nullable View view,
                                               @Nullable ZMCheckedTextView checkView,
                                               int strRes) {
        if (view == null || checkView == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        Resources res = getResources();
        builder.append(res.getString(strRes));
        builder.append(", ");
        if (checkView.isChecked()) {
            builder.append(res.getString(R.string.zm_accessibility_checked_switch_49169));
        } else {
            builder.append(res.getString(R.string.zm_accessibility_not_checked_switch_49169));
        }
        view.setContentDescription(builder.toString());
    }

    /**
     * The apply-to-all checkbox is shared by all tabs, so its state is reloaded from a different
     * setting for each tab. For Backgrounds it is checked when the filter type is 1, matching
     * toggleApplyToAll, which writes 1 when checked and 2 when unchecked.
     */
    private void refreshSettings() {
        if (mChkApplyToAll != null) {

            if (mSelectedTab == Tab.Backgrounds) {
                mChkApplyToAll.setChecked(MeetingSettingsUtil.getVideoFilterType() == 1);
            } else if (mSelectedTab == Tab.Filters) {
                mChkApplyToAll.setChecked(MeetingSettingsUtil.isVideoFilterPersisted());
            } else if (mSelectedTab == Tab.Effects) {
                mChkApplyToAll.setChecked(MeetingSettingsUtil.isStudioEffectPersisted());
            }
        }
        if (mChkMirrorMyVideo != null) {
            // The mirror checkbox is passed as both arguments so MdmPolicyHelper sets its state
            // again on each tab change.
            MdmPolicyHelper.applyMirrorSetting(mChkMirrorMyVideo, mChkMirrorMyVideo);
        }

    }

    /**
     * The early return also stops a loop: mSelectedTab is set before setCurrentItem, so the
     * onPageSelected callback that follows reaches this method with the same tab and returns here.
     */
    private void selectTab(@NonNull Tab tab) {
        if (tab == mSelectedTab) {
            return;
        }

        TextView view = mAllTabsBtn[tab.ordinal()];

        view.setTextColor(getResources().getColor(R.color.zm_v1_white_500));
        view.setBackgroundResource(R.drawable.zm_video_effects_tab_item_bg_selected);
        view.setContentDescription(getResources().getString(R.string.zm_mm_search_global_item_selected_acc_text_212356,
                view.getText().toString()));

        mSelectedTab = tab;
        // The pager is moved only when it shows a different tab. Example: enabled tabs [Filters,
        // Effects], pager on page 0, user taps Effects: get(0) is Filters, so
        // setCurrentItem(indexOf(Effects)) moves to page 1. When the call comes from a swipe the
        // pager is already on the right page and nothing moves.
        if (this.mViewPager != null && mSelectedTab != mEnabledTabs.get(this.mViewPager.getCurrentItem())) {
            this.mViewPager.setCurrentItem(mEnabledTabs.indexOf(mSelectedTab));
        }
        refreshSettings();
        refreshEditBtn();
    }


    /**
     * Must run after mEnabledTabs is set, because the adapter and the tab button wiring both read
     * it.
     */
    private void setupViews() {
        mBtnClose = findViewById(R.id.btnClose);
        mBtnEdit = findViewById(R.id.btnEdit);
        mVideoView = findViewById(R.id.previewVideoView);

        mContainerApplyToAll = findViewById(R.id.containerApplyToAll);
        mContainerMirrorMyVideo = findViewById(R.id.containerMirrorMyVideo);
        mChkApplyToAll = findViewById(R.id.chkApplyToAll);
        mChkMirrorMyVideo = findViewById(R.id.chkMirrorMyVideo);

        mViewPager = findViewById(R.id.viewPager);

        mAllTabsBtn[Tab.Backgrounds.ordinal()] = findViewById(R.id.tabItemBackgrounds);
        mAllTabsBtn[Tab.Filters.ordinal()] = findViewById(R.id.tabItemFilters);
        mAllTabsBtn[Tab.Effects.ordinal()] = findViewById(R.id.tabItemEffects);

        mAdapter = new VEPagerAdapter(getSupportFragmentManager());

        // The Tab tag set here is what onClick uses to recognize a tab button; buttons of disabled
        // tabs get no listener or tag and keep the visibility the layout gives them.
        for (Tab enabledTab : mEnabledTabs) {
            if (mAllTabsBtn[enabledTab.ordinal()] != null) {
                mAllTabsBtn[enabledTab.ordinal()].setOnClickListener(this);
                mAllTabsBtn[enabledTab.ordinal()].setTag(enabledTab);
                mAllTabsBtn[enabledTab.ordinal()].setVisibility(View.VISIBLE);
            }
        }

        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(this);
        }
        if (mBtnEdit != null) {
            mBtnEdit.setOnClickListener(this);
            mBtnEdit.setContentDescription(getResources().getString(R.string.zm_accessibility_button_99142,
                    mBtnEdit.getText().toString()));
        }
        if (mVideoView != null) {
            mVideoView.init(this, VideoRenderer.Type.VEPreview);
        }

        if (mContainerApplyToAll != null) {
            mContainerApplyToAll.setOnClickListener(this);
            refreshSettingAccesibility(mContainerApplyToAll, mChkApplyToAll,
                    R.string.zm_video_effects_apply_to_all_meeting_210764);
        }

        if (mContainerMirrorMyVideo != null) {
            mContainerMirrorMyVideo.setOnClickListener(this);
            refreshSettingAccesibility(mContainerMirrorMyVideo, mChkMirrorMyVideo,
                    R.string.zm_video_effects_mirror_my_video_210764);
        }

        if (mViewPager != null) {
            // Keeping two pages on each side of the current one means that with at most three tabs
            // every page fragment stays created while swiping.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setAdapter(mAdapter);
            mViewPager.addOnPageChangeListener(new OnPageChangeListener());
        }
    }

    /**
     * A null context is a silent no-op, and any exception from building or launching the intent is
     * caught and dropped, so the caller gets no sign of failure.
     */
    public static void show(@Nullable Context context, @NonNull ArrayList<Tab> enabledTabs) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, VideoEffectsActivity.class);
            intent.putExtra(EXTRA_TAB_LIST, enabledTabs);
            IntentLauncher.startActivity(context, intent);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Highlights the matching enabled tab and resets the others. If the tab is not in
     * mEnabledTabs, every button is unselected and mSelectedTab is left unchanged.
     */
    private void switchToTab(@NonNull Tab tab) {
        for (Tab enabledTab : mEnabledTabs) {
            if (enabledTab == tab) {
                selectTab(enabledTab);
            } else {
                unselectTab(enabledTab);
            }
        }
    }

    /**
     * The checkbox is flipped first and the new value is written to the setting for the current
     * tab; with no tab selected only the checkbox changes.
     */
    private void toggleApplyToAll() {
        if (mChkApplyToAll != null) {

            boolean isChecked = !mChkApplyToAll.isChecked();
            mChkApplyToAll.setChecked(isChecked);

            if (mSelectedTab == Tab.Backgrounds) {
                MeetingSettingsUtil.setVideoFilterType(isChecked ? 1 : 2);
            } else if (mSelectedTab == Tab.Filters) {
                MeetingSettingsUtil.setVideoFilterSettingPersist(isChecked);
            } else if (mSelectedTab == Tab.Effects) {
                MeetingSettingsUtil.setStudioEffectSettingPersist(isChecked);
            }
            refreshSettingAccesibility(mContainerApplyToAll, mChkApplyToAll,
                    R.string.zm_video_effects_apply_to_all_meeting_210764);
        }
    }

    private void toggleMirrorMyVideo() {
        if (mChkMirrorMyVideo != null) {
            boolean isChecked = !mChkMirrorMyVideo.isChecked();
            mChkMirrorMyVideo.setChecked(isChecked);
            // The second policy is written only when setting the first one returns true.
            if (ZMPolicyDataHelper.getInstance().setBooleanPolicy(82, isChecked)) {
                ZMPolicyDataHelper.getInstance().setBooleanPolicy(327, true);
            }
            if (mVideoView != null) {
                VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
                if (videoSessionMgr != null) {
                    // The preview's mirror mode is re-applied at once, choosing 0 or 3 from the
                    // MDM video policy value; this is skipped when there is no preview or no video
                    // session object.
                    int mirrorType = MdmPolicyHelper.getVideoPolicyValue() ? 0 : 3;
                    videoSessionMgr.setMirrorEffect(mVideoView.getRenderInfo(), mirrorType);
                }
            }
            refreshSettingAccesibility(mContainerMirrorMyVideo, mChkMirrorMyVideo,
                    R.string.zm_video_effects_mirror_my_video_210764);
        }
    }

    private void unselectTab(@NonNull Tab tab) {
        TextView view = mAllTabsBtn[tab.ordinal()];
        view.setTextColor(getResources().getColor(R.color.zm_v1_white_alpha54));
        view.setBackgroundResource(R.drawable.zm_video_effects_tab_item_bg_normal);
        view.setContentDescription(view.getText().toString());
    }

    /**
     * The transition is overridden after super.finish() so the shrink animations replace the
     * default exit animation, including the early finish in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zm_shrink_in, R.anim.zm_shrink_out);
    }

    @Nullable
    public ZmPreviewVideoView getVideoView() {
        return mVideoView;
    }

    @Override
    public void onClick(View v) {
        // Fixed controls are matched by identity first; any other view carrying a Tab tag is a tab
        // button, and its selection is announced after the switch.
        if (v == mBtnClose) {
            close();
        } else if (v == mBtnEdit) {
            edit();
        } else if (v == mContainerApplyToAll) {
            toggleApplyToAll();
        } else if (v == mContainerMirrorMyVideo) {
            toggleMirrorMyVideo();
        } else if (v.getTag() instanceof Tab) {
            switchToTab((Tab) v.getTag());
            announceSelectedTab();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The content view and portrait lock are set before the Mainboard check, so an early
        // finish still has a valid window.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_activity_video_effects);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Mainboard mainboard = Mainboard.getMainboard();
        // Without an initialized Mainboard the activity closes before it registers with
        // UISessionManager or builds its views.
        if (mainboard == null || !mainboard.isInitialized()) {
            finish();
            return;
        }

        UISessionManager.getInstance().onActivityCreate(this, ZmContextGroupSessionType.CONF_VIDEO_EFFECTS);

        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null, and the list then stays empty.
            ArrayList<Tab> enabledTabs = (ArrayList<Tab>)intent.getSerializableExtra(EXTRA_TAB_LIST);
            mEnabledTabs = enabledTabs == null ? mEnabledTabs : enabledTabs;
        }

        setupViews();

        // With no enabled tabs nothing is selected and the pager has no pages.
        if (mEnabledTabs.size() > 0) {
            switchToTab(mEnabledTabs.get(0));
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.release();
        }
        ZmVideoEffectsMgr.getInstance().cleanUp();
        super.onDestroy();
        UISessionManager.getInstance().onActivityDestroy(this);
    }

    /**
     * Returning false leaves fling gestures unconsumed by this activity.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // The camera preview is stopped whenever the activity leaves the foreground and is
            // restarted in onResume.
            mVideoView.stopRunning();
        }
        UISessionManager.getInstance().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            // If no valid camera id is found, the preview stays stopped for this resume.
            String cameraId = VideoUtils.getValidCameraId(true);
            if (cameraId != null) {
                mVideoView.startRunning(cameraId);
            }
        }
        UISessionManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UISessionManager.getInstance().onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UISessionManager.getInstance().onActivityStop(this);
    }

    /**
     * Ordinals index mAllTabsBtn. A new constant also needs its button looked up in setupViews and
     * a case in getItem, which otherwise falls back to the backgrounds page.
     */
    public enum Tab {
        Backgrounds,
        Filters,
        Effects
    }

    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {

        }

        /**
         * The swipe path: it goes through the same switchToTab as a tap, so the buttons and
         * settings row follow the pager.
         */
        @Override
        public void onPageSelected(int position) {
            switchToTab(mEnabledTabs.get(position));
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment reaches the
     * resumed state, and the pages kept offscreen stay at most started.
     */
    private class VEPagerAdapter extends FragmentStatePagerAdapter {

        public VEPagerAdapter(@NonNull FragmentManager fragmanager) {
            super(fragmanager,FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return mEnabledTabs.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is created each time the pager asks for one, and any tab without a
            // case here gets the virtual background fragment.
            Tab tab = mEnabledTabs.get(position);
            if (tab == Tab.Backgrounds) {
                return ZmVirtualBackgroundFragment.newInstance();
            } else if (tab == Tab.Filters) {
                return ZmVideoFilterFragmentImpl.newInstance();
            } else if (tab == Tab.Effects) {
                return ZmStudioEffectFragment.newInstance();
            }
            return ZmVirtualBackgroundFragment.newInstance();
        }
    }
}
