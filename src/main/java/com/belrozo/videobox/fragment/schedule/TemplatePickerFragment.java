/*
 * Lets the user pick one meeting template for a given user and hands the choice to a subclass
 * through onTemplateChosen when the back button is pressed. onViewCreated reads the selected
 * template and user id from the arguments, then from saved state, which overrides them. It builds
 * the list adapter and calls reloadTemplates, which marks the matching template as selected or
 * falls back to the first item. Item clicks move the selection and refresh the adapter. The
 * description text is shown only for a nonzero template type, and tapping its link copies the
 * selected template's link to the clipboard.
 */
package com.belrozo.videobox.fragment.schedule;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserSetting;
import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.conference.dispatch.ScheduleFragmentRouter;
import com.belrozo.videobox.view.adapter.TemplateListAdapter;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.HtmlLinkUtil;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.ClipboardUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public abstract class TemplatePickerFragment extends ZMDialogFragment implements View.OnClickListener,
        TemplateListAdapter.TemplateItemClickListener {
    /**
     * Used as the key in both the fragment arguments and the saved instance state, so a restored
     * state reads the same slot that the caller filled.
     */
    private static final String ARG_SELECT_TEMPLATE_ITEM = "ARG_SELECT_TEMPLATE_ITEM";
    private static final String ARG_USER_ID = "ARG_USER_ID";
    private TemplateListAdapter mAdapter;
    /**
     * Current choice. It is passed to onTemplateChosen and drives the description visibility and
     * the copied link. It stays null only if none was passed and the list is empty.
     */
    private TemplateItem mSelectTemplate;
    @NonNull
    private List<TemplateItem> mTemplateList = new ArrayList<>();
    private TextView mTxtTitle;
    private TextView txtTemplateDesp;
    private String mUserId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_data_regions_option, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            TemplateItem item = args.getParcelable(ARG_SELECT_TEMPLATE_ITEM);
            if (item != null) {
                mSelectTemplate = item;
            }
            mUserId = args.getString(ARG_USER_ID);
        }
        // Read after the arguments so that, on recreation, the saved selection and user id win
        // over the initial ones.
        if (savedInstanceState != null) {
            mSelectTemplate = savedInstanceState.getParcelable(ARG_SELECT_TEMPLATE_ITEM);
            mUserId = savedInstanceState.getString(ARG_USER_ID);
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        txtTemplateDesp = view.findViewById(R.id.txtTemplateDesp);
        mTxtTitle = view.findViewById(R.id.txtTitle);
        mTxtTitle.setText(R.string.zm_lbl_select_template_title_220898);
        ImageButton btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The same flag configures the adapter, and only in that mode is the item animator removed
        // and stable ids requested.
        boolean isAccessible = AccessibilityUtil.isAccessibilityEnabled(getContext());
        mAdapter = new TemplateListAdapter(isAccessible);
        if (isAccessible) {
            recyclerView.setItemAnimator(null);
            mAdapter.setHasStableIds(true);
        }
        recyclerView.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(this);
        reloadTemplates();

        if (txtTemplateDesp != null) {
            String desp = getString(R.string.zm_lbl_template_details_220898);
            txtTemplateDesp.setMovementMethod(LinkMovementMethod.getInstance());
            // A tap on any link in the description copies the selected template's link; the tapped
            // url itself is ignored.
            txtTemplateDesp.setText(HtmlLinkUtil.toLinkedText(getContext(),
                    desp, (linkView, text, url) -> copyTemplateLink()));

            // In accessibility mode the whole text view also triggers the copy, so it works
            // without targeting the link span.
            if (AccessibilityUtil.isAccessibilityEnabled(getContext())) {
                txtTemplateDesp.setOnClickListener(v -> copyTemplateLink());
            }
        }
        // Runs after reloadTemplates so it sees a selection that may have just defaulted to the
        // first item.
        updateDescriptionVisibility();
    }

    /**
     * Fetches the list for mUserId and flags the entry whose id equals the current selection's.
     * For example, a saved id B with list [A, B] marks B. With no match, or no saved id, the first
     * item is marked and becomes mSelectTemplate. An empty list leaves mSelectTemplate unchanged.
     */
    private void reloadTemplates() {
        mTemplateList = ScheduleFragmentRouter.TemplateHelper.getTemplateList(mUserId);
        boolean hasSelected = false;
        // The break stops at the first matching id, so at most one item is flagged here.
        if (mSelectTemplate != null && !StringUtils.isEmptyOrNull(mSelectTemplate.getTemplateId())) {
            for (TemplateItem item : mTemplateList) {
                if (item != null && mSelectTemplate.getTemplateId().equals(item.getTemplateId())) {
                    hasSelected = true;
                    item.setSelect(true);
                    break;
                }
            }
        }
        if (!hasSelected && mTemplateList.size() > 0) {
            mTemplateList.get(0).setSelect(true);
            mSelectTemplate = mTemplateList.get(0);
        }
        // The adapter is created in onViewCreated before the first reload, so this guard matters
        // only if reload runs before the view exists.
        if (mAdapter != null) {
            mAdapter.setData(mTemplateList);
        }
    }

    /**
     * Called with the current selection when back is pressed; the value may be null if the list
     * was empty and nothing was passed in.
     */
    protected abstract void onTemplateChosen(@Nullable TemplateItem item);

    @Override
    public void onClick(@NonNull View view) {
        if (view.getId() == R.id.btnBack) {
            onTemplateChosen(mSelectTemplate);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        TemplateItem item = mTemplateList.get(position);
        if (item == null) {
            return;
        }
        if (!item.isSelect()) {
            item.setSelect(true);
        }
        // Clears every other item, compared by template id, then hands the whole list back to the
        // adapter so the rows redraw with the new flags.
        for (TemplateItem titem : mTemplateList) {
            if (titem != null && !titem.getTemplateId().equals(item.getTemplateId())) {
                titem.setSelect(false);
            }
        }
        mSelectTemplate = item;
        if (mAdapter != null) {
            mAdapter.setData(mTemplateList);
        }
        // Announces the new state before the description visibility is updated for the clicked
        // template's type.
        updateItemAccessibility(view, item);
        updateDescriptionVisibility();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_SELECT_TEMPLATE_ITEM, mSelectTemplate);
        outState.putString(ARG_USER_ID, mUserId);
    }

    /**
     * Returns silently when there is no selection with an id, when no user setting is available,
     * or when the fragment has no context.
     */
    private void copyTemplateLink() {
        if (mSelectTemplate == null || StringUtils.isEmptyOrNull(mSelectTemplate.getTemplateId())) {
            return;
        }
        PTUserSetting helper = PTApp.getInstance().getUserSetting();
        if (helper == null) {
            return;
        }
        String link = helper.getMeetingTemplateLink(mSelectTemplate.getTemplateId(), mUserId);
        Context context = getContext();
        if (context != null) {
            ClipboardUtil.copyText(context, link);
        }
    }

    private void updateItemAccessibility(View view, @NonNull TemplateItem item) {
        Context context = getContext();
        if (view != null && AccessibilityUtil.isAccessibilityEnabled(context)) {
            // The spoken text is the template name followed directly by the selected or unselected
            // string; no separator is added here.
            String secondText = item.isSelect()
                    ? context.getString(R.string.zm_accessibility_icon_item_selected_19247)
                    : context.getString(R.string.zm_accessibility_icon_item_unselected_151495);
            String accessibilityText = item.getTemplateName() + secondText;
            AccessibilityUtil.announceForAccessibility(view, accessibilityText);
        }
    }

    private void updateDescriptionVisibility() {
        if (txtTemplateDesp == null) {
            return;
        }
        // A template type of 0, or no selection, hides the description; any other type shows it.
        if (mSelectTemplate == null || mSelectTemplate.getTemplateType() == 0) {
            txtTemplateDesp.setVisibility(View.GONE);
        } else {
            txtTemplateDesp.setVisibility(View.VISIBLE);
        }
    }
}
