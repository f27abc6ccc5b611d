/*
 * A dialog that shows whether the current user's audio is connected and offers a raise-hand
 * button. onCreateDialog reads the target user id from the arguments, builds the content view, and
 * sets the title, message, colors and icon from the current user's audio state through
 * updateAudioState. Raise hand sends the raise-hand command for that id and then closes the
 * dialog, while cancel only closes it. The protected refreshMyself, dismissOnAudioEvent and
 * onRaiseHandCommand let event handlers redraw the state or close the dialog.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfUserChecker;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.widget.StyledText;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;
public class ConnectAudioDialog extends ZMDialogFragment implements View.OnClickListener {
    /**
     * Argument key for the user id that the raise-hand command is sent for.
     */
    protected static final String ARG_USER_ID = "arg_user_id";
    /**
     * These views are set in createContentView and read by updateAudioState, so that method must
     * not run before the content view is built.
     */
    private View connectedIcon;
    private TextView titleView;
    private TextView messageView;
    private Button raiseHandButton;
    /**
     * Holds -1 until onCreateDialog reads the argument.
     */
    private long userId = -1;

    public ConnectAudioDialog() {
        // Back press can close the dialog, while onCreateDialog separately stops outside touches
        // from closing it.
        setCancelable(true);
    }

    /**
     * When not connected, the title is black, the message shows the attendee id, the button uses
     * the disabled color in normal weight and the icon is hidden. Any other audio type gets the
     * connected text in green, a bold button and a visible icon.
     */
    private void updateAudioState(@NonNull CmmUser myself) {
        // Audio not connected
        if (AudioHelper.getAudioType(0) == 2L) {
            this.titleView.setText(R.string.zm_title_audio_not_connected_45416);
            // The attendee ID is wrapped in '#' markers so applySpans can find exactly that
            // substring and style it: bold, opaque black, 15 dip.
            String markedAttendeeId = "#" + myself.getAttendeeID() + "#";
            StyledText styledText = new StyledText(getString(R.string.zm_msg_audio_not_connected_45416, new Object[]{markedAttendeeId}));
            styledText.applySpans(markedAttendeeId, new CharacterStyle[]{new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(Color.BLACK), new AbsoluteSizeSpan(15, true)});
            this.messageView.setText(styledText);
            this.raiseHandButton.setTextColor(getResources().getColorStateList(R.color.zm_disable_text_color));
            this.titleView.setTextColor(getResources().getColor(R.color.zm_black));
            this.raiseHandButton.setTypeface(null, Typeface.NORMAL);
            this.connectedIcon.setVisibility(View.GONE);
            return;
        }
        this.titleView.setText(R.string.zm_title_audio_connected_45416);
        this.messageView.setText(R.string.zm_msg_audio_connected_45416);
        this.raiseHandButton.setTextColor(getResources().getColorStateList(R.color.zm_popitem_btn_color));
        this.titleView.setTextColor(getResources().getColor(R.color.zm_green));
        this.raiseHandButton.setTypeface(null, Typeface.BOLD);
        this.connectedIcon.setVisibility(View.VISIBLE);
    }

    private View createContentView() {
        // Inflated through a theme wrapper so the layout's attributes resolve against the Material
        // dialog style.
        View contentView = View.inflate(new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material), R.layout.zm_alert_connect_audio, null);
        this.connectedIcon = contentView.findViewById(R.id.imgAudioConnected);
        this.titleView = contentView.findViewById(R.id.txtTitle);
        this.messageView = contentView.findViewById(R.id.txtMsg);
        this.raiseHandButton = contentView.findViewById(R.id.btRaiseHand);
        this.raiseHandButton.setOnClickListener(this);
        contentView.findViewById(R.id.btCancel).setOnClickListener(this);
        // Without a current user, the views keep their layout defaults.
        CmmUser myself = ConfInstMgr.getInstance().getCurrentConfInst().getMyself();
        if (myself != null) {
            updateAudioState(myself);
        }
        return contentView;
    }

    /**
     * The accessibility announcement is made only when the command succeeds and accessibility is
     * on; onClick dismisses the dialog either way.
     */
    private void raiseHand() {
        // 41: raise hand user command
        if (ConfInstMgr.getInstance().getBaseDefaultConfInst().handleUserCmd(41, this.userId) && AccessibilityUtil.isAccessibilityEnabled(getContext())) {
            AccessibilityUtil.announceForAccessibility(this.raiseHandButton, R.string.zm_description_msg_myself_already_raise_hand_17843);
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        int id = view.getId();
        if (id == R.id.btRaiseHand) {
            // raiseHand reads getContext for the accessibility check, so it runs before dismiss.
            raiseHand();
            dismiss();
        } else if (id == R.id.btCancel) {
            dismiss();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing activity, arguments or content view each yield an empty dialog instead of an
        // error.
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return createEmptyDialog();
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return createEmptyDialog();
        }
        // If the key is missing, the id becomes 0.
        this.userId = arguments.getLong(ARG_USER_ID);
        View contentView = createContentView();
        if (contentView == null) {
            return createEmptyDialog();
        }
        Dialog dialog = new ZMAlertDialog.Builder(activity).setTheme(R.style.ZMDialog_Material_Transparent).setView(contentView).create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Nothing is redrawn when there is no default conference status or no current user.
     */
    protected void refreshMyself() {
        IConfInst currentConfInst = ConfInstMgr.getInstance().getCurrentConfInst();
        if (ConfInstMgr.getInstance().getDefaultConfStatus() == null) {
            return;
        }
        CmmUser myself = currentConfInst.getMyself();
        if (myself == null) {
            return;
        }
        updateAudioState(myself);
    }

    /**
     * Closes the dialog when the audio helper reports that it should be hidden or that audio
     * dialogs are disabled.
     */
    protected void dismissOnAudioEvent() {
        if (AudioHelper.shouldHideAudioDialog() || AudioHelper.isAudioDialogDisabled()) {
            dismiss();
        }
    }

    /**
     * Acts only when the command concerns the current user in the given conference instance, and
     * dismisses only if that user's hand is now raised; a lowered hand keeps the dialog open.
     */
    protected void onRaiseHandCommand(@NonNull UserInstTypeInfo userInstTypeInfo) {
        ConfUserChecker userChecker = ConfInstMgr.getInstance().getConfStatus(userInstTypeInfo.getInstType());
        if (userChecker == null) {
            return;
        }
        if (userChecker.isMyself(userInstTypeInfo.getUserId())) {
            CmmUser myself = ConfInstMgr.getMyself();
            if (myself == null) {
                return;
            }
            if (myself.getRaiseHandState()) {
                dismiss();
            }
        }
    }
}
