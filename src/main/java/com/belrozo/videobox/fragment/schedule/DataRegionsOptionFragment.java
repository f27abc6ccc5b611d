/*
 * Shows a scrollable list of data regions that the user checks or unchecks, then hands the chosen
 * region codes to a subclass. onViewCreated reads the earlier selection and the user id from the
 * arguments, builds the adapter and calls loadRegions. loadRegions fetches the regions for that
 * user, marks those whose dc code is in the earlier selection and fills regionList. Taps flip the
 * selected flag on the CustomDCInfo objects held in regionList. The back button collects the dc
 * codes of the checked entries and passes them to onRegionsSaved.
 */
package com.belrozo.videobox.fragment.schedule;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.conference.dispatch.ScheduleFragmentRouter;
import com.belrozo.videobox.ptapp.CustomDCInfo;
import com.belrozo.videobox.view.adapter.RegionAdapter;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public abstract class DataRegionsOptionFragment extends ZMDialogFragment implements View.OnClickListener, RegionAdapter.OnItemClickListener {

    /**
     * Starts as an empty item so it is non-null even when the fragment gets no arguments.
     */
    @NonNull
    private DataRegionsParcelItem selectedRegions = new DataRegionsParcelItem();

    @Nullable
    private String userId;

    private RegionAdapter adapter;

    /**
     * Only loadRegions adds to this list, and the same list is given to the adapter, so
     * onItemClick can index it by adapter position.
     */
    @NonNull
    private List<CustomDCInfo> regionList = new ArrayList<>();

    @Override
    public void onClick(@NonNull View v) {
        // The back button is the only click handled here, and it saves the selection.
        if (v.getId() == R.id.btnBack) {
            saveSelection();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_data_regions_option, null);
    }

    @Override
    public void onItemClick(View view, int position) {
        CustomDCInfo item = regionList.get(position);
        if (item != null) {
            item.setSelect(!item.isSelect());
            // The list is passed to the adapter again so the tapped row redraws with its new
            // checked state.
            adapter.setData(regionList);
            announceItemState(view, item);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A missing parcel falls back to an empty selection; with no arguments at all, the
            // field default stays and userId remains null.
            DataRegionsParcelItem dataRegionsParcelItem = args.getParcelable("ARG_SELECT_DATA_REGIONS_ITEM");
            if (dataRegionsParcelItem != null) {
                selectedRegions = dataRegionsParcelItem;
            } else {
                selectedRegions = new DataRegionsParcelItem();
            }
            userId = args.getString("ARG_USER_ID");
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        ImageButton btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        boolean isAccessibilityEnabled = AccessibilityUtil.isSpokenFeedbackEnabled(getContext());
        adapter = new RegionAdapter(isAccessibilityEnabled);
        // While spoken feedback is on, row animations are removed and the adapter uses stable ids.
        if (isAccessibilityEnabled) {
            recyclerView.setItemAnimator(null);
            adapter.setHasStableIds(true);
        }
        recyclerView.setAdapter(adapter);
        adapter.setmOnItemClickListener(this);
        loadRegions();
    }

    private void announceItemState(View view, @NonNull CustomDCInfo item) {
        Context context = getContext();
        // Speaks the region name followed directly by the selected or unselected phrase, and only
        // when there is a view and spoken feedback is on.
        if (view != null && AccessibilityUtil.isSpokenFeedbackEnabled(context)) {
            String state;
            if (item.isSelect()) {
                state = context.getString(R.string.zm_accessibility_icon_item_selected_19247);
            } else {
                state = context.getString(R.string.zm_accessibility_icon_item_unselected_151495);
            }
            AccessibilityUtil.announceForAccessibility(view, item.getName() + state);
        }
    }

    /**
     * Entries that are null or have an empty dc code are skipped, so they are never shown or
     * saved. If the earlier selection holds codes x and y and the router returns x and z, x starts
     * checked and z unchecked.
     */
    private void loadRegions() {
        List<String> selectDataRegions = selectedRegions.getmSelectDataRegions();
        List<CustomDCInfo> dataRegions = ScheduleFragmentRouter.getDataRegions(userId);
        for (CustomDCInfo dcInfo : dataRegions) {
            if (dcInfo == null) {
                continue;
            }
            String dc = dcInfo.getDc();
            if (StringUtils.isEmptyOrNull(dc)) {
                continue;
            }
            dcInfo.setSelect(selectDataRegions.contains(dc));
            String name = dcInfo.getName();
            // An entry with an empty name takes its dc code as the label, so every row has text.
            if (!StringUtils.isEmptyOrNull(name)) {
                dcInfo.setName(name);
            } else if (!StringUtils.isEmptyOrNull(dc)) {
                dcInfo.setName(dc);
            }
            regionList.add(dcInfo);
        }
        adapter.setData(regionList);
    }

    /**
     * Replaces the stored list outright with the codes of the checked entries, in display order,
     * so unchecked regions drop out.
     */
    private void saveSelection() {
        ArrayList<String> selects = new ArrayList<>();
        for (CustomDCInfo item : regionList) {
            if (item != null && item.isSelect()) {
                selects.add(StringUtils.safeString(item.getDc()));
            }
        }
        selectedRegions.setmSelectDataRegions(selects);
        onRegionsSaved(selectedRegions);
    }

    /**
     * Receives the same selectedRegions instance that this fragment holds.
     */
    protected abstract void onRegionsSaved(@NonNull DataRegionsParcelItem parcelItem);
}
