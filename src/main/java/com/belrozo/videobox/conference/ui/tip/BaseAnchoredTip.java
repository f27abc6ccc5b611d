/*
 * Builds a popup tip that shows a raised-hand emoji and an optional message, and can anchor it to
 * a view whose id comes from the fragment arguments. onCreateTip inflates the layout and hands the
 * root to the subclass's setupContentView before looking up its own views. It then reads the
 * message and anchor arguments and takes the arrow size from getTipOffset. The emoji drawable
 * follows the current user's skin tone and is reloaded in onResume and updateMessageView. Tapping
 * the content opens the host menu, but only for a host or co-host.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.fragment.HostMenuHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;
/**
 * Raise-hand message tip anchored to a view; subclasses set up the content view and the arrow offset.
 */
public abstract class BaseAnchoredTip extends ZMTipFragment implements View.OnClickListener {

    /**
     * Argument keys read in onCreateTip, and MESSAGE_KEY again in updateMessageView, so callers
     * change the arguments before calling updateMessageView.
     */
    public static final String MESSAGE_KEY = "message";
    public static final String ANCHOR_ID_KEY = "anchorId";

    private TextView messageText;
    private ImageView raiseHandImage;

    public static int defaultArrowSize;

    public static int defaultArrowDirection;

    /**
     * Called on the freshly inflated root before txtMessage and imgRaiseHand are looked up, so a
     * subclass can adjust the layout first.
     */
    protected abstract void setupContentView(
            @NonNull View rootView);

    /**
     * Treated as dp and converted to pixels for the arrow size, e.g. 8 becomes dip2px(context,
     * 8.0F).
     */
    protected abstract int getTipOffset();

    /**
     * Does nothing when the hosting activity is not a ZMActivity.
     */
    private void showHostMenu() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof ZMActivity) {
            HostMenuHelper.show((ZMActivity)activity, 0);
        }
    }

    @Override
    public void onClick(final View view) {
        // Clicks that ClickUtil reports as too fast are dropped, so rapid taps do not open the
        // menu repeatedly.
        if (ClickUtil.isFastClick(view)) {
            return;
        }

        // Only hosts and co-hosts open the host menu
        CmmUser user = ConfInstMgr.getMyself(1);
        if (user != null && (user.isHost() || user.isCoHost())) {
            showHostMenu();
        }
    }

    @Override
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater vi, Bundle savedInstanceState) {
        // Inflated without a parent because the root is added to the ZMTip below.
        View root = vi.inflate(R.layout.zm_raisehand_tip, null);
        setupContentView(root);
        View content = root.findViewById(R.id.content);
        messageText = root.findViewById(R.id.txtMessage);
        raiseHandImage = root.findViewById(R.id.imgRaiseHand);
        Bundle args = getArguments();
        // The message line is shown only when the arguments hold a non-empty message; missing
        // arguments or an empty message hide it.
        if (args != null) {
            String message = args.getString(MESSAGE_KEY);
            if (!StringUtils.isEmptyOrNull(message)) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(message);
                messageText.setContentDescription(getString(R.string.zm_accessibility_raised_hand_description_23051, message));
            } else {
                messageText.setVisibility(View.GONE);
            }
        } else {
            messageText.setVisibility(View.GONE);
        }

        // Skin tone stays 0 when there is no current user.
        CmmUser user = ConfInstMgr.getMyself();
        int skintone = 0;
        if (user!= null) {
            skintone =  user.getSkinTone();
        }
        raiseHandImage.setImageDrawable(ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl().getRaiseHandVideoReactionDrawable(skintone));
        mAutoFocus = false;
        ZMTip tip = new ZMTip(context);
        tip.addView(root);

        // A missing argument gives 0, and only a positive id is looked up; if the activity has no
        // such view, the tip stays unanchored.
        int anchorId = args == null ? 0 : args.getInt(ANCHOR_ID_KEY, 0);
        if (anchorId > 0) {
            View anchor = getActivity().findViewById(anchorId);
            if (anchor != null) {
                tip.setAnchor(anchor, 3);
            }
        }
        content.setOnClickListener(this);
        tip.setCornerArcSize(ClickUtil.dip2px(context, 10.0F));
        tip.setArrowSize(3, ClickUtil.dip2px(context, (float) getTipOffset()));
        tip.setBackgroundColor(context.getResources().getColor(R.color.zm_message_tip_background));
        tip.setBorderColor(context.getResources().getColor(R.color.zm_message_tip_border));
        tip.setShadow(4.0F, 0, 0, context.getResources().getColor(R.color.zm_message_tip_shadow));
        return tip;
    }

    @Override
    public void onResume() {
        super.onResume();
        // raiseHandImage is null until onCreateTip has run, so the refresh is skipped before that.
        if (raiseHandImage != null) {
            CmmUser user = ConfInstMgr.getMyself();
            int skintone = 0;
            if (user!= null) {
                skintone =  user.getSkinTone();
            }
            raiseHandImage.setImageDrawable(ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl().getRaiseHandVideoReactionDrawable(skintone));
        }
    }

    /**
     * Unlike onCreateTip, this always writes the message text and hides the emoji instead when the
     * message is empty or absent; it also reads the current user through getCurrentConfInst().
     */
    public void updateMessageView() {
        Bundle args = getArguments();
        String message = "";
        if (args != null) {
            message = args.getString(MESSAGE_KEY);
        }
        if (messageText != null) {
            messageText.setText(message);
        }

        if (raiseHandImage != null) {
            if (StringUtils.isEmptyOrNull(message)) {
                raiseHandImage.setVisibility(View.GONE);
            } else {
                raiseHandImage.setVisibility(View.VISIBLE);

                int skintone = 0;
                CmmUser user = ConfInstMgr.getInstance().getCurrentConfInst().getMyself();
                if (user != null) {
                    skintone = user.getSkinTone();
                }
                raiseHandImage.setImageDrawable(ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl().getRaiseHandVideoReactionDrawable(skintone));
            }
        }
    }
}
