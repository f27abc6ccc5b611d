/*
 * Renders one chat-list row for a message that carries meeting information, filling an avatar,
 * screen name, unread marker, star icon, meeting card, reaction labels and a pin description from
 * an MMMessageItem. Each constructor calls initViews, which inflates the layout, looks up the
 * child views and wires click listeners that forward to the AbsMessageView listener getters.
 * setMessageItem stores the item, asks the ZoomMessenger from PTApp about unread state, the own
 * account and the sender, then calls updatePinnedInfo and setStarredMessage. For starred-list or
 * pin-history rows, setStarredMessage hands off to setOtherInfo, which inflates a header stub once
 * and fills it. The listeners read the messageItem field when an event fires, so they always act
 * on the latest bound item.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.ReactionLabelsView;
import com.belrozo.videobox.view.mm.AbsMessageView;
import com.belrozo.videobox.view.mm.MMMeetingCardInfoView;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.DateTimeUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMEllipsisTextView;
import us.zoom.videomeetings.R;

public class MessageMeet2ChatView extends AbsMessageView {
    /**
     * Last item passed to setMessageItem, stored even when it is null or has no meeting info, so
     * the click listeners may receive null.
     */
    @Nullable
    protected MMMessageItem messageItem;

    @Nullable
    protected AvatarView avatarView;
    @Nullable
    protected TextView screenNameView;
    @Nullable
    protected TextView newMessageView;
    @Nullable
    protected ImageView starredImage;
    @Nullable
    protected MMMeetingCardInfoView meetingInfoPanel;
    @Nullable
    protected ReactionLabelsView reactionLabelsView;
    @Nullable
    protected TextView pinDescriptionView;
    /**
     * Its layout params are cast to LinearLayout.LayoutParams in updatePinnedInfo, so its parent
     * in the layout must be a LinearLayout.
     */
    @Nullable
    protected View extInfoPanel;

    /**
     * Stays null until setOtherInfo inflates the messageHeader ViewStub; after that the inflated
     * header is reused and only shown again.
     */
    @Nullable
    private LinearLayout headerLayout;
    @Nullable
    private ViewGroup titleLayout;
    @Nullable
    private ViewGroup avatarPanel;
    @Nullable
    private TextView starDescriptionView;

    public MessageMeet2ChatView(Context context) {
        super(context);
        initViews();
    }

    public MessageMeet2ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MessageMeet2ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shows the pin line only for a pinned item with a non-empty pinnerJid while the messenger and
     * own account are available. A pin by the own jid uses the self text; another pinner needs a
     * known buddy whose screen name fills the format, otherwise the line is hidden.
     */
    private void updatePinnedInfo() {
        if (messageItem == null || pinDescriptionView == null || extInfoPanel == null) {
            return;
        }
        if (!messageItem.isPinned || StringUtils.isEmptyOrNull(messageItem.pinnerJid)) {
            pinDescriptionView.setVisibility(View.GONE);
            return;
        }
        // display pin info below
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            pinDescriptionView.setVisibility(View.GONE);
            return;
        }
        ZoomBuddy robotBuddy = zoomMessenger.getMyself();
        if (robotBuddy == null) {
            pinDescriptionView.setVisibility(View.GONE);
            return;
        }
        if (messageItem.pinnerJid.equals(robotBuddy.getJid())) {
            pinDescriptionView.setVisibility(View.VISIBLE);
            pinDescriptionView.setText(R.string.zm_mm_pin_history_pinned_by_self_196619);
        } else {
            // show not myself
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(messageItem.pinnerJid);
            if (buddy != null) {
                pinDescriptionView.setVisibility(View.VISIBLE);
                pinDescriptionView.setText(getContext().getString(R.string.zm_mm_pin_history_pinned_by_196619, buddy.getScreenName()));
            } else {
                pinDescriptionView.setVisibility(View.GONE);
            }
        }

        // Reached only for pinned items, even when the buddy was unknown; getDimension gives
        // pixels and the cast truncates the fraction.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) extInfoPanel.getLayoutParams();
        if (layoutParams != null) {
            // Rows in pin history or the starred list get the smaller left margin, all other rows
            // the large one.
            layoutParams.leftMargin = (int) getResources().getDimension(messageItem.isInPinHistory || messageItem.isInStarredList ? R.dimen.zm_margin_smaller_size : R.dimen.zm_margin_large_size);
            extInfoPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Attaches the layout with this view as root; a subclass can override it to supply another
     * layout, and every lookup in initViews tolerates a missing id.
     */
    protected void inflateView() {
        View.inflate(getContext(), R.layout.zm_message_meet2chat_item, this);
    }

    /**
     * Called from each constructor, so inflateView must run first or every findViewById below
     * returns null.
     */
    protected void initViews() {
        inflateView();

        avatarView = findViewById(R.id.avatarView);
        screenNameView = findViewById(R.id.txtScreenName);
        newMessageView = (TextView) findViewById(R.id.newMessage);
        starredImage = (ImageView) findViewById(R.id.zm_mm_starred);
        meetingInfoPanel = findViewById(R.id.panelMeetingInfo);
        reactionLabelsView = (ReactionLabelsView) findViewById(R.id.reaction_labels_view);
        pinDescriptionView = findViewById(R.id.txtPinDes);
        extInfoPanel = findViewById(R.id.extInfoPanel);
        avatarPanel = findViewById(R.id.panelAvatar);
        starDescriptionView = findViewById(R.id.txtStarDes);

        if (meetingInfoPanel != null) {
            meetingInfoPanel.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    OnShowContextMenuListener listener = getOnShowContextMenuListener();
                    if (listener != null) {
                        // The current messageItem is passed at long-click time; returning false
                        // when no listener is set leaves the event unconsumed.
                        return listener.onShowContextMenu(view, messageItem);
                    }

                    return false;
                }
            });

            meetingInfoPanel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnClickMessageListener listener = getOnClickMessageListener();
                    if (listener != null) {
                        listener.onClickMessage(messageItem);
                    }
                }
            });
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnClickAvatarListener listener = getOnClickAvatarListener();
                    if (listener != null) {
                        listener.onClickAvatar(messageItem);
                    }
                }
            });
            avatarView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    OnLongClickAvatarListener listener = getOnLongClickAvatarListener();
                    if (listener != null) {
                        return listener.onLongClickAvatar(messageItem);
                    }
                    return false;
                }
            });
        }
        // Toggled later by setStarredMessage between normal rows and starred or pinned rows.
        titleLayout = (ViewGroup) findViewById(R.id.zm_message_list_item_title_linear);
    }

    @Override
    public void setMessageItem(MMMessageItem item, boolean isGroup) {
        this.messageItem = item;
        if (item == null || item.getMeetingInfo() == null || getResources() == null) {
            return;
        }
        Resources res = getResources();

        // Incoming rows use the sender's name (a null name leaves the old text), outgoing rows the
        // zm_lbl_content_you string.
        if (item.isIncomingMessage()) {
            setScreenName(item.senderScreenName);
        }else {
            setScreenName(res.getString(R.string.zm_lbl_content_you));
        }
        // Unread stays false when the messenger or the session for item.sessionId cannot be found.
        boolean isUnread = false;
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null) {
            ZoomChatSession sessionById = messenger.getSessionById(item.sessionId);
            if (sessionById != null) {
                isUnread = sessionById.isMessageMarkUnread(item.messageId);
            }
        }
        // The small star icon shows only for a starred item outside the starred list; in the
        // starred list the header's star button from setOtherInfo is used instead.
        if (item.isInStarredList || !item.isStarred) {
            setImgStarred(View.GONE);
        } else {
            setImgStarred(View.VISIBLE);
        }
        if (isUnread) {
            setNewMessage(View.VISIBLE);
        } else {
            setNewMessage(View.GONE);
        }
        if (meetingInfoPanel != null) {
            // The card is filled before the end of this method so that getCopyString there
            // reflects this item's meeting info.
            meetingInfoPanel.setIsMyNotes(false);
            meetingInfoPanel.setMmMessageItem(messageItem);
            meetingInfoPanel.setData(messageItem.getMeetingInfo(), 0);
        }
        setReactionLabels(item);
        updatePinnedInfo();
        // Skipped in the layout editor, where isInEditMode is true, so no messenger lookup or
        // avatar load happens in previews.
        if (!isInEditMode()) {
            String buddyId = item.senderJid;
            if (messenger != null) {
                ZoomBuddy robotBuddy = messenger.getMyself();
                ZoomBuddy buddy;
                // A sender matching the own jid reuses the getMyself result instead of a buddy
                // lookup.
                if (robotBuddy != null && buddyId != null && buddyId.equals(robotBuddy.getJid())) {
                    buddy = robotBuddy;
                } else {
                    buddy = messenger.getBuddyWithJID(buddyId);
                }
                // The contact is built once and cached on the item, so later binds of the same
                // item skip the conversion.
                if (item.fromContact == null && buddy != null) {
                    item.fromContact = IMAddrBookItem.fromZoomBuddy(buddy);
                }
                if (item.fromContact != null) {
                    if(avatarView != null) {
                        avatarView.show(item.fromContact.getAvatarParamsBuilder());
                    }
                }
            }
        }
        if (isGroup) {
            if (screenNameView != null) {
                // INVISIBLE rather than GONE keeps the name's space so the row layout does not
                // shift.
                screenNameView.setVisibility(View.INVISIBLE);
            }
        }

        // Runs after the main bind because for starred or pinned rows it hides the title and
        // builds the header from the same item.
        setStarredMessage(item);
        if (meetingInfoPanel != null) {
            item.setCopyString(meetingInfoPanel.getCopyString()); //set meeting info string for copy
        }
    }

    @Nullable
    @Override
    public MMMessageItem getMessageItem() {
        return messageItem;
    }

    /**
     * Returns this view's screen rectangle minus the reaction labels and 4 dp above and below
     * them. Example: height 200 px, labels 40 px, 4 dp being 8 px at density 2, so revert is 40 +
     * 16 = 56 and the bottom is top + 144.
     */
    @Override
    public Rect getMessageLocationOnScreen() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // leave out the reaction labels area at the bottom
        int revert = 0;
        if (reactionLabelsView != null && reactionLabelsView.getVisibility() != View.GONE) {
            int h = reactionLabelsView.getHeight();
            revert = h + ClickUtil.dip2px(getContext(), 4) * 2;
        }

        return new Rect(location[0],
                location[1],
                location[0] + getWidth(),
                location[1] + getHeight() - revert - 0);
    }

    public void setImgStarred(int visibility) {
        if (starredImage != null) {
            starredImage.setVisibility(visibility);
        }

    }

    @Override
    public void setMessageItem(MMMessageItem item) {
        setMessageItem(item, false);
    }

    public void setNewMessage(int visibility) {
        if (newMessageView != null) {
            newMessageView.setVisibility(visibility);
        }
    }

    /**
     * Labels are hidden in starred-list and pin-history rows; elsewhere they are set with the
     * reaction-label click listener. A null item leaves the view unchanged.
     */
    public void setReactionLabels(MMMessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        if (reactionLabelsView != null) {
            if (messageItem.isInStarredList) {
                reactionLabelsView.setVisibility(View.GONE);
            } else if (messageItem.isInPinHistory) {
                reactionLabelsView.setVisibility(View.GONE);
            } else {
                reactionLabelsView.setLabels(messageItem, getOnClickReactionLabelListener());
            }
        }
    }

    /**
     * A null name leaves the previous text in place rather than clearing it.
     */
    public void setScreenName(@Nullable String screenName) {
        if (screenName != null && screenNameView != null) {
            screenNameView.setText(screenName);
        }
    }

    /**
     * Starred-list and pin-history rows hide the normal title and get the header from
     * setOtherInfo; other rows show the title and hide the star description.
     */
    public void setStarredMessage(@NonNull MMMessageItem item) {
        if (item.isInStarredList || item.isInPinHistory) {
            if (titleLayout != null) {
                titleLayout.setVisibility(View.GONE);
            }
            setOtherInfo(item);
        } else {
            if (titleLayout != null) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            if (starDescriptionView != null) {
                starDescriptionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the header for starred or pinned rows. It returns early without changes if the
     * messenger or own account is missing, but if only the header or session is missing it returns
     * after hiding the avatar panel and updating the description.
     */
    private void setOtherInfo(MMMessageItem item) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomBuddy robotBuddy = zoomMessenger.getMyself();
        if (robotBuddy == null) {
            return;
        }

        String screenName = item.senderScreenName;
        // Compares jids with isSameString; isFromMyself below can also switch the name to the
        // zm_lbl_content_you string.
        if (StringUtils.isSameString(robotBuddy.getJid(), item.senderJid)) {
            screenName = getContext().getString(R.string.zm_lbl_content_you);
        }

        if (starDescriptionView != null) {
            // Thread origin wins over the comment count; a count of 3 is cast to int and picks the
            // plural form for 3, while 0 hides the description.
            if (item.isFromThread) {
                starDescriptionView.setText(R.string.zm_lbl_from_thread_88133);
                starDescriptionView.setVisibility(View.VISIBLE);
            } else if (item.commentCount > 0) {
                starDescriptionView.setText(getResources().getQuantityString(R.plurals.zm_lbl_comment_reply_title_88133, (int) item.commentCount, (int) item.commentCount));
                starDescriptionView.setVisibility(View.VISIBLE);
            } else {
                starDescriptionView.setVisibility(View.GONE);
            }
        }
        // A ViewStub can be inflated only once and then leaves the tree, so later binds reuse
        // headerLayout and just make it visible.
        if (headerLayout == null) {
            ViewStub vs = findViewById(R.id.messageHeader);
            if (vs != null) {
                headerLayout = (LinearLayout) vs.inflate();
            }
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
        if (avatarPanel != null) {
            // The inline avatar panel is hidden because the header carries its own avatar.
            avatarPanel.setVisibility(View.GONE);
        }

        if (headerLayout == null) {
            return;
        }

        AvatarView avatar = headerLayout.findViewById(R.id.avatarView);
        ZMEllipsisTextView nameTextView = (ZMEllipsisTextView) headerLayout.findViewById(R.id.txtTitle);
        TextView timeTextView = headerLayout.findViewById(R.id.txtTime);
        ImageButton starredBtn = headerLayout.findViewById(R.id.btnStarred);
        TextView postedBy = headerLayout.findViewById(R.id.prefix_posted_by);
        View mtgIcon = headerLayout.findViewById(R.id.imgMeeting);

        ZoomChatSession sessionById = zoomMessenger.getSessionById(item.sessionId);
        if (sessionById == null) {
            return;
        }
        boolean isGroup = sessionById.isGroup();

        ZoomBuddy buddy = null;
        final String buddyId = item.senderJid;

        if (buddyId != null && buddyId.equals(robotBuddy.getJid())) {
            buddy = robotBuddy;
        } else {
            buddy = zoomMessenger.getBuddyWithJID(buddyId);
        }

        if (item.fromContact == null && buddy != null) {
            item.fromContact = IMAddrBookItem.fromZoomBuddy(buddy);
        }

        if (item.fromContact != null && avatar != null) {
            avatar.show(item.fromContact.getAvatarParamsBuilder());
        }

        if (item.isFromMyself()) {
            screenName = getContext().getString(R.string.zm_lbl_content_you);
        }

        // Only a meeting post in a non-group session shows the bare name; group sessions and other
        // messages wrap it in the meeting2chat post format.
        if (isGroup || !item.isMeetingPost) {
            nameTextView.setText(getContext().getString(R.string.zm_lbl_meeting2chat_post_meeting_218634, screenName));
        } else {
            nameTextView.setText(screenName);
        }

        timeTextView.setText(DateTimeUtils.formatRelativeDateWithTime(getContext(), item.messageTime));

        if (mtgIcon != null) {
            mtgIcon.setVisibility(View.VISIBLE);
        }

        // Initial star image and accessibility text follow item.isStarred at bind time.
        if (item.isStarred) {
            starredBtn.setImageResource(R.drawable.zm_mm_starred_icon_on_v2);
            starredBtn.setContentDescription(getContext().getString(R.string.zm_mm_unstar_message_65147));
        } else {
            starredBtn.setImageResource(R.drawable.zm_mm_starred_icon_off_v2);
            starredBtn.setContentDescription(getContext().getString(R.string.zm_mm_star_message_65147));
        }
        starredBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click flips the image by reading item.isStarred at click time, then passes
                // the item to the star listener.
                if (item.isStarred) {
                    ((ImageButton) v).setImageResource(R.drawable.zm_mm_starred_icon_off_v2);
                    v.setContentDescription(getContext().getString(R.string.zm_mm_star_message_65147));
                } else {
                    ((ImageButton) v).setImageResource(R.drawable.zm_mm_starred_icon_on_v2);
                    v.setContentDescription(getContext().getString(R.string.zm_mm_unstar_message_65147));
                }
                OnClickStarListener onClickStarListener = getOnClickStarListener();
                if (onClickStarListener != null) {
                    onClickStarListener.onClickStar(item);
                }
            }
        });
        // Meeting posts outside a group show the posted-by prefix; posts in a group hide it and,
        // when the session has a group, replace the time text with a format combining the relative
        // time and group name.
        if (item.isMeetingPost) {
            if (!item.isPostedInGroup) {
                if (postedBy != null) {
                    postedBy.setVisibility(View.VISIBLE);
                }
            } else {
                if (postedBy != null) {
                    postedBy.setVisibility(View.GONE);
                }

                ZoomGroup group = sessionById.getSessionGroup();
                if (group != null) {
                    timeTextView.setText(getContext().getString(R.string.zm_mm_starred_message_post_in_220002,
                            DateTimeUtils.formatRelativeDateWithTime(getContext(), item.messageTime), group.getGroupName()));
                }
            }
        }
        View optionsView = headerLayout.findViewById(R.id.btnMoreOpts);
        // Forwards the item bound in this call to the more-options listener.
        optionsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClickMoreOptionsListener onClickMoreOptionsListener = getOnClickMoreOptionsListener();
                if (onClickMoreOptionsListener != null) {
                    onClickMoreOptionsListener.onClickMoreOptions(item);
                }
            }
        });

    }
}
