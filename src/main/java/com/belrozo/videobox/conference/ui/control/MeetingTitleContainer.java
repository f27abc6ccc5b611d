/*
 * Fills the meeting title bar from three views found by id when the panel is bound: the title
 * text, an encryption icon and a drop-down icon. updateTitle picks the title from the conference
 * context (E2E, BO meeting, or a normal meeting chosen by device and orientation) and picks icons
 * for the theme. It chooses the encryption icon from the encryption algorithm and builds one
 * spoken description for the whole container. With hasInfo a tap opens the meeting info bottom
 * sheet. Without it the drop-down is transparent and the encryption icon is hidden. Any missing
 * view, activity, view model or conference context makes it return without changes.
 */
package com.belrozo.videobox.conference.ui.control;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.ui.bottomsheet.MeetingInfoBottomSheet;
import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.ScreenUtil;
import us.zoom.videomeetings.R;

public class MeetingTitleContainer extends BasePanel {



    @Nullable
    TextView meetingNumberText;

    @Nullable
    ImageView encryptionIcon;

    @Nullable
    ImageView dropDownIcon;

    @Override
    public void bindToView(@NonNull ViewGroup container) {
        super.bindToView(container);
        // Any of these can be null if the layout lacks the id, and updateTitle then does nothing
        // at all.
        meetingNumberText = container.findViewById(R.id.txtMeetingNumber);
        encryptionIcon = container.findViewById(R.id.encryption);
        dropDownIcon = container.findViewById(R.id.dropDown);
    }

    public void updateTitle(boolean hasInfo, boolean lightTheme) {
        if (meetingNumberText == null || encryptionIcon == null || dropDownIcon == null) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        TopTitleConfModel model = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                TopTitleConfModel.class.getName());
        if (model == null) {
            return;
        }
        ConfParams confParams = model.getConfParams();
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context == null) {
            return;
        }
        // When ConfParams disables the meeting id text, all three views are hidden and neither a
        // description nor a click listener is set.
        if (confParams.isMeetingIdTextDisabled()) {
            meetingNumberText.setVisibility(View.GONE);
            encryptionIcon.setVisibility(View.GONE);
            dropDownIcon.setVisibility(View.GONE);

        } else {
            this.meetingNumberText.setVisibility(View.VISIBLE);
            // The E2E check comes first, so an E2E meeting that is also a BO meeting still shows
            // the E2E title at 14sp rather than the 16sp used by the other branches.
            if (context.isE2EEncMeeting()) {
                this.meetingNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                this.meetingNumberText.setText(R.string.zm_e2e_meeting_title_171869);
            } else if (!BOUtil.isInBOMeeting()) {
                this.meetingNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Example: a phone in portrait on a screen that is not large shows the app name.
                // The same phone in landscape, or any large screen, shows the meeting-info title.
                // A tablet shows the app name in either orientation unless the screen is large.
                if ((DeviceUtils.isTablet(activity) || !ClickUtil.isLandscapeMode(activity))
                        && !ScreenUtil.isLargeScreen()) {
                    this.meetingNumberText.setText(R.string.zm_app_name);
                } else {
                    this.meetingNumberText.setText(R.string.zm_title_meeting_info_211508);
                }
            } else {
                this.meetingNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                this.meetingNumberText.setText(BOUtil.getMyBOMeetingName(2));
            }
            // The description starts with the text just set, then ", ". When hasInfo is true it
            // adds the meeting info label and the detail label, each followed by ", ", before the
            // encryption label is appended.
            StringBuilder desc = new StringBuilder();
            desc.append(meetingNumberText.getText());
            desc.append(", ");
            if (hasInfo) {
                desc.append(activity.getString(R.string.zm_lbl_meeting_info));
                desc.append(", ");
                desc.append(activity.getString(R.string.zm_sip_sms_session_member_item_detail_desc_137657));
                desc.append(", ");
            }

            // drop-down and encryption icons
            @DrawableRes int iconDropDown;
            @DrawableRes int iconEncryptionECB;
            @DrawableRes int iconEncryptionGCM;
            @DrawableRes int iconEncryptionE2E;

            // A dark theme (lightTheme false) selects the "_on_dark" variants of all four icons.
            if (!lightTheme) {
                iconDropDown = R.drawable.ic_drop_down_on_dark;
                iconEncryptionECB = R.drawable.ic_encryption_ecb_on_dark;
                iconEncryptionGCM = R.drawable.ic_encryption_gcm_on_dark;
                iconEncryptionE2E = R.drawable.ic_encryption_e2e_on_dark;
            } else {
                iconDropDown = R.drawable.ic_drop_down;
                iconEncryptionECB = R.drawable.ic_encryption_ecb;
                iconEncryptionGCM = R.drawable.ic_encryption_gcm;
                iconEncryptionE2E = R.drawable.ic_encryption_e2e;
            }


            // Without info the drop-down gets a transparent drawable rather than being hidden, so
            // it keeps its space in the layout while showing nothing.
            Drawable dropDownDrawable = activity.getDrawable(
                    hasInfo
                            ? iconDropDown
                            : R.drawable.zm_transparent);
            if (dropDownDrawable != null) {
                dropDownDrawable.setBounds(0, 0,
                        dropDownDrawable.getMinimumWidth(),
                        dropDownDrawable.getMinimumHeight());
            }

            IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
            boolean isE2EEncryptMeeting = false;
            if (defaultConfContext != null) {
                isE2EEncryptMeeting = defaultConfContext.isE2EEncMeeting();
            }

            Drawable encryptionDrawable = null;
            // E2E takes priority over the algorithm value. With algorithm 2 the unencrypted icon
            // replaces the GCM icon when the conference instance reports unencrypted data, while
            // the description still names GCM. Any value other than 1 or 2 shows a transparent
            // icon and adds no encryption text, so the description ends with the last ", ".
            if (isE2EEncryptMeeting) {
                encryptionDrawable = activity.getDrawable(iconEncryptionE2E);
                desc.append(activity.getString(R.string.zm_e2e_meeting_encryption_msg_171869));
            } else {
                // 1: ECB, 2: GCM
                int encryptionAlg = context.getConfEncryptionAlg();
                if (encryptionAlg == 1) {
                    encryptionDrawable = activity.getDrawable(iconEncryptionECB);
                    desc.append(activity.getString(R.string.zm_lbl_encryption_ecb_155209));
                } else if (encryptionAlg == 2) {
                    if (ConfInstMgr.getInstance().getDefaultConfInst().hasUnencryptedData()) {
                        encryptionDrawable = activity.getDrawable(R.drawable.ic_unencrypted);
                    } else {
                        encryptionDrawable = activity.getDrawable(iconEncryptionGCM);
                    }
                    desc.append(activity.getString(R.string.zm_lbl_encryption_gcm_155209));
                } else {
                    encryptionDrawable = activity.getDrawable(R.drawable.zm_transparent);
                }
            }

            if (encryptionDrawable != null) {
                encryptionDrawable.setBounds(0, 0,
                        encryptionDrawable.getMinimumWidth(),
                        encryptionDrawable.getMinimumHeight());
            }

            // Made visible here but hidden again below when hasInfo is false, so without info only
            // the title and the transparent drop-down remain on screen.
            this.encryptionIcon.setVisibility(View.VISIBLE);
            this.encryptionIcon.setBackground(encryptionDrawable);

            this.dropDownIcon.setVisibility(View.VISIBLE);
            this.dropDownIcon.setBackground(dropDownDrawable);
            // With no container the icons are still updated, but no click listener or content
            // description is applied.
            if (container == null) {
                return;
            }
            if (hasInfo) {

                // A tap anywhere on the title container opens the meeting info bottom sheet
                // through the activity's support fragment manager.
                this.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MeetingInfoBottomSheet.show(activity.getSupportFragmentManager());
                    }
                });
            } else {
                this.encryptionIcon.setVisibility(View.GONE);
            }

            // The description goes on the container, not the child views, so accessibility
            // services read the whole title bar as one item.
            container.setContentDescription(desc.toString());


        }
    }

    @Override
    @NonNull
    protected String getName() {
        return "ZmMeetingTitleContainer";
    }

    @Override
    public void update() {

    }
}
