package com.belrozo.videobox.fragment.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.ptapp.CustomDCInfo;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserSetting;
import com.belrozo.videobox.server.ConfModeHelper;
import com.belrozo.videobox.view.adapter.CustomDCAdapter;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StatusBarUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/**
 * Lets the user choose no restriction, an allow list or a deny list of countries, and passes the
 * result to the subclass on back. The allow and deny lists are kept apart, so switching type keeps
 * each list's edits while the fragment lives.
 */
public abstract class BaseRegionsFragment extends ZMDialogFragment implements View.OnClickListener, CustomDCAdapter.OnItemClickListener, EventData {
    /**
     * The type list shows none, allow and deny in that order, so a row's position equals its type
     * plus one.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_ALLOW = 0;
    public static final int TYPE_DENY = 1;
    public static final int REQUEST_CODE_SELECT_COUNTRIES = 1;

    /**
     * Same value as Activity.RESULT_OK.
     */
    private static final int RESULT_OK = -1;

    private static final String ARG_REGIONS_ITEM = "ARG_REGIONS_ITEM";
    private static final String ARG_USER_ID = "ARG_USER_ID";

    @Nullable
    private RecyclerView typeList;

    @Nullable
    private RecyclerView countryList;

    @Nullable
    private View editCountryView;

    @Nullable
    private String userId;

    /**
     * onCreateView replaces this from the arguments or the saved state, and it can become null
     * there.
     */
    @Nullable
    private ApproveOrBlockRegionsOptionParcelItem regionsItem = new ApproveOrBlockRegionsOptionParcelItem();

    @Nullable
    private View countryPanel;

    @Nullable
    private CustomDCAdapter regionAdapter;

    @Nullable
    private RegionAdapter countryAdapter;

    private int selectedType = -1;

    @NonNull
    private List<String> allowCountries = new ArrayList<>();

    @NonNull
    private List<String> denyCountries = new ArrayList<>();

    /**
     * Points at allowCountries or denyCountries, whichever the selected type uses. Those lists are
     * replaced, never edited in place, so this alias does not go stale.
     */
    @NonNull
    private List<String> selectedCountries = new ArrayList<>();

    @NonNull
    private List<CustomDCInfo> typeItems = new ArrayList<>();

    private void setupTypeList(@NonNull FragmentActivity activity) {
        if (typeList == null) {
            return;
        }
        buildTypeItems();
        typeList.setLayoutManager(new LinearLayoutManager(activity));
        boolean b = AccessibilityUtil.isAccessibilityEnabled(activity);
        regionAdapter = new CustomDCAdapter(b);
        if (typeItems.size() > 0) {
            regionAdapter.setData(typeItems);
        }
        if (b) {
            typeList.setItemAnimator(null);
            regionAdapter.setHasStableIds(true);
        }
        typeList.setAdapter(regionAdapter);
        final PTUserSetting userSetting = PTApp.getInstance().getUserSetting();
        // With no user setting, or with the region setting locked for this user, rows get no click
        // listener and the type cannot change.
        if (userSetting != null && !userSetting.isLockAllowDenyJoinMeetingRegion(userId)) {
            regionAdapter.setmOnItemClickListener(this);
        }
    }

    // Removes the deselected countries from the current selection and appends the newly added ones.
    private List<String> mergeCountries(@Nullable List<String> list, @Nullable List<String> list2) {
        // Works on a copy so the list behind selectedCountries is never modified. Removals run
        // before additions. For example, selection [A, B], removed [B] and added [B, C] give [A,
        // B, C].
        List<String> arrayList = new ArrayList<>(selectedCountries);
        if (list2 != null && !list2.isEmpty()) {
            for (String str : list2) {
                arrayList.remove(str);
            }
        }
        if (list != null && !list.isEmpty()) {
            for (String str2 : list) {
                if (!arrayList.contains(str2)) {
                    arrayList.add(str2);
                }
            }
        }
        return arrayList;
    }

    private void updateCountryPanel() {
        if (countryPanel == null) {
            return;
        }
        // Type none hides the panel before countryList is checked, so the panel is hidden even
        // without the list view.
        if (selectedType == -1) {
            countryPanel.setVisibility(View.GONE);
            return;
        }
        if (countryList == null) {
            return;
        }
        countryPanel.setVisibility(View.VISIBLE);
        // Switching type shows the list kept for that type, including earlier edits.
        if (selectedType == TYPE_ALLOW) {
            selectedCountries = allowCountries;
        } else if (selectedType == TYPE_DENY) {
            selectedCountries = denyCountries;
        }
        if (countryAdapter != null) {
            countryAdapter.setRegions(selectedCountries);
        }
    }

    /**
     * Row order must be none, allow, deny, because onItemClick derives the type from the row
     * position.
     */
    private void buildTypeItems() {
        typeItems.clear();
        CustomDCInfo customDCInfo = new CustomDCInfo("", getString(R.string.zm_lbl_repeat_never_in_list));
        customDCInfo.setSelect(selectedType == -1);
        typeItems.add(customDCInfo);
        CustomDCInfo customDCInfo1 = new CustomDCInfo("", getString(R.string.zm_lbl_allow_country_188709));
        customDCInfo1.setSelect(selectedType == TYPE_ALLOW);
        typeItems.add(customDCInfo1);
        CustomDCInfo customDCInfo2 = new CustomDCInfo("", getString(R.string.zm_lbl_deny_country_188709));
        customDCInfo2.setSelect(selectedType == TYPE_DENY);
        typeItems.add(customDCInfo2);
    }

    private void applyResult() {
        // For type none the stored countries are left unchanged, not cleared.
        if (regionsItem != null) {
            regionsItem.setmSelectedType(selectedType);
            if (selectedType != -1) {
                regionsItem.setmSelectedCountries(selectedCountries);
            }
        }
        // Called even when regionsItem is null.
        onRegionsSelected(regionsItem);
    }

    private void setupCountryPanel() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (countryPanel == null) {
            return;
        }
        if (countryList == null) {
            return;
        }
        if (regionsItem == null) {
            return;
        }
        countryList.setLayoutManager(new LinearLayoutManager(activity));
        List<String> cList = regionsItem.getmSelectedCountries();
        List<String> regionsList = new ArrayList<>();
        regionsList.add(regionsItem.getmDefaultRegions());
        // With no stored countries, the selection falls back to a one-element list holding the
        // default region.
        if (cList == null || cList.size() == 0) {
            cList = regionsList;
        }
        selectedCountries = cList;
        // The type not currently chosen starts from the default region only. For type none, both
        // lists are the same stored list object.
        if (selectedType == TYPE_ALLOW) {
            allowCountries = cList;
            denyCountries = regionsList;
        } else if (selectedType == TYPE_DENY) {
            denyCountries = cList;
            allowCountries = regionsList;
        } else {
            allowCountries = cList;
            denyCountries = cList;
        }
        countryAdapter = new RegionAdapter(selectedCountries);
        countryList.setAdapter(countryAdapter);
        if (selectedType == -1) {
            countryPanel.setVisibility(View.GONE);
        } else {
            countryPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only a successful result that carries data is merged; a cancelled picker leaves the
        // selection as it was.
        if (i == REQUEST_CODE_SELECT_COUNTRIES && i2 == RESULT_OK && intent != null) {
            updateCountries(intent.getStringArrayListExtra("RESULT_ARG_ADD_DIALIN_COUNTRIES"),
                    intent.getStringArrayListExtra("RESULT_ARG_MINUS_DIALIN_COUNTRIES"));
        }
    }

    @Override
    public void onClick(@Nullable View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.btnBack) {
            applyResult();
        } else if (view.getId() == R.id.txtEditCountry) {
            // The picker gets every country from the regions item, each flagged by whether it is
            // already selected.
            openCountryPicker(buildDialInCountries(selectedCountries), selectedCountries);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (!ConfModeHelper.isDarkMode()) {
            StatusBarUtil.setStatusBarColor(activity, !ConfModeHelper.isDarkMode(), us.zoom.androidlib.R.color.zm_white);
        }
        View inflate = layoutInflater.inflate(R.layout.zm_fragment_approve_block, viewGroup, false);
        this.typeList = inflate.findViewById(R.id.lvSelectType);
        this.countryPanel = inflate.findViewById(R.id.llSelectCountryPanel);
        this.countryList = inflate.findViewById(R.id.rvSelectCountry);
        this.editCountryView = inflate.findViewById(R.id.txtEditCountry);
        inflate.findViewById(R.id.btnBack).setOnClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            regionsItem = arguments.getParcelable(ARG_REGIONS_ITEM);
            userId = arguments.getString(ARG_USER_ID);
        }
        // On recreation the saved state overrides the arguments.
        if (bundle != null) {
            regionsItem = bundle.getParcelable(ARG_REGIONS_ITEM);
            userId = bundle.getString(ARG_USER_ID);
        }
        if (regionsItem != null) {
            selectedType = regionsItem.getmSelectedType();
        }
        final PTUserSetting userSetting = PTApp.getInstance().getUserSetting();
        // Country editing is blocked under the same lock condition as type changes.
        if (editCountryView != null && userSetting != null && !userSetting.isLockAllowDenyJoinMeetingRegion(userId)) {
            editCountryView.setOnClickListener(this);
        }
        // Both setups read selectedType, so it must be taken from the regions item first.
        setupTypeList(activity);
        setupCountryPanel();
        return inflate;
    }

    // Position 0 is the "never" entry, so the selected type is the position minus one.
    @Override
    public void onItemClick(View view, int i) {
        if (i >= typeItems.size()) {
            return;
        }
        // Tapping the row that is already selected does nothing. Position 2, for example, gives
        // selectedType 1, the deny list.
        if (i != selectedType + 1) {
            int i3 = 0;
            while (i3 < typeItems.size()) {
                if (i3 == i) {
                    typeItems.get(i3).setSelect(true);
                } else {
                    typeItems.get(i3).setSelect(false);
                }
                i3++;
            }
            selectedType = i - 1;
            if (regionAdapter != null) {
                regionAdapter.setData(typeItems);
            }
            announceSelection(view, typeItems.get(i));
            updateCountryPanel();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only a copy of the regions item, holding the current type and countries, and the user id
        // are saved; onCreateView rebuilds the type and the country lists from the item. The copy
        // leaves the opener's item unchanged until back applies the result.
        ApproveOrBlockRegionsOptionParcelItem saved = regionsItem;
        if (regionsItem != null) {
            Parcel parcel = Parcel.obtain();
            regionsItem.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            saved = ApproveOrBlockRegionsOptionParcelItem.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            saved.setmSelectedType(selectedType);
            if (selectedType != -1) {
                saved.setmSelectedCountries(selectedCountries);
            }
        }
        bundle.putParcelable(ARG_REGIONS_ITEM, saved);
        bundle.putString(ARG_USER_ID, userId);
    }

    @Nullable
    private ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> buildDialInCountries(@NonNull List<String> list) {
        // Returns null without a regions item, and an empty list when the item has no countries.
        if (regionsItem == null) {
            return null;
        }
        ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> arrayList = new ArrayList<>();
        List<String> list2 = regionsItem.getmAllCountries();
        if (list2 != null && !list2.isEmpty()) {
            for (String str : list2) {
                arrayList.add(new ZmBaseSelectDialInCountryFragment.DialInCountry(str, list.contains(str)));
            }
        }
        return arrayList;
    }

    protected abstract void openCountryPicker(ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> dialInCountryArrayList, List<String> list);

    protected abstract void onRegionsSelected(@Nullable ApproveOrBlockRegionsOptionParcelItem approveOrBlockRegionsOptionParcelItem);

    public void updateCountries(@Nullable List<String> list, @Nullable List<String> list2) {
        List<String> mergeCountries = mergeCountries(list, list2);
        selectedCountries = mergeCountries;
        // Any type other than allow writes the deny list.
        if (selectedType == TYPE_ALLOW) {
            allowCountries = mergeCountries;
        } else {
            denyCountries = mergeCountries;
        }
        if (countryAdapter != null) {
            countryAdapter.setRegions(selectedCountries);
        }
    }

    private void announceSelection(View view, @NonNull CustomDCInfo customDCInfo) {
        Context context = getContext();
        if (view != null && AccessibilityUtil.isAccessibilityEnabled(context)) {
            String string = customDCInfo.isSelect() ? context.getString(R.string.zm_accessibility_icon_item_selected_19247) : context.getString(R.string.zm_accessibility_icon_item_unselected_151495);
            AccessibilityUtil.announceForAccessibility(view, customDCInfo.getName() + string);
        }
    }

    /**
     * Holds the list passed in without copying it, so setRegions must be called whenever the
     * fragment replaces that list.
     */
    public static class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder> {

        private List<String> regions;

        public RegionAdapter(@NonNull List<String> list) {
            this.regions = list;
        }

        @Override
        public int getItemCount() {
            List<String> list = this.regions;
            return list == null ? 0 : list.size();
        }

        public void setRegions(@NonNull List<String> list) {
            this.regions = list;
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public RegionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RegionViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.zm_item_data_region, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RegionViewHolder regionViewHolder, int i) {
            regionViewHolder.bind(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are the row positions.
            return ((long) i);
        }

        public class RegionViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            ImageView selectedIcon;

            public RegionViewHolder(View view) {
                super(view);
                this.titleView = view.findViewById(R.id.txtTitle);
                this.selectedIcon = view.findViewById(R.id.imgSelected);
            }

            public void bind(int i) {
                // The selection icon is never shown in this list.
                this.selectedIcon.setVisibility(View.GONE);
                String str = RegionAdapter.this.regions.get(i);
                // Null or empty entries get no title set; others are shown by their display name.
                if (!StringUtils.isEmptyOrNull(str)) {
                    this.titleView.setText(ConfModeHelper.getRegionDisplayName(str));
                }
            }
        }
    }
}
