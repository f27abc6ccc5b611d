/*
 * Shows a full-screen picker for contacts, whole groups and extended email contacts. It either
 * hands the choice back to the caller as an activity result, or acts on it directly by creating a
 * group, creating a channel or adding members to an existing group. Each pick made in the list
 * view becomes a span in the search edit text and an entry in three id sets plus a map of group
 * members. Text typed after the last span is debounced and used to filter the list. Messenger
 * callbacks arrive through two listener objects registered in onCreateView and removed in
 * onDestroy. Asynchronous group operations are matched back by request id while a waiting dialog
 * is shown, and RecentSessionBuilder packs the options into arguments and launches the screen in a
 * SimpleActivity.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.utils.TextJoiner;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.im.util.IMUtils;
import com.belrozo.videobox.fragment.dialog.SelectContactsDialog;
import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.EditTextSpanUtils;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.MMSelectContactsSpan;
import com.belrozo.videobox.view.mm.MMBuddyItem;
import com.belrozo.videobox.view.mm.MMSelectContactsListItem;
import com.belrozo.videobox.view.mm.MMSelectRecentSessionAndBuddyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.DataListener;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.androidlib.utils.CollectionUtils;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.DialogUtils;
import us.zoom.androidlib.utils.KeyboardUtils;
import us.zoom.androidlib.utils.NetworkTypeUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMEditText;
import us.zoom.videomeetings.R;

/**
 * Implements the list view's SelectionListener so that checking or unchecking rows flows back here
 * to update the spans, the selection sets and the confirm button.
 */
public class MMSelectRecentSessionAndBuddyFragment extends ZMDialogFragment implements View.OnClickListener,
        ABContactsCache.IABContactsCacheListener, SimpleActivity.ActionListener,
        MMSelectRecentSessionAndBuddyListView.SelectionListener, DataListener {

    /**
     * Argument key for a serialized SelectRecentSessionParameter; its flags decide whether
     * returnSelection returns data or runs a group operation.
     */
    public static final String KEY_SESSION_PARAMETER = "recent_session_parameter";
    /**
     * Extra keys used only by returnSelectedItem, which returns a single chosen item instead of a
     * multi-selection.
     */
    public static final String KEY_SELECTED_ITEM = "selectedItem";
    public static final String KEY_IS_GROUP = "isgroup";
    /**
     * Argument key for an optional bundle whose extras are copied into the result intent by
     * returnSelectedItem.
     */
    public static final String KEY_RESULT_DATA = "resultData";
    public static final String TAG = "MMSelectRecentSessionAndBuddyFragment";
    /**
     * require selected buddies max number
     */
    public static final String KEY_MAX = "max";
    /**
     * require selected buddies min number
     */
    public static final String KEY_MIN = "min";
    /**
     * hint text of select contacts
     */
    public static final String KEY_HINT = "hint";
    /**
     * tag to contain E2E users
     */
    public static final String KEY_CONTAIN_E2E = "containE2E";
    /**
     * tag to contain blocked users
     */
    public static final String KEY_CONTAIN_BLOCK = "containBlock";
    /**
     * if contain my notes item
     */
    public static final String KEY_CONTAIN_MY_NOTES = "containMyNotes";
    /**
     * edit hint text
     */
    public static final String KEY_EDIT_HINT = "editHint";
    /**
     * Argument key for ids already selected. It is read by the list view, by the summary span
     * click that reopens the contact picker, and to switch the confirm label to Add.
     */
    public static final String KEY_PRE_SELECTED = "preSelected";
    /**
     * Read with a default of true; RecentSessionBuilder writes it only when a pre-selected list is
     * also given.
     */
    public static final String KEY_PRE_SELECTED_DISABLE = "preSelectedDisable";
    /**
     * These three keys are used both as OK result extras and as keys in the tablet result bundle
     * built by returnSelection.
     */
    public static final String KEY_SELECTED_CONTACTS = "selectedContacts";
    public static final String KEY_SELECTED_GROUPS = "selectedGroups";
    public static final String KEY_SELECTED_EMAILS = "selectedEmails";
    /**
     * Read with a default of true in onCreateView and in the summary span click, so a missing key
     * counts as true.
     */
    public static final String KEY_ONLY_SAME_ORG = "onlysameorg";
    public static final String KEY_EXTERNAL_USERS_CAN_ADD = "mIsExternalUsersCanAddExternalUsers";
    public static final String KEY_EXTERNAL_USER_CAN_BE_ADDED = "externalUserCanBeAdded";
    /**
     * Result flag set to true after a group is created, in the fragment result bundle on tablets
     * and in the activity result intent on phones.
     */
    public static final String KEY_MAKE_GROUP_SUCCESS = "makeGroupSuccess";
    /**
     * Below this many picked members of a group, each member gets its own span. At or above it,
     * one summary span stands for all of them, and its label needs at least two names.
     */
    public static final int NAMES_LABEL_LIMIT = 5;
    private ZMEditText selectedEditText;
    private View closeButton;
    private Button confirmButton;
    private TextView contactHintText;
    private TextView titleText;
    private MMSelectRecentSessionAndBuddyListView listView;
    private FrameLayout listContainer;
    private View titleBar;
    private View emptyView;
    @Nullable
    private Dialog alertDialog;
    private int minCount;
    private int maxCount;
    private boolean isOnlySameOrg;
    private TextView emptyViewText;
    private TextView tipsCenterText;
    private View searchBarDivider;

    @Nullable
    private String pendingText;
    /**
     * Request id of the last asynchronous group or channel creation. onMakeGroupResult ignores
     * results with another id and resets this to empty after a match.
     */
    @Nullable
    private String pendingReqId;
    private boolean isLoaded = false;

    @Nullable
    private SelectRecentSessionParameter sessionParameter;

    /**
     * Dim overlay for the list container, created in onCreateView. It is shown while there is no
     * search text with results and the title bar is hidden.
     */
    @Nullable
    private Drawable dimmedForeground = null;

    /**
     * Main-thread handler that debounces searches, moves span work out of TextWatcher callbacks
     * and posts list relayouts. dismiss clears all of its pending callbacks.
     */
    @NonNull
    private Handler handler = new Handler();

    /**
     * Share intent taken from the arguments and passed to the chat screen when a group chat opens
     * on a phone.
     */
    @Nullable
    private Intent actionSendIntent;

    //selected items
    private Set<String> selectedContacts = new HashSet<String>();
    /**
     * Ids of groups picked as a whole; they are returned as group ids rather than expanded to
     * members.
     */
    private Set<String> selectedGroups = new HashSet<String>();
    /**
     * Account emails of extended email contacts, kept apart from jids and returned as the email
     * list.
     */
    private Set<String> selectedEmails = new HashSet<String>();
    //key is group id or fake id,value is buddies in the group
    private Map<String, List<String>> groupBuddies = new HashMap<String, List<String>>();

    /**
     * Returns only the text after the end of the last contact span, or the whole text when there
     * are no spans. For example, spans for Ann and Bob followed by "car" give "car". When the last
     * span ends the text, the result is empty.
     */
    private String getSearchText() {
        Editable editable = selectedEditText.getText();
        String searchText;
        MMSelectContactsSpan[] existingSpans = editable.getSpans(0, editable.length(), MMSelectContactsSpan.class);
        if (existingSpans.length > 0) {
            int start = editable.getSpanEnd(existingSpans[existingSpans.length - 1]);
            int end = editable.length();
            if (start < end) {
                searchText = editable.subSequence(start, end).toString();
            } else {
                searchText = "";
            }
        } else {
            searchText = editable.toString();
        }
        return searchText;
    }

    /**
     * Selects a whole group: collects the jids of its non-null members, records the group id, adds
     * a span labelled with the group name and stores the members under the group id. It then
     * removes any summary span and entry for a partial pick of the same group, keyed by fake_id_
     * plus the group id, so those members are not counted twice. Nothing changes when the
     * messenger or the group is missing.
     */
    public void addGroupToSelection(String groupId) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }
        ArrayList<String> selectedItems = new ArrayList<>();
        int count = group.getBuddyCount();
        ZoomBuddy buddy;
        for (int i = 0; i < count; i++) {
            buddy = group.getBuddyAt(i);
            if (buddy == null) {
                continue;
            }
            selectedItems.add(buddy.getJid());
        }
        String fakeId = TextJoiner.concat("fake_id_", groupId);

        selectedGroups.add(groupId);
        EditTextSpanUtils.updateSelectedSpan(getActivity(), selectedEditText, true, createFakeItem(groupId, groupId, getGroupName(groupId)));

        groupBuddies.put(groupId, selectedItems);

        EditTextSpanUtils.updateSelectedSpan(getActivity(), selectedEditText, false, createFakeItem(fakeId, fakeId, ""));
        groupBuddies.remove(fakeId);

        // Redraws the list so its rows match the new selection.
        listView.refreshList();
    }

    /**
     * update local search
     */
    @NonNull
    private Runnable updateSearchRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted with a 300 ms delay from the TextWatcher, so a burst of typing results in one
            // filter pass on the latest text.
            String searchText = getSearchText();
            listView.filter(searchText);

            // The dim overlay is removed when the search finds rows or the title bar is visible,
            // and shown otherwise, for example after the search text is cleared while the title
            // bar is hidden.
            if ((searchText.length() > 0 && listView.getCount() > 0) || titleBar.getVisibility() == View.VISIBLE) {
                listContainer.setForeground(null);
            } else {
                listContainer.setForeground(dimmedForeground);
            }
        }
    };

    /**
     * Asks the messenger to search buddies by the current search text. It switches the list to web
     * search mode only when the request is accepted; results come back through onSearchBuddyByKey.
     */
    @NonNull
    private Runnable webSearchRunnable = new Runnable() {
        @Override
        public void run() {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }
            String searchText = getSearchText();
            if (zoomMessenger.searchBuddyByKey(searchText)) {
                listView.setIsWebSearchMode(true);
            }
        }
    };

    /**
     * Each call cancels the pending web search and schedules a new one 300 ms later, so only the
     * last call in a burst searches.
     */
    public void scheduleWebSearch() {
        handler.removeCallbacks(webSearchRunnable);
        handler.postDelayed(webSearchRunnable, 300);
    }

    /**
     * Forwards messenger events to this fragment's handlers. Presence changes and info updates for
     * a jid both go to refreshBuddyPresence, and chat session list updates are ignored.
     */
    @NonNull
    private ZoomMessengerUI.IZoomMessengerUIListener messengerUIListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onConnectReturn(int ret) {
            MMSelectRecentSessionAndBuddyFragment.this.onConnectReturn(ret);
        }

        @Override
        public void onBeginConnect() {
            MMSelectRecentSessionAndBuddyFragment.this.onBeginConnect();
        }

        @Override
        public void onNotify_MUCGroupInfoUpdatedImpl(String groupId) {
            MMSelectRecentSessionAndBuddyFragment.this.onNotify_MUCGroupInfoUpdatedImpl(groupId);
        }

        @Override
        public void Indicate_BuddyPresenceChanged(String buddyJid) {
            refreshBuddyPresence(buddyJid);
        }

        @Override
        public void onSearchBuddyByKey(String key, int result) {
            MMSelectRecentSessionAndBuddyFragment.this.onSearchBuddyByKey(key, result);

        }

        @Override
        public void onIndicateInfoUpdatedWithJID(String jid) {
            refreshBuddyPresence(jid);
        }

        @Override
        public void onGroupAction(int nResult, GroupAction gAction, String optionStr) {
            MMSelectRecentSessionAndBuddyFragment.this.onGroupAction(nResult, gAction, optionStr);
        }

        @Override
        public void onIndicateBuddyListUpdated() {
            MMSelectRecentSessionAndBuddyFragment.this.onIndicateBuddyListUpdated();
        }

        @Override
        public void onNotify_ChatSessionListUpdate() {
        }
    };

    /**
     * Callbacks can arrive before onCreateView has set the list, hence the null check here and in
     * the two handlers below.
     */
    private void onSearchBuddyByKey(String key, int result) {
        if (listView != null) {
            listView.onSearchBuddyByKey(key, result);
        }
    }

    private void onNotify_MUCGroupInfoUpdatedImpl(String groupId) {
        if (listView != null) {
            listView.onGroupInfoUpdated(groupId);
        }
    }

    private void refreshBuddyPresence(String jid) {
        if (listView != null) {
            listView.onBuddyInfoUpdated(jid);
        }
    }

    /**
     * Refreshes the title and list only while resumed; if not resumed, the next onResume still
     * updates the title.
     */
    private void onConnectReturn(int ret) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (!isResumed()) {
            return;
        }
        updateTitle();
        if (listView != null) {
            listView.refreshList();
        }
    }

    /**
     * Shows the connecting title only when a network is available and the fragment is resumed.
     */
    private void onBeginConnect() {
        if (!NetworkTypeUtil.isNetworkConnected(getActivity()) || !isResumed()) {
            return;
        }
        updateTitle();
    }

    /**
     * Handles group action results from the messenger. While editing an existing group, actions on
     * other groups are dropped. Creation (type 0) and member addition (type 3) are handled only
     * when the current user started them. Every action that passes these checks, including other
     * types, is also forwarded to the list view.
     */
    private void onGroupAction(int nResult, @Nullable GroupAction gAction, String optionStr) {
        if (gAction == null) {
            return;
        }
        if (sessionParameter != null && sessionParameter.isGroup && !StringUtils.isSameString(gAction.getGroupId(), sessionParameter.groupId)) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomBuddy buddy = zoomMessenger.getMyself();
        if (buddy == null) {
            return;
        }
        if (gAction.getActionType() == 0) {
            if (!StringUtils.isSameString(buddy.getJid(), gAction.getActionOwnerId())) {
                return;
            }
            // The task receives this fragment as its data and casts it back to call the result
            // handler.
            getNonNullEventTaskManagerOrThrowException().postTask(new EventTask("GroupAction.ACTION_MAKE_GROUP") {
                @Override
                public void run(@NonNull EventData data) {
                    ((MMSelectRecentSessionAndBuddyFragment) data).onMakeGroupResult(nResult, gAction);
                }
            });
        } else if (gAction.getActionType() == 3) {
            if (!StringUtils.isSameString(buddy.getJid(), gAction.getActionOwnerId())) {
                return;
            }
            getNonNullEventTaskManagerOrThrowException().postTask(new EventTask("GroupAction.ACTION_ADD_BUDDIES") {
                @Override
                public void run(@NonNull EventData data) {
                    ((MMSelectRecentSessionAndBuddyFragment) data).onAddBuddiesResult(nResult, gAction);
                }
            });
        }

        listView.onGroupAction(nResult, gAction, optionStr);
    }

    /**
     * A changed buddy list rebuilds every item before refreshing, but only while resumed.
     */
    private void onIndicateBuddyListUpdated() {
        if (listView == null || !isResumed()) {
            return;
        }

        listView.reloadAllItems();
        listView.refreshList();
    }

    /**
     * Passes local contact search results to the list and drops the dim overlay when rows are
     * present; an empty result leaves the overlay as it was.
     */
    private void Indicate_LocalSearchContactResponse(String key, List<String> result) {
        if (listView != null) {
            listView.onLocalSearchContactResponse(key, result);
            if (listView.getCount() > 0) {
                listContainer.setForeground(null);
            }
        }
    }

    /**
     * Routes local contact search responses to the handler above, using the request id as the
     * search key.
     */
    @NonNull
    private IMCallbackUI.IIMCallbackUIListener imCallbackListener = new IMCallbackUI.SimpleIMCallbackUIListener() {
        @Override
        public void Indicate_LocalSearchContactResponse(String requestID, List<String> unreadNotifyMessageList) {
            MMSelectRecentSessionAndBuddyFragment.this.Indicate_LocalSearchContactResponse(requestID, unreadNotifyMessageList);
        }
    };

    /**
     * Finishes an asynchronous group or channel creation, dismissing the waiting dialog first in
     * every case. Results whose request id differs from pendingReqId are ignored, and a match
     * clears the id. On result 0 the success flag goes back to the caller and the new group's chat
     * opens; 54 shows its own dialog; any other code goes to showMakeGroupError.
     */
    private void onMakeGroupResult(int nResult, GroupAction gAction) {
        dismissWaitingDialog();
        if (gAction == null) {
            return;
        }
        if (!StringUtils.isSameString(pendingReqId, gAction.getReqId())) {
            return;
        }
        pendingReqId = "";
        String groupId = gAction.getGroupId();
        if (nResult == 0) {
            ZMActivity activity = (ZMActivity) getActivity();
            if (activity == null || StringUtils.isEmptyOrNull(groupId)) {
                return;
            }
            // Tablets return a copy of the arguments plus the flag; phones set the flag on the
            // host activity's result.
            if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
                Bundle arguments = new Bundle(getArguments());
                arguments.putBoolean(KEY_MAKE_GROUP_SUCCESS, true);
                setTabletFragmentResult(arguments);
            } else {
                Intent intent = new Intent();
                intent.putExtra(KEY_MAKE_GROUP_SUCCESS, true);
                activity.setResult(Activity.RESULT_OK, intent);
            }
            openChat(activity, groupId);
        } else if (nResult == 54) {
            //classification doesn't exist,show error message
            FragmentManager fm = IMUtils.getHostFragmentManager(this);
            if (fm == null) {
                return;
            }
            CallMessageDialog.newInstance(getString(R.string.zm_lbl_create_group_fail_due_to_classification_deleted_285659))
                    .show(fm, CallMessageDialog.class.getName());
        } else {
            showMakeGroupError(nResult, gAction);
        }
    }

    /**
     * Finishes an asynchronous member addition. It proceeds only if the waiting dialog was found
     * and dismissed, which ties the result to a request sent by addBuddiesToGroup. A non-zero
     * result shows an error, and the screen closes in both cases.
     */
    private void onAddBuddiesResult(int nResult, @NonNull GroupAction gAction) {
        if (!dismissWaitingDialog()) {
            return;
        }
        // Without a target group id the result is not shown and the screen stays open.
        if (sessionParameter == null || StringUtils.isEmptyOrNull(sessionParameter.groupId)) {
            return;
        }
        if (nResult != 0) {
            showAddBuddiesError(nResult, gAction);
        }
        dismiss();
    }

    /**
     * Closes this screen by finishing the host activity, then opens the group chat. Tablets use
     * IntegrationActivity with the application context; phones use MMChatActivity with the share
     * intent.
     */
    private void openChat(@NonNull ZMActivity activity, String groupId) {
        dismiss();
        if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
            IntegrationActivity.showGroupChat(VideoBoxApplication.getNonNullInstance(), groupId);
        } else {
            MMChatActivity.showAsGroupChat(activity, groupId, actionSendIntent);
        }
    }

    /**
     * Maps an add-members error code to a message dialog: 10 gives the disconnected text, 40 the
     * too-many-buddies text, and 50 a text chosen by whether the target group is a room. Code 46
     * with a positive limit gives the text carrying that limit, and any other code the generic
     * failure. Callers pass 1 with a null action when the request could not be sent.
     */
    private void showAddBuddiesError(int errorCode, @Nullable GroupAction action) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        switch (errorCode) {
            case 10:
                showDisconnectedError();
                break;
            case 40:
                showMessageDialog(context.getString(R.string.zm_mm_msg_make_group_failed_too_many_buddies_302262));
                break;
            case 50:
                if (sessionParameter == null || StringUtils.isEmptyOrNull(sessionParameter.groupId)) {
                    return;
                }
                ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                if (zoomMessenger == null) {
                    return;
                }
                ZoomGroup zoomGroup = zoomMessenger.getGroupById(sessionParameter.groupId);
                if (zoomGroup == null) {
                    return;
                }
                // Asks the group to refresh its admin vcard before the message is built.
                zoomGroup.refreshAdminVcard();
                String message = zoomGroup.isRoom() ? context.getString(R.string.zm_mm_lbl_cannot_add_member_to_channel_167728) : context.getString(R.string.zm_mm_lbl_cannot_add_member_to_muc_167728);
                showMessageDialog(message);
                break;
            default:
                String failMessage = context.getString(R.string.zm_mm_msg_add_buddies_to_group_failed_302262);
                if (errorCode == 46 && action != null
                        && action.getMaxAllowed() > 0) {
                    failMessage = context.getString(R.string.zm_mm_msg_add_max_allowed_buddies_302262,
                            action.getMaxAllowed());
                }
                showMessageDialog(failMessage);
                break;
        }
    }

    /**
     * Uses the same mapping as showAddBuddiesError for 10, 40 and 46, with creation wording and no
     * group-specific case. The make-group paths pass 1 and a null action on a refused request,
     * which yields the generic message.
     */
    private void showMakeGroupError(int errorCode, @Nullable GroupAction gAction) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        switch (errorCode) {
            case 10:
                showDisconnectedError();
                break;
            case 40:
                showMessageDialog(context.getString(R.string.zm_mm_msg_make_group_failed_too_many_buddies_302262));
                break;
            default:
                String message = context.getString(R.string.zm_mm_msg_make_group_failed_302262);
                if (errorCode == 46 && gAction != null
                        && gAction.getMaxAllowed() > 0) {
                    message = context.getString(R.string.zm_mm_msg_max_allowed_buddies_302262,
                            gAction.getMaxAllowed());
                }
                showMessageDialog(message);
                break;
        }
    }

    /**
     * Sets the title from the messenger connection status. -1, 0 and 1 show the invite title, 2
     * shows the connecting title, and any other value leaves the text unchanged. The parent is
     * then asked to lay out again so a changed title width is measured.
     */
    private void updateTitle() {
        ZoomMessengerUI zoomMessengerUI = ZoomMessengerUI.getInstance();
        int connectStatus = zoomMessengerUI.getConnectionStatus();

        switch (connectStatus) {
            case -1:
            case 0:
            case 1:
                if (null != titleText) {
                    titleText.setText(R.string.zm_mm_title_invite_member_146753);
                }
                break;

            case 2:
                if (null != titleText) {
                    titleText.setText(R.string.zm_mm_title_chats_connecting);
                }
                break;
        }

        if (null != titleText) {
            titleText.getParent().requestLayout();
        }
    }

    /**
     * Dismisses the waiting dialog by its tag and reports whether one was found;
     * onAddBuddiesResult uses the return value as a guard. dismissAllowingStateLoss lets this run
     * even after state has been saved.
     */
    private boolean dismissWaitingDialog() {
        FragmentManager fm = IMUtils.getHostFragmentManager(this);
        if (fm == null) {
            return false;
        }
        DialogFragment fragment = (ZMDialogFragment) fm.findFragmentByTag("WaitingAddGroupDialog");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
            return true;
        }

        return false;
    }

    /**
     * Uses the same tag that dismissWaitingDialog looks for; without a host fragment manager, no
     * dialog is shown.
     */
    private void showWaitingDialog() {
        FragmentManager fm = IMUtils.getHostFragmentManager(this);
        if (fm == null) {
            return;
        }
        DialogUtils.showDialogForResId(fm, R.string.zm_msg_waiting, "WaitingAddGroupDialog");
    }

    /**
     * Empty or null messages are dropped, so no blank dialog is opened.
     */
    private void showMessageDialog(@Nullable String message) {
        if (StringUtils.isEmptyOrNull(message)) {
            return;
        }
        FragmentManager fm = IMUtils.getHostFragmentManager(this);
        if (fm == null) {
            return;
        }
        CallMessageDialog.newInstance(message).show(fm, CallMessageDialog.class.getName());
    }

    private void showDisconnectedError() {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        showMessageDialog(context.getString(R.string.zm_msg_disconnected_try_again_302262));
    }

    /**
     * Creates a group from the chosen contacts, groups and emails. Empty contact ids are skipped,
     * sessionParameter.buddyId is added when present, and the current user's jid is added once:
     * picking Ann with buddyId Bob sends [Ann, Bob, me]. If the messenger is disconnected, an
     * error shows before any request is sent. A valid result opens the reusable group id at once;
     * otherwise the request id is stored and the waiting dialog stays until onGroupAction reports
     * the outcome.
     */
    private void makeGroupWithBuddies(@Nullable ArrayList<String> fileContacts, @Nullable ArrayList<String> groups, @Nullable ArrayList<String> emails) {
        if (sessionParameter == null) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ArrayList<String> buddies = new ArrayList<>();
        ArrayList<String> extendEmailContacts = new ArrayList<>();

        if (!CollectionUtils.isEmpty(emails)) {
            extendEmailContacts.addAll(emails);
        }
        if (fileContacts != null) {
            for (String contact : fileContacts) {
                if (StringUtils.isEmptyOrNull(contact)) {
                    continue;
                }
                buddies.add(contact);
            }
        }
        if (!StringUtils.isEmptyOrNull(sessionParameter.buddyId)) {
            buddies.add(sessionParameter.buddyId);
        }

        ZoomBuddy myBuddy = zoomMessenger.getMyself();
        if (myBuddy == null) {
            return;
        }
        String jid = myBuddy.getJid();
        if (StringUtils.isEmptyOrNull(jid)) {
            return;
        }
        // The contains check keeps the user's own jid from appearing twice when it was already
        // picked.
        if (!buddies.contains(jid)) {
            buddies.add(jid);
        }

        if (!zoomMessenger.isConnectionGood()) {
            showDisconnectedError();
            return;
        }

        PTAppProtos.MakeGroupResult makeGroupResult = zoomMessenger.makeGroup(buddies, "", 80L, null, groups, extendEmailContacts);
        if (makeGroupResult == null || !makeGroupResult.getResult()) {
            showMakeGroupError(1, null);
            return;
        }
        if (makeGroupResult.getValid()) {
            String groupId = makeGroupResult.getReusableGroupId();
            ZMActivity activity = (ZMActivity) getActivity();
            if (activity == null || StringUtils.isEmptyOrNull(groupId)) {
                return;
            }
            openChat(activity, groupId);
            return;
        }
        pendingReqId = makeGroupResult.getReqID();
        showWaitingDialog();
    }

    /**
     * Adds the chosen members to sessionParameter.groupId; unlike group creation, neither the
     * current user nor buddyId is added. A sent request shows the waiting dialog and completes in
     * onAddBuddiesResult, and a refused one shows the generic add error.
     */
    private void addBuddiesToGroup(@Nullable ArrayList<String> fileContacts, @Nullable ArrayList<String> groups, @Nullable ArrayList<String> emails) {
        if (sessionParameter == null || StringUtils.isEmptyOrNull(sessionParameter.groupId)) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ArrayList<String> buddies = new ArrayList<>();
        ArrayList<String> extendEmailContacts = new ArrayList<>();
        if (!CollectionUtils.isEmpty(emails)) {
            extendEmailContacts.addAll(emails);
        }
        if (fileContacts != null) {
            for (String contact : fileContacts) {
                if (StringUtils.isEmptyOrNull(contact)) {
                    continue;
                }
                buddies.add(contact);
            }
        }

        if (!zoomMessenger.isConnectionGood()) {
            showDisconnectedError();
            return;
        }

        boolean result = zoomMessenger.addBuddyToGroup(sessionParameter.groupId, buddies, groups, extendEmailContacts);
        if (result) {
            showWaitingDialog();
        } else {
            showAddBuddiesError(1, null);
        }
    }

    /**
     * Either runs the operation chosen by sessionParameter or returns the selection. With
     * isNotReturnSelectedData set, isGroup wins over isCreateChannelGroup, and plain group
     * creation is the fallback. Otherwise the three lists go back as extras of an OK result, and
     * on tablets also in a copy of the arguments, before the screen closes.
     */
    public void returnSelection(@Nullable ArrayList<String> fileContacts, @Nullable ArrayList<String> groups, @Nullable ArrayList<String> emails) {
        if (getActivity() == null) {
            return;
        }
        if (sessionParameter != null && sessionParameter.isNotReturnSelectedData) {
            if (sessionParameter.isGroup) {
                addBuddiesToGroup(fileContacts, groups, emails);
                return;
            } else if (sessionParameter.isCreateChannelGroup) {
                createChannelGroup(fileContacts, groups, emails);
                return;
            } else {
                makeGroupWithBuddies(fileContacts, groups, emails);
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECTED_CONTACTS, fileContacts);
        intent.putExtra(KEY_SELECTED_GROUPS, groups);
        intent.putExtra(KEY_SELECTED_EMAILS, emails);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
            //add the selected items to the arguments
            Bundle arguments = new Bundle(getArguments());
            arguments.putSerializable(KEY_SELECTED_CONTACTS, fileContacts);
            arguments.putSerializable(KEY_SELECTED_GROUPS, groups);
            arguments.putSerializable(KEY_SELECTED_EMAILS, emails);
            setTabletFragmentResult(arguments);
        }
        dismiss();
    }

    /**
     * Creates a named channel; without a channel name it returns silently. The option mask starts
     * at 8 when private and 10 otherwise, then ORs in 0x400, 4 and 0x20 for the
     * disable-external-add, same-organization and access-history flags. For example, a private
     * same-organization channel sends 8 | 4 = 12. Contacts are passed as given, the current user
     * is not added here, and a sent request stores its id and waits for onMakeGroupResult.
     */
    private void createChannelGroup(@Nullable ArrayList<String> fileContacts, @Nullable ArrayList<String> groups, @Nullable ArrayList<String> emails) {
        if (sessionParameter == null) {
            return;
        }
        ArrayList<String> extendEmailContacts = new ArrayList<>();
        if (!CollectionUtils.isEmpty(emails)) {
            extendEmailContacts.addAll(emails);
        }
        boolean isPrivate = sessionParameter.isPrivateGroup;
        String channelName = sessionParameter.createChannelName;
        if (StringUtils.isEmptyOrNull(channelName)) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (!zoomMessenger.isConnectionGood()) {
            showDisconnectedError();
            return;
        }
        int option = isPrivate ? 8 : 10;
        if (sessionParameter.disableExternalAdd) {
            option |= 0x400;
        }
        if (isOnlySameOrg) {
            option |= 4;
        }
        if (sessionParameter.isAccessHistory) {
            option |= 0x20;
        }
        ArrayList<String> buddies = new ArrayList<>();

        if (fileContacts != null) {
            buddies.addAll(fileContacts);
        }
        PTAppProtos.MakeGroupResult makeGroupResult = zoomMessenger.makeGroup(
                buddies, channelName, option, null, groups, extendEmailContacts, sessionParameter.classificationId);
        if (makeGroupResult == null || !makeGroupResult.getResult()) {
            showMakeGroupError(1, null);
            return;
        }
        pendingReqId = makeGroupResult.getReqID();
        showWaitingDialog();
    }

    /**
     * Shared by both close controls; unlike confirm, it sets no result of its own.
     */
    private void closeFragment() {
        KeyboardUtils.hideSoftKeyboard(getActivity(), selectedEditText);
        dismiss();
    }

    /**
     * The max check counts distinct member jids across individual picks and all groupBuddies
     * entries, so a contact picked alone and also inside a group counts once.
     */
    private void confirmSelection() {
        Set<String> resultContacts = new HashSet<String>(selectedContacts);
        for (Map.Entry<String, List<String>> entry : groupBuddies.entrySet()) {
            resultContacts.addAll(entry.getValue());
        }

        if (resultContacts.size() > maxCount) {
            String message = getString(R.string.zm_alert_select_count_reach_max_59554);
            alertDialog = DialogUtils.createAlertDialog(getActivity(), null, message);
            return;
        }
        KeyboardUtils.hideSoftKeyboard(getActivity(), getView());
        // For the 500 limit, each whole group counts as one and members of partial picks count one
        // by one. Two whole groups plus a partial pick of 498 members give 500, which is refused.
        int groupMemberCount = selectedGroups.size();
        for (Map.Entry<String, List<String>> entry : groupBuddies.entrySet()) {
            if (!selectedGroups.contains(entry.getKey())) {
                groupMemberCount += entry.getValue().size();
            }
        }
        if (groupMemberCount >= 500) {
            // The "create" message is used when arguments exist and no target group id is set. Every
            // other case uses the "add" message.
            if (getArguments() != null) {
                String groupId = sessionParameter != null ? sessionParameter.groupId : "";
                if (StringUtils.isEmptyOrNull(groupId)) {
                    alertDialog = DialogUtils.createAlertDialog(getActivity(), null,
                            getString(R.string.zm_msg_announcements_create_exceed_500_178459));
                    return;
                }
            }
            alertDialog = DialogUtils.createAlertDialog(getActivity(), null,
                    getString(R.string.zm_msg_announcements_add_exceed_500_178459));
            return;
        }
        // Partial picks are flattened into selectedContacts itself before returning, while whole
        // groups stay as group ids.
        for (Map.Entry<String, List<String>> entry : groupBuddies.entrySet()) {
            if (!selectedGroups.contains(entry.getKey())) {
                selectedContacts.addAll(entry.getValue());
            }
        }
        returnSelection(new ArrayList<String>(selectedContacts), new ArrayList<String>(selectedGroups), new ArrayList<String>(selectedEmails));
    }

    /**
     * Clears the dim overlay and posts a relayout of the list so it runs after the current message
     * finishes.
     */
    @Override
    public void resetListForeground() {
        listContainer.setForeground(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.requestLayout();
            }
        });
    }

    /**
     * Marks the view as loaded the first time this is reported while a view exists; later calls
     * change nothing.
     */
    @Override
    public void onViewLoaded() {
        if (getView() == null) {
            return;
        }
        if (isLoaded) {
            return;
        }
        isLoaded = true;
    }

    /**
     * Returns one chosen item with an OK result. Extras from the optional result-data bundle are
     * merged in after the item keys, so a key of the same name in that bundle replaces them.
     */
    public void returnSelectedItem(String itemId, boolean isGroup) {
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECTED_ITEM, itemId);
        intent.putExtra(KEY_IS_GROUP, isGroup);
        Bundle arguments = getArguments();
        if (arguments != null) {
            Bundle resultData = arguments.getBundle(KEY_RESULT_DATA);
            if (resultData != null) {
                intent.putExtras(resultData);
            }
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
        }
        dismiss();
    }

    /**
     * Returns false so the host handles back normally.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Returning true marks the search request as handled after focusing the search field.
     */
    @Override
    public boolean onSearchRequested() {
        selectedEditText.requestFocus();
        KeyboardUtils.showSoftKeyboard(getActivity(), selectedEditText);
        return true;
    }

    /**
     * The text close button is visible only on tablets, and both close controls lead to
     * closeFragment. Clicks on the search field, which also uses this listener, match neither
     * branch.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton || v.getId() == R.id.txtBtnClose) {
            closeFragment();
        } else if (v == confirmButton) {
            confirmSelection();
        }
    }

    /**
     * Registered only between onResume and onPause; it rebuilds and refreshes the list when the
     * address book cache changes.
     */
    @Override
    public void onContactsCacheUpdated() {
        if (listView != null) {
            listView.reloadAllItems();
            listView.refreshList();
        }
    }

    /**
     * Handles the contact picker opened from a summary span with request code 100. The picked jids
     * come from a static field on MMSelectContactsActivity, which is cleared after copying so a
     * later result cannot reuse them. A fully checked group becomes a whole-group pick, fewer than
     * NAMES_LABEL_LIMIT picks become single spans, and more become one clickable summary span. The
     * list refreshes for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ArrayList<IMAddrBookItem> selectedItems = new ArrayList<IMAddrBookItem>();
            ArrayList<String> selectedBuddies = new ArrayList<String>();

            final ArrayList<String> selected = MMSelectContactsActivity.pendingSelectedBuddies;
            if (selected != null) {
                selectedBuddies.addAll(selected);
                MMSelectContactsActivity.pendingSelectedBuddies = null;
            }
            final String groupId = data.getStringExtra("groupId");
            final boolean allChecked = data.getBooleanExtra("isallchecked", false);
            IMAddrBookItem addrBookItem;
            for (String buddy : selectedBuddies) {
                // Each jid is looked up in the buddy sync cache; the resulting address book items
                // feed the spans and the summary label.
                addrBookItem = ZMBuddySyncInstance.getInsatance().getBuddyByJid(buddy);
                selectedItems.add(addrBookItem);
            }
            final String fakeId = TextJoiner.concat("fake_id_", groupId);
            // Whole group: the same steps as addGroupToSelection, but using the returned jids
            // instead of reading the group's members.
            if (allChecked) {
                selectedGroups.add(groupId);
                EditTextSpanUtils.updateSelectedSpan(getActivity(), selectedEditText, true, createFakeItem(groupId, groupId, getGroupName(groupId)));

                groupBuddies.put(groupId, selectedBuddies);

                EditTextSpanUtils.updateSelectedSpan(getActivity(), selectedEditText, false, createFakeItem(fakeId, fakeId, ""));
                groupBuddies.remove(fakeId);
            } else {
                if (selectedItems.size() < NAMES_LABEL_LIMIT) {
                    // Any earlier summary for this group is removed first; three picks then add
                    // three spans and three ids to selectedContacts.
                    EditTextSpanUtils.updateSelectedSpan(getActivity(), selectedEditText, false, createFakeItem(fakeId, fakeId, ""));
                    groupBuddies.remove(fakeId);
                    //not create new fake item,just add selected contacts to selectItems
                    selectedContacts.addAll(selectedBuddies);
                    for (IMAddrBookItem item : selectedItems) {
                        EditTextSpanUtils.updateSelectedSpan(getActivity(), selectedEditText, true, new MMSelectContactsListItem(item));
                    }
                } else {
                    //create a fake item like :name,name & others
                    groupBuddies.put(fakeId, selectedBuddies);
                    // Clicking the summary reopens the picker for the same group with the current
                    // partial pick pre-selected. It uses request code 100, so the new result comes
                    // back to this method.
                    EditTextSpanUtils.updateSelectedSpan(getActivity(), selectedEditText, true, createFakeItem(fakeId, fakeId, buildNamesLabel(selectedItems)), new ClickableSpan() {
                        // The group id and title are captured when the span is created, so later
                        // clicks use the name as it was at that time.
                        String spanGroupId = groupId;
                        String spanTitle = getGroupName(spanGroupId);

                        @Override
                        public void onClick(@NonNull View widget) {
                            boolean isOnlySame = false;
                            boolean externalUserCanBeAdded = false;
                            ArrayList<String> preSelected = new ArrayList<String>();
                            Bundle arguments = getArguments();
                            if (arguments != null) {
                                // Defaults match those in onCreateView, so missing arguments mean
                                // same-organization only and external users allowed.
                                isOnlySame = arguments.getBoolean(KEY_ONLY_SAME_ORG, true);
                                externalUserCanBeAdded = arguments.getBoolean(KEY_EXTERNAL_USER_CAN_BE_ADDED, true);
                                preSelected = arguments.getStringArrayList(KEY_PRE_SELECTED);
                            }
                            MMSelectContactsActivity.SelectContactsParamter paramter = new MMSelectContactsActivity.SelectContactsParamter();
                            paramter.title = spanTitle;
                            paramter.btnOkText = getString(R.string.zm_btn_done_43757);
                            paramter.mFilterZoomRooms = true;
                            paramter.includeRobot = false;
                            paramter.mableToDeselectPreSelected = true;
                            paramter.mIsExternalUsersCanAddExternalUsers = externalUserCanBeAdded;
                            paramter.isContainsAllInGroup = false;
                            paramter.preSelectedItems = preSelected;
                            paramter.preSelectedSpanItems = groupBuddies.get(fakeId);
                            paramter.groupId = spanGroupId;
                            paramter.inviteChannel = true;
                            paramter.isOnlySameOrganization = isOnlySame;
                            // Tablets show the picker as a dialog through the fragment manager
                            // returned for type 1; phones start MMSelectContactsActivity from this
                            // fragment.
                            if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
                                SelectContactsDialog.show(getFragmentManagerByType(1), paramter, null, TAG, 100);
                            } else {
                                MMSelectContactsActivity.show(MMSelectRecentSessionAndBuddyFragment.this,
                                        paramter,
                                        100,
                                        null);
                            }
                        }
                    });
                }
            }
            // The picks changed, so the confirm button state is recomputed.
            updateConfirmButton();
        }
        listView.refreshList();
    }

    /**
     * Uses only the first two names; callers reach it with at least NAMES_LABEL_LIMIT items, so
     * both exist. For example, Ann, Bob and three more give "Ann,Bob & others".
     */
    private String buildNamesLabel(ArrayList<IMAddrBookItem> selectedItems) {
        return selectedItems.get(0).getScreenName() + "," + selectedItems.get(1).getScreenName() + " & others";
    }

    /**
     * Returns an empty name when the messenger or the group cannot be found.
     */
    private String getGroupName(String groupId) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return "";
        }
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return "";
        }
        return group.getGroupName();
    }

    /**
     * Inflates the layout, wires views and listeners, then applies the arguments. Tablets get a
     * white title bar, primary text colors and a text close button in place of the icon. The two
     * messenger listeners are registered here and removed in onDestroy.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zm_mm_recent_session_buddy_list, container, false);

        titleText = v.findViewById(R.id.txtTitle);
        listView = v.findViewById(R.id.sessionsListView);
        searchBarDivider = v.findViewById(R.id.searchBarDivideLine);
        titleBar = v.findViewById(R.id.panelTitleBar);
        listContainer = v.findViewById(R.id.listContainer);
        closeButton = v.findViewById(R.id.btnClose);
        confirmButton = v.findViewById(R.id.btnOK);
        emptyView = v.findViewById(R.id.emptyLinear);
        selectedEditText = v.findViewById(R.id.edtSelected);
        tipsCenterText = v.findViewById(R.id.txtIBTipsCenter);
        emptyViewText = v.findViewById(R.id.txtEmptyView);
        contactHintText = v.findViewById(R.id.select_contact_hint_tv);
        if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
            v.findViewById(R.id.panelTitleBar).setBackgroundColor(
                    getResources().getColor(R.color.zm_white));
            ((TextView) v.findViewById(R.id.txtTitle)).setTextColor(
                    getResources().getColor(R.color.zm_v2_txt_primary));
            confirmButton.setTextColor(
                    getResources().getColor(R.color.zm_v2_txt_primary));
            //close btn
            v.findViewById(R.id.txtBtnClose).setVisibility(View.VISIBLE);
            v.findViewById(R.id.txtBtnClose).setOnClickListener(this);
            closeButton.setVisibility(View.GONE);
        }
        // The list reports selection changes through setListener and shows emptyView when it has
        // no rows.
        listView.setParentFragment(this);
        listView.setListener(this);
        listView.setEmptyView(emptyView);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // When the list reports an information barrier, the empty area shows the tips text instead
        // of the normal empty text.
        listView.setOnInformationBarriesListener(new MMSelectRecentSessionAndBuddyListView.InformationBarrierListener() {
            @Override
            public void onInformationBarrierChanged(boolean isInformationBarrierOpen) {
                if (isInformationBarrierOpen) {
                    emptyViewText.setVisibility(View.GONE);
                    tipsCenterText.setVisibility(View.VISIBLE);
                } else {
                    emptyViewText.setVisibility(View.VISIBLE);
                    tipsCenterText.setVisibility(View.GONE);
                }
            }
        });
        selectedEditText.setOnClickListener(this);
        selectedEditText.setSelected(true);
        // Work is posted to the handler rather than done inside the callbacks, so span edits and
        // list changes happen after the text change is complete.
        selectedEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each change first moves stray text behind the spans, then restarts the 300 ms
                // search debounce.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isResumed()) {
                            return;
                        }
                        reorderSpans();
                        String searchText = getSearchText();
                        handler.removeCallbacks(updateSearchRunnable);
                        handler.postDelayed(updateSearchRunnable, 300);
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, final int count) {
                // Only deletions matter here. Spans in the removed range are captured before the
                // text changes, and their list items are unselected afterwards, so deleting a span
                // with the keyboard also clears its check in the list.
                if (count < before) {
                    final MMSelectContactsSpan[] spans = selectedEditText.getText().getSpans(start + count, start + before, MMSelectContactsSpan.class);
                    if (spans.length <= 0) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isResumed()) {
                                return;
                            }
                            for (MMSelectContactsSpan span : spans) {
                                MMSelectContactsListItem contactsListItem = span.getContactsListItem();
                                if (contactsListItem != null) {
                                    listView.unselectItem(contactsListItem);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        // Starts with no dim overlay.
        resetListForeground();
        ZoomMessengerUI.getInstance().addListener(messengerUIListener);
        IMCallbackUI.getInstance().addListener(imCallbackListener);
        Resources resources = getResources();
        dimmedForeground = new ColorDrawable(resources.getColor(R.color.zm_dimmed_forground));

        // Without a messenger, the search field and its divider are hidden.
        if (!PTApp.getInstance().hasZoomMessenger()) {
            selectedEditText.setVisibility(View.GONE);
            searchBarDivider.setVisibility(View.GONE);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            actionSendIntent = arguments.getParcelable("actionSendIntent");

            // A missing parameter leaves sessionParameter null, and returnSelection then always
            // returns the data.
            sessionParameter = (SelectRecentSessionParameter) arguments.getSerializable(KEY_SESSION_PARAMETER);
            listView.setContainsE2E(arguments.getBoolean(KEY_CONTAIN_E2E));
            listView.setContainsBlock(arguments.getBoolean(KEY_CONTAIN_BLOCK));
            listView.setmPreselected(arguments.getStringArrayList(KEY_PRE_SELECTED));
            listView.setmPreselectedDisable(arguments.getBoolean(KEY_PRE_SELECTED_DISABLE, true));
            boolean isOnlySame = arguments.getBoolean(KEY_ONLY_SAME_ORG, true);
            listView.setOnlySameOrg(isOnlySame);
            boolean externalUserCanAddExternalUsers = arguments.getBoolean(KEY_EXTERNAL_USERS_CAN_ADD, true);
            listView.setmIsExternalUsersCanAddExternalUsers(externalUserCanAddExternalUsers);
            listView.setGroupId(sessionParameter != null ? sessionParameter.groupId : "");
            listView.setmContainMyNotes(arguments.getBoolean(KEY_CONTAIN_MY_NOTES));
            // Both limits default to 0 when absent.
            maxCount = arguments.getInt(KEY_MAX);
            minCount = arguments.getInt(KEY_MIN);

            String hint = arguments.getString(KEY_HINT, "");
            if (!StringUtils.isEmptyOrNull(hint)) {
                contactHintText.setText(hint);
            } else {
                contactHintText.setVisibility(View.GONE);
            }

            String editHint = arguments.getString(KEY_EDIT_HINT, "");
            selectedEditText.setHint(editHint);
            //set to Add button when there are pre-selected items
            if (!CollectionUtils.isEmpty(arguments.getStringArrayList(KEY_PRE_SELECTED))) {
                confirmButton.setText(R.string.zm_btn_add_33300);
            }
            // Uses the same default of true as the list view's setting; createChannelGroup reads
            // this field.
            isOnlySameOrg = arguments.getBoolean(KEY_ONLY_SAME_ORG, true);
        }
        return v;
    }

    /**
     * Closes any alert still showing and unregisters both messenger listeners added in
     * onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        ZoomMessengerUI.getInstance().removeListener(messengerUIListener);
        IMCallbackUI.getInstance().removeListener(imCallbackListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cache listener is held only while resumed; onResume adds it again.
        ABContactsCache.getInstance().removeListener(this);
    }

    /**
     * Notifies the list of the resume, refreshes the title and confirm button, registers the cache
     * listener and reloads all contacts when the cache asks for it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            listView.onParentFragmentResume();
        }
        updateTitle();
        updateConfirmButton();
        ABContactsCache.getInstance().addListener(this);
        if (ABContactsCache.getInstance().needReloadAll()) {
            ABContactsCache.getInstance().reloadAllContacts();
        }
    }

    /**
     * Closing finishes the host activity instead of only dismissing a dialog. It also drops every
     * pending handler task, so no debounced search, web search or span work runs afterwards.
     */
    @Override
    public void dismiss() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (listView != null) {
            listView.onParentFragmentStart();
        }
    }

    /**
     * Keeps contact spans at the start of the text with typed text after them. Walking the spans
     * in array order, any text between one span's end and the next span's start is cut and
     * appended after the last span. For example, spans A and B with "xy" typed between them become
     * A B xy. The field is reset and the cursor moved to the end only when something moved.
     */
    private void reorderSpans() {
        SpannableStringBuilder builder;
        Editable editable = selectedEditText.getEditableText();
        MMSelectContactsSpan[] existingSpans = StringUtils.getSpans(editable, MMSelectContactsSpan.class);
        if (existingSpans != null && existingSpans.length > 0) {
            builder = new SpannableStringBuilder(editable);
        } else {
            return;
        }
        boolean isReorder = false;
        for (int i = 0; i < existingSpans.length; i++) {
            int start = builder.getSpanStart(existingSpans[i]);
            int lastEnd = i == 0 ? 0 : builder.getSpanEnd(existingSpans[i - 1]);
            if (start != lastEnd) {
                CharSequence missedString = builder.subSequence(lastEnd, start);
                builder.replace(lastEnd, start, "");
                int editableEnd = builder.getSpanEnd(existingSpans[existingSpans.length - 1]);
                builder.replace(editableEnd, editableEnd, missedString);
                isReorder = true;
            }
        }

        if (isReorder) {
            selectedEditText.setText(builder);
            selectedEditText.setSelection(builder.length());
        }
    }

    /**
     * Returns the live set, so changes made through it alter the selection directly.
     */
    public Set<String> getSelectedContacts() {
        return selectedContacts;
    }

    public Set<String> getSelectedGroups() {
        return selectedGroups;
    }

    /**
     * Enable the confirm button once enough items are selected.
     */
    private void updateConfirmButton() {
        // Fast path when individual contacts plus emails already reach minCount. Otherwise group
        // members are merged into one set entry by entry, so duplicates count once, and the button
        // turns on as soon as the total reaches minCount. For example, minCount 3, contacts {a},
        // no emails and one entry [a, b, c] give 3, which enables it.
        int count = selectedContacts.size();
        if (count + selectedEmails.size() >= minCount) {
            confirmButton.setEnabled(true);
            return;
        }
        Set<String> selectItems = new HashSet<String>(selectedContacts);
        for (Map.Entry<String, List<String>> entry : groupBuddies.entrySet()) {
            selectItems.addAll(entry.getValue());
            int selectedCount = selectItems.size();
            if (selectedCount + selectedEmails.size() >= minCount) {
                confirmButton.setEnabled(true);
                return;
            }
        }
        confirmButton.setEnabled(false);
    }

    /**
     * Builds a placeholder item used as the span key for a group or summary, with the same string
     * as jid and item id. It is flagged fake so onItemSelectionChanged treats it as a group entry.
     */
    private MMSelectContactsListItem createFakeItem(String buddyJid, String itemId, String screenName) {
        MMSelectContactsListItem item = new MMSelectContactsListItem();
        item.setBuddyJid(buddyJid);
        item.setItemId(itemId);
        item.setScreenName(screenName);
        item.setFakeContactsListItem(true);
        return item;
    }

    @Override
    public void onSelectionCountChanged() {
        updateConfirmButton();
    }

    @Override
    public void onListUpdated() {

    }

    /**
     * Real contact items add or remove their span and their id: extended email contacts by account
     * email in selectedEmails, others by item id in selectedContacts. Any other item, including a
     * fake one, is handled only on deselection: its span is removed and its id dropped from
     * selectedGroups and groupBuddies. Selecting such an item changes nothing here.
     */
    @Override
    public void onItemSelectionChanged(boolean isSelected, MMBuddyItem item) {
        MMSelectContactsListItem contactsListItem = null;
        if (item instanceof MMSelectContactsListItem && !(contactsListItem = (MMSelectContactsListItem) item).isFakeContactsListItem()) {
            EditTextSpanUtils.updateSelectedSpan(getActivity(), selectedEditText, isSelected, contactsListItem);
            IMAddrBookItem addrBookItem = contactsListItem.getAddrBookItem();
            if (addrBookItem != null && addrBookItem.ismIsExtendEmailContact()) {
                if (isSelected) {
                    selectedEmails.add(addrBookItem.getAccountEmail());
                } else {
                    selectedEmails.remove(addrBookItem.getAccountEmail());
                }
            } else {
                if (isSelected) {
                    selectedContacts.add(item.getItemId());
                } else {
                    selectedContacts.remove(item.getItemId());
                }
            }
        } else if (!isSelected) {
            EditTextSpanUtils.updateSelectedSpan(getActivity(), selectedEditText, isSelected, createFakeItem(item.getBuddyJid(), item.getBuddyJid(), item.getScreenName()));
            selectedGroups.remove(item.getItemId());
            groupBuddies.remove(item.getItemId());
        }
        updateConfirmButton();
    }

    /**
     * Returns false so an outside touch is not consumed here.
     */
    @Override
    public boolean onOutsideTouch() {
        return false;
    }

    /**
     * Options carried in the arguments as a Serializable. isNotReturnSelectedData, isGroup and
     * isCreateChannelGroup pick the action in returnSelection; groupId names the target group;
     * buddyId is added to a new group; the channel fields feed createChannelGroup.
     */
    public static class SelectRecentSessionParameter implements Serializable {
        public boolean isGroup;
        public boolean isNotReturnSelectedData;
        public boolean isEnableClassification; //if or not enable classification
        public boolean disableExternalAdd;
        public boolean isCreateChannelGroup; //create channel
        public boolean isPrivateGroup;
        public boolean isAccessHistory;
        @Nullable
        public String createChannelName;
        @Nullable
        public String buddyId;
        @Nullable
        public String groupId;
        @Nullable
        public String classificationId;
    }

    /**
     * Fluent builder for this screen's arguments; each setter returns the builder and show2
     * launches the screen.
     */
    public static class RecentSessionBuilder {
        private int requestCode;
        @Nullable
        private String channelName;
        @Nullable
        private SelectRecentSessionParameter sessionParameter;
        /**
         * E2E users are included unless this is turned off.
         */
        private boolean containE2E = true;
        private boolean containMyNotes;
        private boolean containBlock;
        private ArrayList<String> preSelected;
        private boolean preSelectedDisable;
        private String hint;
        private String editHint;
        private boolean onlySameOrg;
        private boolean externalUserCanBeAdded;
        private boolean externalUsersCanAddExternalUsers;
        private boolean externalNotify;
        @Nullable
        private Intent sendIntent;
        private int minCount;
        private int maxCount;
        private Fragment fragment;
        /**
         * Show type passed to SimpleActivity.show; it stays 3 unless set.
         */
        private int showType = 3;

        public RecentSessionBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public RecentSessionBuilder setContainE2E(boolean containE2E) {
            this.containE2E = containE2E;
            return this;
        }

        public RecentSessionBuilder setEditHint(String editHint) {
            this.editHint = editHint;
            return this;
        }

        public RecentSessionBuilder setContainBlock(boolean containBlock) {
            this.containBlock = containBlock;
            return this;
        }

        @Nullable
        public String getHint() {
            return hint;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public int getMinCount() {
            return minCount;
        }

        public RecentSessionBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public int getRequestCode() {
            return requestCode;
        }

        @Nullable
        public SelectRecentSessionParameter getSessionParameter() {
            return sessionParameter;
        }

        @Nullable
        public Intent getSendIntent() {
            return sendIntent;
        }

        public RecentSessionBuilder setPreSelectedDisable(boolean predisable) {
            this.preSelectedDisable = predisable;
            return this;
        }

        public boolean isContainE2E() {
            return containE2E;
        }

        public boolean isContainMyNotes() {
            return containMyNotes;
        }

        public boolean isContainBlock() {
            return containBlock;
        }

        public boolean isExternalNotify() {
            return externalNotify;
        }

        public boolean isExternalUsersCanAddExternalUsers() {
            return externalUsersCanAddExternalUsers;
        }

        public boolean isExternalUserCanBeAdded() {
            return externalUserCanBeAdded;
        }

        public boolean isOnlySameOrg() {
            return onlySameOrg;
        }

        public boolean isPreSelectedDisable() {
            return preSelectedDisable;
        }

        /**
         * Packs the options under the same keys onCreateView reads and starts this fragment in a
         * SimpleActivity with requestCode. The pre-selected list and its disable flag are written
         * only when a list was set; otherwise the fragment reads the flag as true.
         */
        public void show2() {
            Bundle data = new Bundle();
            data.putBoolean(KEY_CONTAIN_E2E, containE2E);
            data.putBoolean(KEY_CONTAIN_BLOCK, containBlock);
            data.putBoolean(KEY_CONTAIN_MY_NOTES, containMyNotes);
            data.putBoolean(KEY_ONLY_SAME_ORG, onlySameOrg);
            data.putBoolean(KEY_EXTERNAL_USERS_CAN_ADD, externalUsersCanAddExternalUsers);
            // A null session parameter makes the fragment return the selected data instead of
            // running a group operation.
            data.putSerializable(KEY_SESSION_PARAMETER, sessionParameter);
            if (sendIntent != null) {
                data.putParcelable("actionSendIntent", sendIntent);
            }
            data.putString(KEY_HINT, hint);
            data.putBoolean(KEY_EXTERNAL_USER_CAN_BE_ADDED, externalUserCanBeAdded);
            data.putString(KEY_EDIT_HINT, editHint);
            data.putInt(KEY_MAX, maxCount);
            if (preSelected != null) {
                data.putStringArrayList(KEY_PRE_SELECTED, preSelected);
                data.putBoolean(KEY_PRE_SELECTED_DISABLE, preSelectedDisable);
            }
            data.putInt(KEY_MIN, minCount);
            SimpleActivity.show(
                    fragment,
                    MMSelectRecentSessionAndBuddyFragment.class.getName(),
                    data,
                    requestCode,
                    showType,
                    false,
                    1);
        }

        public RecentSessionBuilder setSessionParameter(@Nullable SelectRecentSessionParameter sessionParameter) {
            this.sessionParameter = sessionParameter;
            return this;
        }

        public RecentSessionBuilder setContainMyNotes(boolean containMyNotes) {
            this.containMyNotes = containMyNotes;
            return this;
        }

        public RecentSessionBuilder setMinCount(int minCount) {
            this.minCount = minCount;
            return this;
        }

        public RecentSessionBuilder setExternalUserCanBeAdded(boolean externalUserCanBeAdded) {
            this.externalUserCanBeAdded = externalUserCanBeAdded;
            return this;
        }

        public RecentSessionBuilder setExternalNotify(boolean externalNotify) {
            this.externalNotify = externalNotify;
            return this;
        }

        public RecentSessionBuilder setExternalUsersCanAddExternalUsers(boolean externalUsersCanAddExternalUsers) {
            this.externalUsersCanAddExternalUsers = externalUsersCanAddExternalUsers;
            return this;
        }

        public RecentSessionBuilder setOnlySameOrg(boolean onlySameOrg) {
            this.onlySameOrg = onlySameOrg;
            return this;
        }

        public ArrayList<String> getPreSelected() {
            return preSelected;
        }

        public RecentSessionBuilder setSendIntent(@Nullable Intent sendIntent) {
            this.sendIntent = sendIntent;
            return this;
        }

        public RecentSessionBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public RecentSessionBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public RecentSessionBuilder setPreSelected(ArrayList<String> preSelected) {
            this.preSelected = preSelected;
            return this;
        }

        @Nullable
        public String getChannelName() {
            return channelName;
        }

        @Nullable
        public String getEditHint() {
            return editHint;
        }

        public RecentSessionBuilder setShowType(int type) {
            this.showType = type;
            return this;
        }

        public int getShowType() {
            return showType;
        }

        public RecentSessionBuilder setChannelName(@Nullable String channelName) {
            this.channelName = channelName;
            return this;
        }
    }
}
