/*
 * Renders a meeting summary card inside a chat message: the title, the time range, a row of member
 * avatars with a "+N" overflow count, and optional recording and chat links. setData stores the
 * card info and calls updateViews, which fills text and visibility and then moves the current user
 * near the front of the member list. setMmMessageItem must come before that for the title
 * fallback, member reordering and chat link to work. Avatars are laid out in updateAvatars from
 * onMeasure, because how many fit depends on the members panel's measured width. A click on the
 * recording link opens its URL, and a click on the chat link opens the message in the content file
 * viewer.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.CollectionUtils;
import us.zoom.androidlib.utils.DateTimeUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.UrlUtils;
import us.zoom.videomeetings.R;

public class MMMeetingCardInfoView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = MMMeetingCardInfoView.class.getSimpleName();
    @Nullable
    private TextView titleView;
    @Nullable
    private TextView timeView;
    @Nullable
    private TextView recordView;
    @Nullable
    private TextView chatView;
    @Nullable
    private TextView moreCountView;
    @Nullable
    private LinearLayout avatarsPanel;
    @Nullable
    private LinearLayout membersPanel;
    @Nullable
    private View dividerLine;
    /**
     * Message holding the card; the title fallback, reordering and opening the chat file each do
     * nothing while it is null.
     */
    @Nullable
    private MMMessageItem mmMessageItem;
    @Nullable
    private MMMessageItem.MeetingCardInfo cardData;
    /**
     * Decides whether the recording and chat links are enabled when updateViews next runs.
     */
    private boolean linkClickable = true;
    private int position;
    private boolean visible = true;
    @Nullable
    private Runnable pendingRunnable;
    private boolean isMyNotes = false;

    public MMMeetingCardInfoView(Context context) {
        super(context);
        initViews();
    }

    public MMMeetingCardInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MMMeetingCardInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MMMeetingCardInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    private void initViews() {
        View v = View.inflate(getContext(), R.layout.zm_meeting_info_card, this);
        titleView = v.findViewById(R.id.txtMeetingTitle);
        timeView = v.findViewById(R.id.txtMeetingTime);
        membersPanel = v.findViewById(R.id.panelMembers);
        moreCountView = v.findViewById(R.id.txtMoreCount);
        recordView = v.findViewById(R.id.txtMeetingRecord);
        avatarsPanel = v.findViewById(R.id.panelAvatars);
        chatView = v.findViewById(R.id.txtMeetingChat);
        dividerLine = v.findViewById(R.id.dividerLine);

        if (recordView != null) {
            recordView.setOnClickListener(this);
        }
        if (chatView != null) {
            chatView.setOnClickListener(this);
        }
    }

    /**
     * Opens the message in the file viewer, but only when the view's context is a ZMActivity;
     * otherwise the click is ignored.
     */
    private void openFile() {
        if (mmMessageItem == null) {
            return;
        }

        Context ctx = getContext();
        if (ctx instanceof ZMActivity) {
            MMContentFileViewerFragment.showAsActivity((ZMActivity) ctx,
                    mmMessageItem.sessionId, mmMessageItem.messageXMPPId, mmMessageItem.messageId, 0,
                    null, 0);
        }
    }

    /**
     * Does nothing without a recording URL; otherwise hands the URL to UrlUtils to open.
     */
    private void openLink() {
        if (cardData == null || StringUtils.isEmptyOrNull(cardData.recordingUrl)) {
            return;
        }
        UrlUtils.openUrl(getContext(), cardData.recordingUrl);
    }

    // move the current user to the top, right after the sender if the sender is listed first
    private void reorderMembers() {
        // Needs at least three members, since only positions 2 and up are searched, and is skipped
        // for notes cards.
        if (mmMessageItem == null
                || cardData == null
                || cardData.members == null
                || cardData.members.size() < 3) {
            return;
        }

        if (isMyNotes) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomBuddy zoomBuddy = zoomMessenger.getMyself();
        if (zoomBuddy == null) {
            return;
        }

        String myJid = zoomBuddy.getJid();
        if (StringUtils.isEmptyOrNull(myJid)) {
            return;
        }

        // The insertion point is 1 when the sender is listed first and 0 otherwise. For example,
        // [sender, A, B, me] becomes [sender, me, A, B], and [A, B, me] becomes [me, A, B].
        int index = 1;
        if (StringUtils.isSameString(mmMessageItem.fromJid, cardData.members.get(0).jid)) {
            // first member is sender
            index = 1;
        } else {
            // first member is not the sender
            index = 0;
        }

        // find current user
        for (int i = 2; i < cardData.members.size(); i++) {
            // The search starts at 2, so a user already at 0 or 1 stays put, and a repeat call
            // finds nothing to move. The remove and add change cardData.members itself, the same
            // list the avatar pass reads.
            if (myJid.equals(cardData.members.get(i).jid)) {
                MMMessageItem.MeetingCardMember me = cardData.members.remove(i);
                cardData.members.add(index, me);
                break;
            }
        }

    }

    /**
     * Fits as many member avatars as the measured members panel allows, at most 10, and shows the
     * rest as a "+N" count. It returns early until the panel is shown and has a positive measured
     * width.
     */
    private void updateAvatars() {
        if (avatarsPanel == null
                || membersPanel == null
                || !membersPanel.isShown()
                || cardData == null
                || CollectionUtils.isEmpty(cardData.members)) {
            return;
        }

        int panelWidth = membersPanel.getMeasuredWidth();
        if (panelWidth <= 0) {
            return;
        }

        int avatarWidth = ClickUtil.dip2px(getContext(), 28);
        // Each slot is 28dp wide, a 24dp avatar plus a 4dp margin. For example, a 200dp panel
        // holds 7; with 5 members, 7 exceeds 5, so one slot is reserved and the resulting 6 is
        // then capped to 5.
        int avatarCnt = panelWidth / avatarWidth;
        if (avatarCnt > cardData.members.size()) {
            // reserve the space for the more count
            avatarCnt --;
        }

        // 10 avatars at most
        avatarCnt = Math.min(10, Math.min(avatarCnt, cardData.members.size()));

        // A memberCount of 0 falls back to the list size, so the card may report more members than
        // it lists.
        int count = cardData.memberCount == 0 ? cardData.members.size() : cardData.memberCount;
        int moreCount = count - avatarCnt;
        if (moreCountView != null && moreCountView.getPaint() != null) {
            float moreWidth = moreCountView.getPaint().measureText("+" + moreCount);
            moreWidth += ClickUtil.dip2px(getContext(), 16);
            int cnt = 0;
            // Drops avatars until they fit together with the "+N" text and its 16dp padding. For
            // example, with 20 members, a 200dp panel, 7 avatars and a 36dp count, the widths are
            // 232dp, then 204dp, then 176dp, so 2 avatars are dropped and 5 remain.
            while (avatarCnt * avatarWidth + moreWidth - cnt*avatarWidth > panelWidth) {
                cnt ++;
            }

            avatarCnt -= cnt;
        }

        // Skips rebuilding when this same card object is already drawn with the same child count,
        // all of them shown; the tag is set below after each rebuild.
        if (membersPanel.getTag() == cardData
                && avatarsPanel.getChildCount() == avatarCnt
                && (avatarCnt == 0 || avatarsPanel.getChildAt(avatarCnt - 1).getVisibility() == View.VISIBLE)) {
            return;
        }
        // hide all views
        for (int i = 0; i < avatarsPanel.getChildCount(); i++) {
            View v = avatarsPanel.getChildAt(i);
            v.setVisibility(View.GONE);
        }

        int avatarSize = ClickUtil.dip2px(getContext(), 24);
        for (int i = 0; i < avatarCnt; i++) {
            AvatarView avatarView;
            // New avatars are added only when the panel has fewer children than needed; the 24dp
            // size plus the 4dp right margin match the 28dp slot used above.
            if (avatarsPanel.getChildCount() <= i) {
                avatarView = new AvatarView(getContext());
                final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        avatarSize,
                        avatarSize
                );
                linearLayoutParams.rightMargin = ClickUtil.dip2px(getContext(), 4);

                avatarsPanel.addView(avatarView, linearLayoutParams);
            } else {
                avatarView = (AvatarView) avatarsPanel.getChildAt(i);
                avatarView.setVisibility(View.VISIBLE);
            }

            MMMessageItem.MeetingCardMember data = cardData.members.get(i);

            // A synced contact's avatar settings are preferred. Otherwise the avatar is built from
            // the card's own path and name, with a deactivated background colour for members
            // without a jid.
            AvatarView.AvatarViewBuilder builder = null;
            if (!StringUtils.isEmptyOrNull(data.jid)) {
                IMAddrBookItem contact = ZMBuddySyncInstance.getInsatance().getBuddyByJid(data.jid);
                if (contact != null) {
                    builder = contact.getAvatarParamsBuilder();
                }
            }

            if (builder == null) {
                builder = new AvatarView.AvatarViewBuilder();
                builder.setPicPath(data.avatarPath);
                if (StringUtils.isEmptyOrNull(data.jid)) {
                    int backgroundColor = ContextCompat.getColor(getContext(), R.color.zm_v2_avatar_deactivated);
                    builder.setNameAndBgColor(data.name, backgroundColor);
                } else {
                    builder.setNameAndJid(data.name, data.jid);
                }

            }

            avatarView.show(builder);
        }

        // Tagging the panel with this card lets the skip check above recognize it on the next
        // measure.
        membersPanel.setTag(cardData);
        if (moreCountView != null) {
            // Recomputed because avatars may have been dropped to fit the count text; for example,
            // 20 members with 5 avatars shows +15.
            moreCount = count - avatarCnt;
            if (moreCount > 0) {
                moreCountView.setText("+" + moreCount);
                moreCountView.setVisibility(View.VISIBLE);
            } else {
                moreCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the card and refreshes all views from it.
     */
    public void setData(@Nullable MMMessageItem.MeetingCardInfo data, int pos) {
        this.cardData = data;
        this.position = pos;
        updateViews();
    }

    /**
     * Unlike setLinkClickable, this refreshes right away so the recording and chat links become
     * disabled.
     */
    public void disableLinkClick() {
        linkClickable = false;
        updateViews();
    }

    /**
     * Joins the title, the time and whichever links are visible, one per line; returns an empty
     * string when the title or time view is missing.
     */
    public String getCopyString() {
        if (titleView == null || timeView == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(titleView.getText().toString());
        builder.append("\n");
        builder.append(timeView.getText().toString());

        if (recordView != null && recordView.getVisibility() == View.VISIBLE) {
            builder.append("\n");
            builder.append(recordView.getText().toString());
        }

        if (chatView != null && chatView.getVisibility() == View.VISIBLE) {
            builder.append("\n");
            builder.append(chatView.getText().toString());
        }

        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == recordView) {
            openLink();
        } else if (v == chatView) {
            openFile();
        }
    }

    /**
     * The avatar pass runs after measuring because how many avatars fit depends on the members
     * panel's measured width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateAvatars();
    }

    /**
     * Must be set before updateViews runs to keep notes cards from being reordered.
     */
    public void setIsMyNotes(boolean isNotes) {
        isMyNotes = isNotes;
    }

    /**
     * Takes effect only on the next updateViews call.
     */
    public void setLinkClickable(boolean clickable) {
        linkClickable = clickable;
    }

    public void setMmMessageItem(@NonNull MMMessageItem item) {
        mmMessageItem = item;
    }

    /**
     * Fills every field from cardData and does nothing until data is set. When the messenger is
     * available, an empty title is replaced by a template naming the chat partner for message type
     * 5 or the group for type 4, falling back to the card's session name. Other types keep the
     * empty title.
     */
    public void updateViews() {
        if (cardData == null) {
            return;
        }

        if (titleView != null) {
            String title = cardData.title;

            if (StringUtils.isEmptyOrNull(title) && mmMessageItem != null) {
                ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                if(zoomMessenger != null) {
                    int messageType = mmMessageItem.messageType;
                    if (messageType == 5) {
                        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(cardData.buddyJid);
                        String name;
                        if (buddy == null) {
                            name = cardData.sessionName;
                        } else {
                            name = buddy.getScreenName();
                        }

                        title = getResources().getString(R.string.zm_lbl_meeting2chat_title_11_218634, name);
                    } else if (messageType == 4) {
                        ZoomGroup group = zoomMessenger.getGroupById(cardData.groupId);
                        String name;
                        if (group == null) {
                            name = cardData.sessionName;
                        } else {
                            name = group.getGroupDisplayName(getContext());
                        }
                        title = getResources().getString(R.string.zm_lbl_meeting2chat_title_group_218634, name);
                    }
                }
            }
            titleView.setText(title);
        }
        if (timeView != null) {
            // Shows the start as an abbreviated date and time and the end as a short time, joined
            // by " - ".
            String date = DateTimeUtils.formatDateTimeAbbrev(getContext(), cardData.startTime);
            String time = DateTimeUtils.formatTimeShort(getContext(), cardData.endTime);
            timeView.setText(date + " - " + time);
        }

        if (membersPanel != null) {
            membersPanel.setVisibility(visible && !CollectionUtils.isEmpty(cardData.members) ? VISIBLE : GONE);
        }

        if (recordView != null) {
            if (visible && cardData.hasRecording) {
                recordView.setVisibility(VISIBLE);
                // The enabled state follows linkClickable, so a disabled link stays visible but
                // ignores clicks.
                recordView.setEnabled(linkClickable);
            } else {
                recordView.setVisibility(GONE);
            }
        }

        if (chatView != null) {
            if (visible && cardData.hasChat) {
                chatView.setVisibility(VISIBLE);
                chatView.setEnabled(linkClickable);
            } else {
                chatView.setVisibility(GONE);
            }
        }

        if (dividerLine != null) {
            if (visible) {
                dividerLine.setVisibility(VISIBLE);
            } else {
                dividerLine.setVisibility(GONE);
            }
        }

        // Reordering runs last and changes the list in place, so avatars laid out on a later
        // measure follow the new order.
        reorderMembers();
    }
}
