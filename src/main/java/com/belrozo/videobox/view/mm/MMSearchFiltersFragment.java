/*
 * Builds its content inside the RoutePageFragment layout and restores the file type and sender
 * choices from the starting filters. It lists the session's possible senders as radio buttons
 * tagged with their jids. On Apply it reads both radio groups back, merges them with the filters
 * it does not edit, and sends the result by route result and by closing itself. The radio fields
 * are set in onCreateView and read in onApply, so Apply works only after the view exists.
 */
package com.belrozo.videobox.view.mm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.RoutePageFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/**
 * The "Filters" page: full screen on phones, the base of its tablet dialog. It starts from the
 * "filterParams" argument and lets the file type (all files or images) and the sender (anyone or a
 * member of session "filtersSessionId") be picked; Apply hands a copy with the choice back as
 * "filters_serializable": to the opener's onActivityResult on phones, through returnRouteResult in
 * the tablet dialog. Back returns no filters.
 */
public class MMSearchFiltersFragment extends RoutePageFragment {
    /**
     * The same key is used for the route result bundle and for the Intent extra.
     */
    public static final String RESULT_FILTERS = "filters_serializable";

    /** MMSearchFilterParams.fileType: any type, and images (the grid). */
    private static final int FILE_TYPE_ALL = 1;
    private static final int FILE_TYPE_IMAGES = 2;
    /**
     * The placeholder jid stored when no member is chosen. MMSearchFilterParams treats this same
     * string as no sender filter.
     */
    private static final String SENT_BY_ANYONE = "search_member_selected_type_anyone_jid";

    @Nullable
    private RadioGroup radioFileType;
    @Nullable
    private RadioGroup radioSentBy;
    @Nullable
    private View btnApply;

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_mm_search_filters_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The cast relies on RoutePageFragment returning a ViewGroup, into which the page's
        // content is inflated and attached.
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.zm_mm_search_filters_content, view, true);
        radioFileType = view.findViewById(R.id.radioFileType);
        radioSentBy = view.findViewById(R.id.radioSentBy);
        btnApply = view.findViewById(R.id.btnApply);
        // The fragment itself is the click listener. onClick routes Apply to onApply and every
        // other click to the base class.
        btnApply.setOnClickListener(this);

        Bundle args = getArguments();
        MMSearchFilterParams params = args == null ? null : (MMSearchFilterParams) args.getSerializable("filterParams");
        // Only the images type is restored. Any other stored type, including 0, shows as all
        // files.
        radioFileType.check(params != null && params.fileType == FILE_TYPE_IMAGES
                ? R.id.radioFileTypeImages : R.id.radioFileTypeAll);
        String sentBy = params == null ? null : params.sentBySelectedJid;
        // Anyone is checked first and replaced when a listed member's jid matches the stored
        // sender. A stored jid that is not in the session leaves Anyone selected.
        radioSentBy.check(R.id.radioSentByAnyone);
        for (ZoomBuddy member : getSessionMembers(args == null ? null : args.getString("filtersSessionId"))) {
            RadioButton row = new RadioButton(inflater.getContext());
            // Each row gets a generated id so the RadioGroup can keep exactly one checked. The jid
            // goes in the tag for onApply to read.
            row.setId(View.generateViewId());
            // A missing or empty screen name falls back to the jid.
            row.setText(StringUtils.isEmptyOrNull(member.getScreenName()) ? member.getJid() : member.getScreenName());
            row.setTag(member.getJid());
            radioSentBy.addView(row);
            if (member.getJid().equals(sentBy)) {
                radioSentBy.check(row.getId());
            }
        }
        return view;
    }

    /** The people who can have sent files in the session: a group's members, or me and the contact. */
    @NonNull
    private static List<ZoomBuddy> getSessionMembers(@Nullable String sessionId) {
        List<ZoomBuddy> members = new ArrayList<>();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return members;
        }
        ZoomChatSession session = messenger.getSessionById(sessionId);
        if (session == null) {
            return members;
        }
        // A session with a group lists the group's buddies, skipping null slots, and returns
        // early. The current user is added only for one-to-one chats.
        ZoomGroup group = session.getSessionGroup();
        if (group != null) {
            for (int i = 0; i < group.getBuddyCount(); i++) {
                ZoomBuddy buddy = group.getBuddyAt(i);
                if (buddy != null) {
                    members.add(buddy);
                }
            }
            return members;
        }
        ZoomBuddy me = messenger.getMyself();
        if (me != null) {
            members.add(me);
        }
        // For a one-to-one chat the session id is used as the contact's jid. An unknown contact
        // leaves only the current user, and with no session the list is empty, so only Anyone is
        // offered.
        ZoomBuddy buddy = messenger.getBuddyWithJID(sessionId);
        if (buddy != null) {
            members.add(buddy);
        }
        return members;
    }

    @Override
    public void onClick(View v) {
        // An identity check against the Apply view stored in onCreateView.
        if (v == btnApply) {
            onApply();
        } else {
            super.onClick(v);
        }
    }

    private void onApply() {
        Bundle args = getArguments();
        MMSearchFilterParams params = args == null ? null : (MMSearchFilterParams) args.getSerializable("filterParams");
        // The arguments' params may be the opener's own object: the choice goes into a copy.
        MMSearchFilterParams chosen = new MMSearchFilterParams();
        if (params != null) {
            chosen.searchInSelectedSessionId = params.searchInSelectedSessionId;
            chosen.startTime = params.startTime;
            chosen.endTime = params.endTime;
            chosen.ignoreSelectedSession = params.ignoreSelectedSession;
        }
        // filtersType comes from the launch argument, not from the starting params.
        chosen.filtersType = args == null ? 0 : args.getInt("filtersType");
        // Anything other than Images, including no selection, becomes all files (1), which
        // getFiltersCount does not count.
        chosen.fileType = radioFileType.getCheckedRadioButtonId() == R.id.radioFileTypeImages
                ? FILE_TYPE_IMAGES : FILE_TYPE_ALL;
        // A checked row without a String tag, or no checked row at all, maps to the anyone
        // placeholder.
        View sender = radioSentBy.findViewById(radioSentBy.getCheckedRadioButtonId());
        chosen.sentBySelectedJid = sender != null && sender.getTag() instanceof String
                ? (String) sender.getTag() : SENT_BY_ANYONE;

        Bundle result = new Bundle();
        if (args != null) {
            // The routing keys FilterLauncher put in the arguments are copied into the result so
            // returnRouteResult can address the opener.
            result.putString("route_target_classname", args.getString("route_target_classname"));
            result.putInt("route_request_code", args.getInt("route_request_code"));
        }
        result.putSerializable(RESULT_FILTERS, chosen);
        returnRouteResult(result);
        // returnRouteResult has already run in both cases. In the dialog the fragment then just
        // dismisses; full screen, it finishes with RESULT_OK and the filters as an Intent extra.
        if (getShowsDialog()) {
            dismiss();
        } else {
            finishFragment(Activity.RESULT_OK, new Intent().putExtra(RESULT_FILTERS, chosen));
        }
    }
}
