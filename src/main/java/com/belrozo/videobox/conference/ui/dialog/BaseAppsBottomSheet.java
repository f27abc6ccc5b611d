/*
 * Shows the conference's apps in a bottom sheet list whose first row is a header with a linked
 * description, followed by one row per app item. onViewCreated pulls the item helpers from the
 * default conference's app manager and gives them to the adapter. Tapping a row opens the app's
 * learn-more link, or, when no link is stored yet, requests one and shows a spinner. Subclasses
 * feed results back through updateItemIcon and showLearnMoreLink, which find rows by app id, patch
 * the helper and refresh that row through the adapter's data-index update.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conference.model.data.ConfAppResult;
import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.util.UrlOpener;
import com.belrozo.videobox.util.ZmViewUtil;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.BaseBottomSheetFragment;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.HtmlLinkUtil;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

public abstract class BaseAppsBottomSheet extends BaseBottomSheetFragment {

    private static final String TAG = "ZmBaseAppsWithRealTimeAccessBottomSheet";

    @Nullable
    protected RecyclerView appsRecyclerView;

    /**
     * Helper list searched by updateItemIcon and showLearnMoreLink; its indexes are data indexes,
     * passed straight to adapter.update, which adds the header offset itself.
     */
    @NonNull
    List<CmmConfAppMgr.ConfAppItemHelper> appItems = new ArrayList<>();

    @NonNull
    AppsAdapter adapter = new AppsAdapter(getContext());

    /**
     * Skips when the list was never set up or the result lacks an app id or icon path. Every row
     * whose item id matches gets the new path, so duplicate ids all update; a match at index 2
     * calls update(2, helper), which notifies adapter row 3.
     */
    protected void updateItemIcon(@NonNull ConfAppResult result) {
        if (appsRecyclerView == null) {
            return;
        }
        String appId = result.getAppId();
        if (StringUtils.isEmptyOrNull(appId) || StringUtils.isEmptyOrNull(result.getIconLocalPath())) {
            return;
        }
        int i = 0;
        for (CmmConfAppMgr.ConfAppItemHelper helper : appItems) {
            if (helper.getConfAppItem().getId().equals(appId)) {
                helper.setIconLocalPath(result.getIconLocalPath());
                adapter.update(i, helper);
            }
            i++;
        }
    }

    /**
     * Ends the loading state that openLearnMore starts: matching rows get their loading flag
     * cleared and are rebound, hiding the spinner and showing the open-link icon, then the link
     * opens with an empty title. A missing view, URL or app id leaves the flag set.
     */
    protected void showLearnMoreLink(@NonNull ConfAppResult result) {
        String url = result.getLearnMoreLink();
        if (appsRecyclerView == null || StringUtils.isEmptyOrNull(url)) {
            return;
        }
        String appId = result.getAppId();
        if (StringUtils.isEmptyOrNull(appId)) {
            return;
        }
        int i = 0;
        for (CmmConfAppMgr.ConfAppItemHelper helper : appItems) {
            if (helper.getConfAppItem().getId().equals(appId)) {
                helper.setLoadingLearnMoreLink(false);
                adapter.update(i, helper);
            }
            i++;
        }
        UrlOpener.openUrl(this, url, "");
    }

    /**
     * Load the content view from inflater.
     * @return return the loaded content view.
     */
    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.zm_apps_with_real_time_access_bottom_sheet,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appsRecyclerView = view.findViewById(R.id.recyclerViewApps);
        final CmmConfAppMgr confAppMgr = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
        // Each early return leaves the list empty with no adapter attached: no app manager, no
        // recycler view in the layout, or prepareForAnalysis(true) returning false.
        if (confAppMgr == null) {
            return;
        }
        if (appsRecyclerView == null) {
            return;
        }
        if (!CmmConfAppMgr.prepareForAnalysis(true)) {
            return;
        }
        // The fetched list is both kept in appItems and given to the adapter, so the lookup loops
        // can use appItems indexes as adapter data indexes.
        List<CmmConfAppMgr.ConfAppItemHelper> helpers = confAppMgr.getConfAppItemHelpers(true);
        appItems = helpers;
        adapter.setData(helpers);
        appsRecyclerView.setVisibility(View.VISIBLE);
        appsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // RecyclerView only allows setHasStableIds while the adapter has no observers, which is
        // why this runs before setAdapter.
        if (AccessibilityUtil.isSpokenFeedbackEnabled(getContext())) {
            appsRecyclerView.setItemAnimator(null);
            adapter.setHasStableIds(true);
        }
        appsRecyclerView.setAdapter(adapter);
    }

    /**
     * Row for one app: icon, name, used-by text, a spinner or open-link icon, and four icons for
     * the audio, video, chat and files support flags. It keeps the position and helper from the
     * last bind for click handling.
     */
    private static class AppItemViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder
            implements View.OnClickListener {
        @Nullable
        AvatarView avatarView;
        @Nullable
        TextView titleView;
        @Nullable
        TextView usedByView;
        @Nullable
        View usedByPanel;
        @Nullable
        View progressBar;
        @Nullable
        View openUrlView;
        @Nullable
        View audioIcon;
        @Nullable
        View videoIcon;
        @Nullable
        View chatIcon;
        @Nullable
        View filesIcon;

        /**
         * Adapter position including the header row, recorded at bind time.
         */
        private int position = 0;
        @Nullable
        private CmmConfAppMgr.ConfAppItemHelper helper;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.imgAppIcon);
            titleView = itemView.findViewById(R.id.txtAppName);
            usedByView = itemView.findViewById(R.id.txtUsedBy);
            usedByPanel = itemView.findViewById(R.id.panelUsedBy);
            progressBar = itemView.findViewById(R.id.processbar);
            openUrlView = itemView.findViewById(R.id.imgOpenUrl);
            audioIcon = itemView.findViewById(R.id.icAudio);
            videoIcon = itemView.findViewById(R.id.icVideo);
            chatIcon = itemView.findViewById(R.id.icChat);
            filesIcon = itemView.findViewById(R.id.icFiles);
        }

        /**
         * Swaps the open-link icon for the spinner directly on the views; since the flag is also
         * set on the helper, a later rebind of this row keeps the spinner until showLearnMoreLink
         * clears it.
         */
        private void showLoading() {
            if (helper != null) {
                helper.setLoadingLearnMoreLink(true);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (openUrlView != null) {
                openUrlView.setVisibility(View.GONE);
            }
        }

        /**
         * Nothing is bound unless every child view was found and the helper is non-null; only then
         * are position and helper stored, so a skipped bind keeps the previous values for clicks.
         */
        public void bind(int position, @Nullable CmmConfAppMgr.ConfAppItemHelper helper) {
            if (avatarView == null
                    || titleView == null
                    || usedByView == null
                    || usedByPanel == null
                    || progressBar == null
                    || openUrlView == null
                    || audioIcon == null
                    || videoIcon == null
                    || chatIcon == null
                    || filesIcon == null) {
                return;
            }
            if (helper == null) {
                return;
            }
            this.position = position;
            this.helper = helper;
            // A missing app manager stops the bind after position and helper have already been
            // replaced.
            CmmConfAppMgr confAppMgr = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
            if (confAppMgr == null) {
                return;
            }
            if (this.helper == null) {
                return;
            }
            String title = this.helper.getConfAppItem().getName();
            if (!StringUtils.isEmptyOrNull(title)) {
                titleView.setText(title);

                // set the content description for open learn more
                VideoBoxApplication app = VideoBoxApplication.getNonNullInstance();
                String desc = app.getString(R.string.zm_third_app_notice_learn_more_133459, title);
                openUrlView.setContentDescription(desc);
            }
            avatarView.show(this.helper.getAvatarParamsBuilder());
            avatarView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            usedByView.setVisibility(View.VISIBLE);
            usedByView.setText(this.helper.getUsedByInfo());
            usedByPanel.setOnClickListener(this);
            openUrlView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // The loading flag picks exactly one of the spinner and the open-link icon to show.
            progressBar.setVisibility(this.helper.isLoadingLearnMoreLink() ? View.VISIBLE : View.GONE);
            openUrlView.setVisibility(this.helper.isLoadingLearnMoreLink() ? View.GONE : View.VISIBLE);
            audioIcon.setVisibility(this.helper.isSupportAudio() ? View.VISIBLE : View.GONE);
            videoIcon.setVisibility(this.helper.isSupportVideo() ? View.VISIBLE : View.GONE);
            chatIcon.setVisibility(this.helper.isSupportChat() ? View.VISIBLE : View.GONE);
            filesIcon.setVisibility(this.helper.isSupportFiles() ? View.VISIBLE : View.GONE);
        }

        /**
         * Does nothing without a bound helper, an app manager or a host activity. The used-by
         * panel shows the user list only when the helper asks for it and otherwise falls back to
         * the learn-more link; a row at adapter position 3 opens the dialog for index 2.
         */
        @Override
        public void onClick(View view) {
            if (helper == null) {
                return;
            }
            CmmConfAppMgr confAppMgr = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
            if (confAppMgr == null) {
                return;
            }
            final ZMActivity activity = ZmViewUtil.findHostActivity(view);
            if (activity == null) {
                return;
            }
            if (view == itemView || view == openUrlView) { // open learn more link for app
                openLearnMore(activity, confAppMgr);
            }  else if (view == usedByPanel) { // show user list joined the app
                if (!helper.needShowUserList()) {
                    openLearnMore(activity, confAppMgr);
                } else {
                    // the adapter position includes the header, so -1
                    MeetingUIHelper.showMeetingDialog(activity, this.position - 1);
                }
            }
        }

        /**
         * A stored link opens at once, titled with the app name; an empty or null link instead
         * asks the manager for it by app id and switches the row to loading until
         * showLearnMoreLink clears the flag for that id.
         */
        public void openLearnMore(@NonNull ZMActivity host, @NonNull CmmConfAppMgr mgr) {
            if (helper == null) {
                return;
            }
            String link = helper.getConfAppItem().getLearnMoreLink();
            if (StringUtils.isEmptyOrNull(link)) {
                // request to get the learn more link
                mgr.requestConfAppLearnMoreLink(this.helper.getConfAppItem().getId());
                showLoading();
            } else {
                // open the link
                UrlOpener.openUrl(host, link, this.helper.getConfAppItem().getName());
            }
        }
    }

    /**
     * Header row showing the manager's description title and its summary with clickable links.
     */
    private static class HeaderViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {

        @Nullable
        private final TextView titleView;
        @Nullable
        private final TextView descView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtAppsTitle);
            descView = itemView.findViewById(R.id.txtAppsDesc);
        }

        public void bind() {
            CmmConfAppMgr confAppMgr = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
            if (confAppMgr == null) {
                return;
            }
            if (titleView == null || descView == null) {
                return;
            }
            titleView.setText(
                    StringUtils.safeString(confAppMgr.getConfAppDescriptionTitle()));
            // The summary is built as HTML, so plain newlines are turned into <br> tags to keep
            // its line breaks.
            String desc = StringUtils.safeString(confAppMgr.getConfAppDescriptionSummary())
                    .replace("\n", "<br>");
            descView.setText(HtmlLinkUtil.buildLinkedText(descView.getContext(), desc,
                    new HtmlLinkUtil.LinkClickListener() {
                        @Override
                        public void onLinkClick(View view, String url, String param) {
                            ZMActivity activity = ZmViewUtil.findHostActivity(descView);
                            if (activity != null) {
                                UrlOpener.openUrl(activity, url, param);
                            }
                        }
                    }, false));
            // LinkMovementMethod makes the link spans respond to taps.
            descView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Adapter whose row 0 is always the header and whose rows 1..n map to data indexes 0..n-1;
     * update takes a data index, while getItem and the bind methods take adapter positions.
     */
    public static class AppsAdapter extends BaseRecyclerViewAdapter<CmmConfAppMgr.ConfAppItemHelper> {

        /**
         * Constructor method.
         */
        public AppsAdapter(Context context) {
            super(context);
        }

        /**
         * Indexes outside the data list are ignored; otherwise the element is replaced and the
         * shifted adapter row is notified.
         */
        @Override
        public void update(int position, CmmConfAppMgr.ConfAppItemHelper item) {
            if (mData == null || position > mData.size() - 1 || position < 0) {
                return;
            }
            mData.set(position, item);
            // the adapter position is offset by the header, so +1
            notifyItemChanged(position + 1);
        }

        @Override
        public boolean hasHeader() {
            return true;
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + 1; // add 1 item for header
        }

        /**
         * Just return the item after header item, so need -1
         * @param position the item position
         * @return the correspond item for the position
         */
        @Nullable
        @Override
        public CmmConfAppMgr.ConfAppItemHelper getItem(int position) {
            // Position 0 is the header and gives null, as do positions past the last row; position
            // 1 gives data index 0.
            if (mData == null || position > getItemCount() - 1 || position <= 0) {
                return null;
            }
            return mData.get(position - 1);
        }

        /**
         * Type 1 is the header and type 2 an app row; onCreateViewHolder relies on the same
         * values.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) { // header
                return 1;
            }
            return 2; // app item
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) { // header
                View contentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.zm_apps_with_real_time_access_bottom_sheet_header,
                                parent, false);
                return new HeaderViewHolder(contentView);
            }
            View contentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zm_app_with_real_time_access_item,
                            parent, false);
            return new AppItemViewHolder(contentView);
        }

        /**
         * The holder's class is checked as well as the position, so a holder of the wrong type is
         * left unbound instead of failing a cast.
         */
        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            if (position == 0) {
                if (holder instanceof HeaderViewHolder) {
                    ((HeaderViewHolder) holder).bind();
                }
            } else {
                if (holder instanceof AppItemViewHolder) {
                    ((AppItemViewHolder) holder).bind(position, getItem(position));
                }
            }
        }
    }

}
