/*
 * Lets the user choose whether joins are limited to allowed countries, blocked for listed
 * countries, or not limited, and edit the country list for that choice. onCreateView reads the
 * regions item and user id from the arguments or saved state, takes the stored type, then builds
 * the three-row type list and the country panel. Tapping a row changes selectedType and switches
 * selectedCountries to the list kept for that type. Editing countries goes through the subclass's
 * picker and comes back through onActivityResult to updateCountries. Back writes the type and
 * countries into the item and passes it to the subclass through onRegionsSelected.
 */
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

public abstract class BaseRegionsFragment extends ZMDialogFragment implements View.OnClickListener, CustomDCAdapter.OnItemClickListener, EventData {
    /**
     * Each type value equals its row position in the type list minus one, so -1, 0 and 1 map to
     * rows 0, 1 and 2.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_ALLOW = 0;
    public static final int TYPE_DENY = 1;
    public static final int REQUEST_CODE_SELECT_COUNTRIES = 1;

    /**
     * Same value as Activity.RESULT_OK; it is compared with the picker's result code.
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
     * Replaced in onCreateView by the item from the arguments or saved state, which may be null;
     * most steps then skip their work.
     */
    @Nullable
    private ApproveOrBlockRegionsOptionParcelItem regionsItem = new ApproveOrBlockRegionsOptionParcelItem();

    @Nullable
    private View countryPanel;

    @Nullable
    private CustomDCAdapter regionAdapter;

    @Nullable
    private RegionAdapter countryAdapter;

    /**
     * Starts as TYPE_NONE and takes the item's stored type in onCreateView, before either setup
     * method runs.
     */
    private int selectedType = TYPE_NONE;

    /**
     * allowCountries and denyCountries keep a separate list for each type, so switching rows shows
     * the list kept for that type.
     */
    @NonNull
    private List<String> allowCountries = new ArrayList<>();

    @NonNull
    private List<String> denyCountries = new ArrayList<>();

    /**
     * The list shown in the country panel and written to the item on back; it refers to one of the
     * per-type lists or to a freshly merged list, not to a copy.
     */
    @NonNull
    private List<String> selectedCountries = new ArrayList<>();

    @NonNull
    private List<CustomDCInfo> typeItems = new ArrayList<>();

    /**
     * Row clicks are listened to only when the region option is not locked for this user, so a
     * locked user sees the choice but cannot change it.
     */
    private void setupTypeList(@NonNull FragmentActivity activity) {
        if (typeList == null) {
            return;
        }
        buildTypeItems();
        typeList.setLayoutManager(new LinearLayoutManager(activity));
        boolean accessibilityEnabled = AccessibilityUtil.isAccessibilityEnabled(activity);
        regionAdapter = new CustomDCAdapter(accessibilityEnabled);
        if (typeItems.size() > 0) {
            regionAdapter.setData(typeItems);
        }
        if (accessibilityEnabled) {
            typeList.setItemAnimator(null);
            regionAdapter.setHasStableIds(true);
        }
        typeList.setAdapter(regionAdapter);
        final PTUserSetting userSetting = PTApp.getInstance().getUserSetting();
        if (userSetting != null && !userSetting.isLockAllowDenyJoinMeetingRegion(userId)) {
            regionAdapter.setmOnItemClickListener(this);
        }
    }

    // Removes the deselected countries from the current selection and appends the newly added ones.
    private List<String> mergeCountries(@Nullable List<String> added, @Nullable List<String> removed) {
        // Works on a copy, so selectedCountries is not changed here, and adding skips countries
        // already present. For example, selected [A, B], removed [B] and added [A, C]: the copy
        // becomes [A], A is skipped, C is appended, giving [A, C].
        List<String> merged = new ArrayList<>(selectedCountries);
        if (removed != null && !removed.isEmpty()) {
            for (String country : removed) {
                merged.remove(country);
            }
        }
        if (added != null && !added.isEmpty()) {
            for (String country : added) {
                if (!merged.contains(country)) {
                    merged.add(country);
                }
            }
        }
        return merged;
    }

    /**
     * Runs after the type changes: hides the panel for TYPE_NONE, otherwise shows it and points
     * selectedCountries at the list kept for the new type.
     */
    private void updateCountryPanel() {
        if (countryPanel == null) {
            return;
        }
        if (selectedType == TYPE_NONE) {
            countryPanel.setVisibility(View.GONE);
            return;
        }
        // Without the country list view the panel keeps its previous visibility.
        if (countryList == null) {
            return;
        }
        countryPanel.setVisibility(View.VISIBLE);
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
     * Rows are added in the order none, allow, deny so that row position equals type + 1, which
     * onItemClick relies on; the row matching selectedType is marked selected.
     */
    private void buildTypeItems() {
        typeItems.clear();
        CustomDCInfo noneItem = new CustomDCInfo("", getString(R.string.zm_lbl_repeat_never_in_list));
        noneItem.setSelect(selectedType == TYPE_NONE);
        typeItems.add(noneItem);
        CustomDCInfo allowItem = new CustomDCInfo("", getString(R.string.zm_lbl_allow_country_188709));
        allowItem.setSelect(selectedType == TYPE_ALLOW);
        typeItems.add(allowItem);
        CustomDCInfo denyItem = new CustomDCInfo("", getString(R.string.zm_lbl_deny_country_188709));
        denyItem.setSelect(selectedType == TYPE_DENY);
        typeItems.add(denyItem);
    }

    private void applyResult() {
        // For TYPE_NONE only the type is written, so the item keeps whatever countries it already
        // held.
        if (regionsItem != null) {
            regionsItem.setmSelectedType(selectedType);
            if (selectedType != TYPE_NONE) {
                regionsItem.setmSelectedCountries(selectedCountries);
            }
        }
        // Called even when the item is null, so the subclass can receive null.
        onRegionsSelected(regionsItem);
    }

    /**
     * Seeds both per-type lists. The stored countries go to the stored type, or a one-element list
     * holding the item's default region when none are stored, and the other type starts from the
     * default region alone. For example, type DENY with [X, Y] and default D gives deny [X, Y] and
     * allow [D]. With TYPE_NONE both lists are the same list object.
     */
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
        List<String> storedCountries = regionsItem.getmSelectedCountries();
        List<String> defaultRegionList = new ArrayList<>();
        defaultRegionList.add(regionsItem.getmDefaultRegions());
        if (storedCountries == null || storedCountries.size() == 0) {
            storedCountries = defaultRegionList;
        }
        selectedCountries = storedCountries;
        if (selectedType == TYPE_ALLOW) {
            allowCountries = storedCountries;
            denyCountries = defaultRegionList;
        } else if (selectedType == TYPE_DENY) {
            denyCountries = storedCountries;
            allowCountries = defaultRegionList;
        } else {
            allowCountries = storedCountries;
            denyCountries = storedCountries;
        }
        countryAdapter = new RegionAdapter(selectedCountries);
        countryList.setAdapter(countryAdapter);
        if (selectedType == TYPE_NONE) {
            countryPanel.setVisibility(View.GONE);
        } else {
            countryPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with RESULT_OK and data is merged; a cancelled picker leaves the
        // selection unchanged.
        if (requestCode == REQUEST_CODE_SELECT_COUNTRIES && resultCode == RESULT_OK && data != null) {
            updateCountries(data.getStringArrayListExtra("RESULT_ARG_ADD_DIALIN_COUNTRIES"),
                    data.getStringArrayListExtra("RESULT_ARG_MINUS_DIALIN_COUNTRIES"));
        }
    }

    @Override
    public void onClick(@Nullable View view) {
        if (view == null) {
            return;
        }
        // Back does not close anything here; it applies the result and leaves the next step to the
        // subclass's onRegionsSelected.
        if (view.getId() == R.id.btnBack) {
            applyResult();
        } else if (view.getId() == R.id.txtEditCountry) {
            // The picker receives every country from the item, each marked by whether it is in the
            // current selection.
            openCountryPicker(buildDialInCountries(selectedCountries), selectedCountries);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (!ConfModeHelper.isDarkMode()) {
            StatusBarUtil.setStatusBarColor(activity, !ConfModeHelper.isDarkMode(), us.zoom.androidlib.R.color.zm_white);
        }
        View view = inflater.inflate(R.layout.zm_fragment_approve_block, container, false);
        this.typeList = view.findViewById(R.id.lvSelectType);
        this.countryPanel = view.findViewById(R.id.llSelectCountryPanel);
        this.countryList = view.findViewById(R.id.rvSelectCountry);
        this.editCountryView = view.findViewById(R.id.txtEditCountry);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            regionsItem = arguments.getParcelable(ARG_REGIONS_ITEM);
            userId = arguments.getString(ARG_USER_ID);
        }
        // Saved state is read after the arguments so it wins on recreation; it holds the
        // in-progress type and countries that onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            regionsItem = savedInstanceState.getParcelable(ARG_REGIONS_ITEM);
            userId = savedInstanceState.getString(ARG_USER_ID);
        }
        // selectedType must be set before the two setup calls, which use it to mark the selected
        // row and choose the lists.
        if (regionsItem != null) {
            selectedType = regionsItem.getmSelectedType();
        }
        final PTUserSetting userSetting = PTApp.getInstance().getUserSetting();
        // The edit link is wired only when the region option is not locked for this user.
        if (editCountryView != null && userSetting != null && !userSetting.isLockAllowDenyJoinMeetingRegion(userId)) {
            editCountryView.setOnClickListener(this);
        }
        setupTypeList(activity);
        setupCountryPanel();
        return view;
    }

    // Position 0 is the "never" entry, so the selected type is the position minus one.
    @Override
    public void onItemClick(View view, int position) {
        if (position >= typeItems.size()) {
            return;
        }
        // Tapping the row that is already selected does nothing. For example, with TYPE_NONE (-1),
        // tapping position 2 marks only row 2 and sets selectedType to 1, TYPE_DENY.
        if (position != selectedType + 1) {
            int row = 0;
            while (row < typeItems.size()) {
                if (row == position) {
                    typeItems.get(row).setSelect(true);
                } else {
                    typeItems.get(row).setSelect(false);
                }
                row++;
            }
            selectedType = position - 1;
            if (regionAdapter != null) {
                regionAdapter.setData(typeItems);
            }
            announceSelection(view, typeItems.get(position));
            updateCountryPanel();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a copy of the regions item, holding the current type and countries, and the user id
        // are saved; onCreateView rebuilds the type and the country lists from the item. The copy
        // leaves the opener's item unchanged until back applies the result.
        ApproveOrBlockRegionsOptionParcelItem saved = regionsItem;
        if (regionsItem != null) {
            // A round trip through a Parcel builds the copy with the item's own write and create
            // code.
            Parcel parcel = Parcel.obtain();
            regionsItem.writeToParcel(parcel, 0);
            // Rewinds the parcel so createFromParcel reads from the start of what was written.
            parcel.setDataPosition(0);
            saved = ApproveOrBlockRegionsOptionParcelItem.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            saved.setmSelectedType(selectedType);
            if (selectedType != TYPE_NONE) {
                saved.setmSelectedCountries(selectedCountries);
            }
        }
        outState.putParcelable(ARG_REGIONS_ITEM, saved);
        outState.putString(ARG_USER_ID, userId);
    }

    @Nullable
    private ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> buildDialInCountries(@NonNull List<String> selected) {
        // With no item there is nothing to list, and the picker is opened with null.
        if (regionsItem == null) {
            return null;
        }
        ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> dialInCountries = new ArrayList<>();
        List<String> allCountries = regionsItem.getmAllCountries();
        // A missing or empty country list gives an empty list.
        if (allCountries != null && !allCountries.isEmpty()) {
            for (String country : allCountries) {
                dialInCountries.add(new ZmBaseSelectDialInCountryFragment.DialInCountry(country, selected.contains(country)));
            }
        }
        return dialInCountries;
    }

    protected abstract void openCountryPicker(ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> dialInCountries, List<String> selectedCountries);

    protected abstract void onRegionsSelected(@Nullable ApproveOrBlockRegionsOptionParcelItem approveOrBlockRegionsOptionParcelItem);

    /**
     * Called from onActivityResult; stores the merged list both as the shown list and as the list
     * for the current type.
     */
    public void updateCountries(@Nullable List<String> added, @Nullable List<String> removed) {
        List<String> merged = mergeCountries(added, removed);
        selectedCountries = merged;
        // Any type other than TYPE_ALLOW, TYPE_NONE included, stores into denyCountries.
        if (selectedType == TYPE_ALLOW) {
            allowCountries = merged;
        } else {
            denyCountries = merged;
        }
        if (countryAdapter != null) {
            countryAdapter.setRegions(selectedCountries);
        }
    }

    /**
     * Speaks the row's name followed by its selected or unselected label, and only when
     * accessibility is on and a view is given.
     */
    private void announceSelection(View view, @NonNull CustomDCInfo customDCInfo) {
        Context context = getContext();
        if (view != null && AccessibilityUtil.isAccessibilityEnabled(context)) {
            String selectionState = customDCInfo.isSelect() ? context.getString(R.string.zm_accessibility_icon_item_selected_19247) : context.getString(R.string.zm_accessibility_icon_item_unselected_151495);
            AccessibilityUtil.announceForAccessibility(view, customDCInfo.getName() + selectionState);
        }
    }

    /**
     * Shows country display names; it keeps the list it is given by reference, so the fragment
     * calls setRegions whenever it points selectedCountries at a different list.
     */
    public static class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder> {

        private List<String> regions;

        public RegionAdapter(@NonNull List<String> regions) {
            this.regions = regions;
        }

        @Override
        public int getItemCount() {
            return this.regions == null ? 0 : this.regions.size();
        }

        public void setRegions(@NonNull List<String> regions) {
            this.regions = regions;
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public RegionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RegionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zm_item_data_region, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RegionViewHolder regionViewHolder, int position) {
            regionViewHolder.bind(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so an item's id changes when rows before it are added or
            // removed.
            return position;
        }

        public class RegionViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            ImageView selectedIcon;

            public RegionViewHolder(View view) {
                super(view);
                this.titleView = view.findViewById(R.id.txtTitle);
                this.selectedIcon = view.findViewById(R.id.imgSelected);
            }

            public void bind(int position) {
                // The selected icon is always hidden; a null or empty region leaves the title with
                // whatever text the reused view already had.
                this.selectedIcon.setVisibility(View.GONE);
                String region = RegionAdapter.this.regions.get(position);
                if (!StringUtils.isEmptyOrNull(region)) {
                    this.titleView.setText(ConfModeHelper.getRegionDisplayName(region));
                }
            }
        }
    }
}
