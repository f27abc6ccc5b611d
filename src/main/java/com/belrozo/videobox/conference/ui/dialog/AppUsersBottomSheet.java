/*
 * A bottom sheet listing the users of one conference app, chosen by its index in the app manager's
 * helper list, which is passed as a fragment argument. When the view is created, loadAppHelper
 * fetches that helper and hands it and its user list to the adapter, and then the recycler view is
 * wired up. The adapter puts a header row for the app first and shifts every user row down by one,
 * so a row's adapter position is its data index plus one. Subclasses supply the back action and
 * can use updateIconPath and refreshHeader when an icon result arrives.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.os.Bundle;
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
import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.confapp.CmmConfAppMgr.ConfAppItemHelper;
import com.belrozo.videobox.confapp.CmmConfAppMgr.UserInfo;
import com.belrozo.videobox.confapp.ConfAppProtos.ConfAppItem;
import com.belrozo.videobox.conference.model.data.ConfAppResult;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.BaseBottomSheetFragment;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

public abstract class AppUsersBottomSheet extends BaseBottomSheetFragment {

    private static final String TAG = "ZmBaseAppUsersBottomSheet";
    /**
     * Argument key for the index into getConfAppItemHelpers(true); callers must use this constant
     * so the value is read back under the same key.
     */
    public static final String ARG_POSITION = "postion";
    @Nullable
    private RecyclerView usersRecyclerView;
    @Nullable
    private View backView;

    /**
     * Created once in the constructor; loadAppHelper fills it before it is attached to the
     * recycler view.
     */
    @NonNull
    UserListAdapter adapter;

    @Nullable
    private ConfAppItemHelper appItemHelper;
    @NonNull
    List<UserInfo> userInfos = new ArrayList<>();

    public AppUsersBottomSheet() {
        this.adapter = new UserListAdapter(getContext());
    }

    /**
     * Without arguments or an app manager, the adapter receives neither helper nor data, and the
     * header row binds nothing because its helper is null.
     */
    private void loadAppHelper() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt yields 0 when the key is missing, which selects the first helper.
            int i = arguments.getInt(ARG_POSITION);
            CmmConfAppMgr confAppMgr = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
            if (confAppMgr != null) {
                // The index is used directly, so it must be within the helper list's size.
                ConfAppItemHelper confAppItemHelper = confAppMgr.getConfAppItemHelpers(true).get(i);
                this.appItemHelper = confAppItemHelper;

                if (confAppItemHelper != null) {
                    this.userInfos = confAppItemHelper.getUserInfos();
                    this.adapter.setAppHelper(this.appItemHelper);
                    this.adapter.setData(this.userInfos);
                }
            }
        }
    }

    /**
     * Stores a new icon path only when the result's app id matches the app this sheet shows and
     * the path is non-empty; nothing is redrawn here, and refreshHeader rebinds the header so the
     * new icon appears.
     */
    protected void updateIconPath(@NonNull ConfAppResult confAppResult) {
        ConfAppItemHelper confAppItemHelper = this.appItemHelper;
        if (confAppItemHelper == null || !confAppItemHelper.getConfAppItem().getId().equals(confAppResult.getAppId())) {
            return;
        }
        String b = confAppResult.getIconLocalPath();
        if (!StringUtils.isEmptyOrNull(b)) {
            this.appItemHelper.setIconLocalPath(b);
        }
    }

    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.zm_app_users_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before the adapter is attached, so the first layout already has the header helper
        // and the user data.
        loadAppHelper();
        this.usersRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewUsers);
        RecyclerView recyclerView = this.usersRecyclerView;
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            this.usersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // With accessibility on, item animations are removed and stable ids are requested
            // before setAdapter; RecyclerView throws if setHasStableIds is called once the adapter
            // has observers, so this order is required.
            if (AccessibilityUtil.isAccessibilityEnabled(getContext())) {
                this.usersRecyclerView.setItemAnimator(null);
                this.adapter.setHasStableIds(true);
            }
            this.usersRecyclerView.setAdapter(this.adapter);
        }
        this.backView = view.findViewById(R.id.btnBack);
        if (this.backView != null) {
            this.backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUsersBottomSheet.this.onBackClicked();
                }
            });
        }
    }

    protected void refreshHeader() {
        // Rebinds only position 0, the header row, for example after updateIconPath has changed
        // the icon path.
        this.adapter.notifyItemChanged(0);
    }

    protected abstract void onBackClicked();

    // Position 0 is the app header row; user rows follow it.
    public static class UserListAdapter extends BaseRecyclerViewAdapter<UserInfo> {
        @Nullable
        private ConfAppItemHelper appHelper;

        public UserListAdapter(Context context) {
            super(context);
        }

        public void setAppHelper(@Nullable ConfAppItemHelper confAppItemHelper) {
            this.appHelper = confAppItemHelper;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header: three users give four rows, at positions 0 to 3.
            return super.getItemCount() + 1;
        }

        @Override
        public void update(int i, UserInfo userInfo) {
            // i is a data index; its row sits at i + 1 because of the header. Indices outside the
            // list are ignored.
            if (this.mData != null && i <= this.mData.size() - 1 && i >= 0) {
                this.mData.set(i, userInfo);
                notifyItemChanged(i + 1);
            }
        }

        @Override
        @Nullable
        public UserInfo getItem(int i) {
            // i is an adapter position: 0 is the header and yields null, and position 3 maps to
            // mData index 2.
            if (this.mData == null || i > getItemCount() - 1 || i <= 0) {
                return null;
            }
            return this.mData.get(i - 1);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseRecyclerViewAdapter.BaseViewHolder holder, int i) {
            if (i == 0) {
                ((HeaderViewHolder) holder).bind(this.appHelper);
            } else if (holder instanceof UserViewHolder) {
                ((UserViewHolder) holder).bind(getItem(i));
            }
        }

        @Override
        @NonNull
        public BaseRecyclerViewAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Type 1 is what getItemViewType returns for position 0, the header; any other type
            // builds a user row.
            if (i == 1) {
                return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zm_app_users_bottom_sheet_header, viewGroup, false));
            }
            return new UserViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zm_app_with_real_time_access_people_item, viewGroup, false));
        }

        @Override
        public int getItemViewType(int i) {
            if (i == 0) {
                return 1;
            }
            return 2;
        }

        @Override
        public boolean hasHeader() {
            return true;
        }
    }

    private static class UserViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        @Nullable
        AvatarView avatarView;
        @Nullable
        TextView nameView;

        public UserViewHolder(@NonNull View view) {
            super(view);
            this.avatarView = (AvatarView) view.findViewById(R.id.imgUserIcon);
            this.nameView = (TextView) view.findViewById(R.id.txtUserName);
        }

        /**
         * The whole bind is skipped when the user or either view is missing; an empty display name
         * leaves whatever text the view already holds.
         */
        public void bind(@Nullable UserInfo userInfo) {
            if (userInfo != null && this.nameView != null && this.avatarView != null) {
                if (!StringUtils.isEmptyOrNull(userInfo.getDisplayName())) {
                    this.nameView.setText(userInfo.getDisplayName());
                }
                this.avatarView.show(userInfo.getAvatarParamsBuilder());
            }
        }
    }

    private static class HeaderViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        @Nullable
        private final AvatarView iconView;
        @Nullable
        private final TextView infoView;

        public HeaderViewHolder(View view) {
            super(view);
            this.iconView = (AvatarView) view.findViewById(R.id.imgAppIcon);
            this.infoView = (TextView) view.findViewById(R.id.txtAppInfo);
        }

        /**
         * Puts the app name into the localized notice string and shows the helper's icon; a null
         * helper leaves the row as inflated.
         */
        public void bind(ConfAppItemHelper confAppItemHelper) {
            if (confAppItemHelper != null && this.iconView != null && this.infoView != null) {
                ConfAppItem confAppItem = confAppItemHelper.getConfAppItem();
                this.infoView.setText(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_third_app_notice_list_people_top_133459, confAppItem.getName()));
                this.iconView.show(confAppItemHelper.getAvatarParamsBuilder());
            }
        }
    }
}
