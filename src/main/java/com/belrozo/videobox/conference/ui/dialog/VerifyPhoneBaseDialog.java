/*
 * Runs phone-number verification for real-name authentication while joining a meeting. The user
 * picks a dialing code, which defaults to "CN" or comes from the conference context's list. They
 * type a number and ask ZMVerifyCodeView to send a code, which calls requestVerifyCode. Then they
 * enter a six-character code, and Verify sends all three values to the default conference
 * instance. Both requests show a WaitingDialog; a subclass later calls handleSmsResult or
 * handleVerifyResult, which dismiss it and show an error or close. The selected country survives
 * recreation through the saved-state key "mSelectedCountryCode". Closing the dialog leaves the
 * meeting.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.TextJoiner;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.ui.ConfActivity2;
import com.belrozo.videobox.fragment.CallMessageDialog;
import com.belrozo.videobox.fragment.SelectCountryCodeFragment;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.util.UrlOpener;
import com.belrozo.videobox.view.ZMVerifyCodeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.CountryCodeUtils;
import us.zoom.androidlib.utils.KeyboardUtils;
import android.telephony.PhoneNumberUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.StyledText;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class VerifyPhoneBaseDialog extends ZMDialogFragment implements View.OnClickListener, ZMVerifyCodeView.VerifyCodeCallback {
    /**
     * Request code passed to SelectCountryCodeFragment and matched in onActivityResult.
     */
    private static final int REQUEST_SELECT_COUNTRY = 10000;
    private Button countryCodeButton;
    private EditText phoneNumberEdit;
    @Nullable
    private SelectCountryCodeFragment.CountryCodeItem selectedCountry;
    private TextView signInToJoinText;
    private EditText codeEdit;
    private Button verifyButton;
    private ZMVerifyCodeView verifyCodeView;
    private TextView privacyText;

    protected abstract String getTAG();

    /**
     * Reached from the clickable span in the sign-in line. It hands the join over to a sign-in
     * flow and closes this dialog.
     */
    private void loginAndJoinMeeting() {
        ConfInstMgr.getInstance().getDefaultConfInst().loginToJoinMeetingForRealNameAuth();
        dismiss();
    }

    /**
     * Sends nothing unless the country code, normalized number and code are all non-empty, and
     * only when AudioHelper.canContinue allows it. The waiting dialog uses its class name as the
     * tag so handleVerifyResult can find and dismiss it.
     */
    private void confirmRealNameAuth() {
        if (this.selectedCountry != null) {
            String countryCode = this.selectedCountry.countryCode;
            // PhoneNumberUtils.normalizeNumber drops formatting, so "138-0000 1111" becomes
            // "13800001111".
            String phoneNumber = PhoneNumberUtils.normalizeNumber(this.phoneNumberEdit.getText().toString());
            String code = this.codeEdit.getText().toString();
            if (!StringUtils.isEmptyOrNull(countryCode) && !StringUtils.isEmptyOrNull(phoneNumber) && !StringUtils.isEmptyOrNull(code)) {
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftKeyboard(getActivity(), getView());
                }
                if (AudioHelper.canContinue(this)) {
                    WaitingDialog.newInstanceForResId(R.string.zm_msg_waiting, false).show(getFragmentManager(), WaitingDialog.class.getName());
                    ConfInstMgr.getInstance().getDefaultConfInst().onUserConfirmRealNameAuth(countryCode, phoneNumber, code);
                }
            }
        }
    }

    /**
     * Runs after each code edit. Verify is enabled only if the normalized number has more than
     * four characters and the code has exactly six; "12345" with "123456" enables it, while "1234"
     * does not. The null checks make this a no-op before onCreateView binds the views.
     */
    private void updateVerifyButton() {
        if (this.codeEdit != null && this.phoneNumberEdit != null && this.verifyCodeView != null && this.verifyButton != null) {
            String phoneNumber = PhoneNumberUtils.normalizeNumber(this.phoneNumberEdit.getText().toString());
            String code = this.codeEdit.getText().toString();
            this.verifyButton.setEnabled(phoneNumber.length() > 4 && code.length() == 6);
        }
    }

    /**
     * Runs after each phone edit with the same rule as updateVerifyButton, and also passes the
     * number's validity to verifyCodeView.
     */
    private void updatePhoneNumberState() {
        if (this.codeEdit != null && this.phoneNumberEdit != null && this.verifyCodeView != null && this.verifyButton != null) {
            String phoneNumber = PhoneNumberUtils.normalizeNumber(this.phoneNumberEdit.getText().toString());
            String code = this.codeEdit.getText().toString();
            boolean phoneValid = phoneNumber.length() > 4;
            boolean codeValid = code.length() == 6;
            this.verifyCodeView.setPhoneNumberValid(phoneValid);
            this.verifyButton.setEnabled(phoneValid && codeValid);
        }
    }

    /**
     * StyleSpan(1) is bold; the policy title inside the sentence becomes bold, blue, 1.2 times
     * larger and clickable. LinkMovementMethod is needed for a ClickableSpan to receive taps.
     */
    private void setupTextViews() {
        String string = getString(R.string.zm_title_privacy_policy);
        StyledText styledText = new StyledText(getString(R.string.zm_lbl_cn_join_meeting_privacy_109213, string));
        StyleSpan styleSpan = new StyleSpan(1);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.zm_ui_kit_color_blue_0E71EB));
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                VerifyPhoneBaseDialog.this.openPrivacyPolicy();
            }
        };
        styledText.applySpans(string, new CharacterStyle[]{styleSpan, foregroundColorSpan, relativeSizeSpan, clickableSpan});
        this.privacyText.setText(styledText);
        this.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        // An already logged-in user gets the sign-in line hidden (GONE); otherwise it is shown
        // with a clickable span that calls loginAndJoinMeeting.
        if (defaultConfContext != null && defaultConfContext.isPTLogin()) {
            this.signInToJoinText.setVisibility(8);
        } else {
            this.signInToJoinText.setVisibility(0);
            String string2 = getString(R.string.zm_alert_sign_in_to_join_title_87408);
            StyledText styledText2 = new StyledText(getString(R.string.zm_lbl_already_have_verified_number_109213, string2));
            StyleSpan styleSpan2 = new StyleSpan(1);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.zm_ui_kit_color_blue_0E71EB));
            RelativeSizeSpan relativeSizeSpan2 = new RelativeSizeSpan(1.2f);
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    VerifyPhoneBaseDialog.this.loginAndJoinMeeting();
                }
            };
            styledText2.applySpans(string2, new CharacterStyle[]{styleSpan2, foregroundColorSpan2, relativeSizeSpan2, clickableSpan2});
            this.signInToJoinText.setText(styledText2);
            this.signInToJoinText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Both watchers act in afterTextChanged, so button state is recomputed on every edit,
        // including pastes and deletions.
        this.phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                VerifyPhoneBaseDialog.this.updatePhoneNumberState();
            }
        });
        this.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                VerifyPhoneBaseDialog.this.updateVerifyButton();
            }
        });
    }

    /**
     * Does nothing while no country is selected; otherwise it labels the button with the dialing
     * code through a TextJoiner built from "+".
     */
    private void updateCountryCodeText() {
        if (this.selectedCountry != null) {
            this.countryCodeButton.setText(TextJoiner.builder("+").append(this.selectedCountry.countryCode).toString());
        }
    }

    /**
     * Hides the keyboard and sets orientation back to unspecified (-1) before dismissing; both
     * result handlers use this when the flow should end.
     */
    private void exitDialog() {
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity != null) {
            KeyboardUtils.hideSoftKeyboard(getActivity(), getView());
            activity.setRequestedOrientation(-1);
        }
        dismiss();
    }

    /**
     * Returns early when detached. The display name comes from a Locale built from the lowercased
     * ISO code, shown in the device's default language.
     */
    private void setDefaultCountry() {
        if (getActivity() == null) {
            return;
        }
        String countryIso = "CN";
        String countryCode = CountryCodeUtils.getCountryCode(countryIso);
        this.selectedCountry = new SelectCountryCodeFragment.CountryCodeItem(countryCode, countryIso, new Locale("", countryIso.toLowerCase(Locale.US)).getDisplayCountry());
        updateCountryCodeText();
    }

    /**
     * The close button leaves the meeting and finishes ConfActivity2 instead of just dismissing;
     * under any other activity it only hides the keyboard.
     */
    private void onCloseClicked() {
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity != null) {
            KeyboardUtils.hideSoftKeyboard(activity, getView());
            if (activity instanceof ConfActivity2) {
                ConfLeaveHelper.leaveAndFinish((ConfActivity2) activity);
            }
        }
    }

    /**
     * The picker opens only when the conference context supplies a non-empty list; otherwise the
     * tap does nothing.
     */
    private void selectCountryCode() {
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (defaultConfContext != null) {
            MeetingInfoProtos.CountryCodes realNameAuthCountryCodes = defaultConfContext.getRealNameAuthCountryCodes();
            if (realNameAuthCountryCodes != null) {
                List<MeetingInfoProtos.CountryCode> countryCodesList = realNameAuthCountryCodes.getCountryCodesList();
                if (countryCodesList != null && !countryCodesList.isEmpty()) {
                    if (getActivity() != null) {
                        KeyboardUtils.hideSoftKeyboard(getActivity(), getView());
                    }
                    ArrayList<SelectCountryCodeFragment.CountryCodeItem> items = new ArrayList<>();
                    for (MeetingInfoProtos.CountryCode countryCode : countryCodesList) {
                        // Null entries are skipped. A leading "+" is removed so stored codes are
                        // bare digits, matching what updateCountryCodeText prefixes.
                        if (countryCode != null) {
                            String code = countryCode.getCode();
                            if (code.startsWith("+")) {
                                code = code.substring(1);
                            }
                            items.add(new SelectCountryCodeFragment.CountryCodeItem(code, countryCode.getId(), countryCode.getName(), countryCode.getNumber(), countryCode.getDisplaynumber(), countryCode.getCalltype()));
                        }
                    }
                    // The picked item comes back through onActivityResult with
                    // REQUEST_SELECT_COUNTRY.
                    SelectCountryCodeFragment.startForResult(this, items, true, REQUEST_SELECT_COUNTRY);
                }
            }
        }
    }

    private void openPrivacyPolicy() {
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (defaultConfContext != null) {
            String realNameAuthPrivacyURL = defaultConfContext.getRealNameAuthPrivacyURL();
            // An empty or null URL leaves the tap with no effect.
            if (!StringUtils.isEmptyOrNull(realNameAuthPrivacyURL)) {
                UrlOpener.openUrl(this, realNameAuthPrivacyURL, getString(R.string.zm_title_privacy_policy));
            }
        }
    }

    /**
     * Called by the subclass with the verification outcome. The waiting dialog is dismissed for
     * every result, but only result 1 is acted on further. For example, result 1 with errorCode 2
     * shows the expired-code alert. errorCode 0, 3 or 4 closes the dialog, and other error codes
     * show nothing.
     */
    protected void handleVerifyResult(int result, int errorCode) {
        if (getFragmentManager() != null) {
            WaitingDialog waitingDialog = (WaitingDialog) getFragmentManager().findFragmentByTag(WaitingDialog.class.getName());
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            if (result == 1) {
                ZMActivity activity = (ZMActivity) getActivity();
                if (activity != null) {
                    // -1 means no alert; it stays -1 for error codes that match no branch.
                    int messageResId = -1;
                    if (errorCode == 1) {
                        messageResId = R.string.zm_msg_error_verification_code_109213;
                    } else if (errorCode == 2) {
                        messageResId = R.string.zm_msg_expired_verification_code_109213;
                    } else if (errorCode == 4 || errorCode == 0 || errorCode == 3) {
                        exitDialog();
                        return;
                    }
                    if (messageResId != -1) {
                        // The OK listener is empty, so tapping it only closes the alert and leaves
                        // the verification dialog open for another attempt.
                        new ZMAlertDialog.Builder(activity).setMessage(messageResId).setCancelable(true).setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).create().show();
                    }
                }
            }
        }
    }

    /**
     * Called by the subclass with the SMS request outcome, after the waiting dialog from
     * requestVerifyCode is dismissed. Result 0 shows nothing and 6 closes the dialog. Results 3
     * and 4 also reset verifyCodeView. Any other nonzero value without its own branch falls back
     * to the generic send-failure message.
     */
    protected void handleSmsResult(int result) {
        if (getFragmentManager() != null) {
            WaitingDialog waitingDialog = (WaitingDialog) getFragmentManager().findFragmentByTag(WaitingDialog.class.getName());
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            if (result != 0) {
                if (result == 6) {
                    exitDialog();
                    return;
                }
                int messageResId = R.string.zm_msg_verify_send_sms_failed_109213;
                if (result == 3) {
                    messageResId = R.string.zm_msg_verify_invalid_phone_num_109213;
                    this.verifyCodeView.reset();
                } else if (result == 4) {
                    messageResId = R.string.zm_msg_verify_phone_num_already_bound_109213;
                    this.verifyCodeView.reset();
                } else if (result == 5) {
                    messageResId = R.string.zm_msg_verify_phone_num_send_too_frequent_109213;
                }
                CallMessageDialog.newInstance(messageResId).show(getFragmentManager(), CallMessageDialog.class.getName());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; the picker returns the chosen item under the extra
        // "countryCode", and a null item keeps the previous selection.
        if (requestCode == REQUEST_SELECT_COUNTRY && resultCode == -1 && intent != null) {
            SelectCountryCodeFragment.CountryCodeItem countryCodeItem = (SelectCountryCodeFragment.CountryCodeItem) intent.getSerializableExtra("countryCode");
            if (countryCodeItem != null) {
                this.selectedCountry = countryCodeItem;
                updateCountryCodeText();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnClose) {
            onCloseClicked();
        } else if (id == R.id.btnVerify) {
            confirmRealNameAuth();
        } else if (id == R.id.btnCountryCode) {
            selectCountryCode();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is STYLE_NORMAL, combined with a theme that has no title bar.
        setStyle(0, R.style.ZMDialog_NoTitle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Non-cancelable, so back and outside taps do not close it; the close button is the way
        // out.
        setCancelable(false);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.zm_verify_phone_dialog, (ViewGroup) null, false);
        view.findViewById(R.id.btnClose).setOnClickListener(this);
        this.verifyCodeView = (ZMVerifyCodeView) view.findViewById(R.id.zmVerifyCodeView);
        this.countryCodeButton = (Button) view.findViewById(R.id.btnCountryCode);
        this.countryCodeButton.setOnClickListener(this);
        this.phoneNumberEdit = (EditText) view.findViewById(R.id.edtNumber);
        this.codeEdit = (EditText) view.findViewById(R.id.edtCode);
        this.verifyButton = (Button) view.findViewById(R.id.btnVerify);
        this.verifyButton.setOnClickListener(this);
        this.signInToJoinText = (TextView) view.findViewById(R.id.txtSignInToJoin);
        this.privacyText = (TextView) view.findViewById(R.id.txtPrivacy);
        // A fresh start uses the default country. A recreation restores the item saved in
        // onSaveInstanceState and falls back to the default if none was saved.
        if (bundle == null) {
            setDefaultCountry();
        } else {
            this.selectedCountry = (SelectCountryCodeFragment.CountryCodeItem) bundle.get("mSelectedCountryCode");
            if (this.selectedCountry == null) {
                setDefaultCountry();
            } else {
                updateCountryCodeText();
            }
        }
        // Must run after the views are bound, because it writes to privacyText, signInToJoinText
        // and both edit fields.
        setupTextViews();
        // Registers this fragment so the code view's send request reaches requestVerifyCode.
        this.verifyCodeView.setmVerifyCodeCallBack(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        ZMVerifyCodeView codeView = this.verifyCodeView;
        if (codeView != null) {
            // Removes the callback before the views go away, so the code view cannot call back
            // into a fragment without views.
            codeView.setmVerifyCodeCallBack(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Written under the key onCreateView reads back.
        bundle.putSerializable("mSelectedCountryCode", this.selectedCountry);
    }

    /**
     * Called by ZMVerifyCodeView to send the SMS code. It quietly skips when canContinue refuses,
     * no country is set or the number is empty. If the conference instance accepts the request, a
     * waiting dialog is shown until handleSmsResult; if it refuses, a failure message is shown
     * right away.
     */
    @Override
    public void requestVerifyCode() {
        if (AudioHelper.canContinue(this)) {
            SelectCountryCodeFragment.CountryCodeItem countryCodeItem = this.selectedCountry;
            if (countryCodeItem != null) {
                String countryCode = countryCodeItem.countryCode;
                String phoneNumber = PhoneNumberUtils.normalizeNumber(this.phoneNumberEdit.getText().toString());
                if (!StringUtils.isEmptyOrNull(countryCode) && !StringUtils.isEmptyOrNull(phoneNumber)) {
                    if (ConfInstMgr.getInstance().getDefaultConfInst().requestRealNameAuthSMS(countryCode, phoneNumber)) {
                        WaitingDialog.newInstanceForResId(R.string.zm_msg_waiting, false).show(getFragmentManager(), WaitingDialog.class.getName());
                    } else {
                        CallMessageDialog.newInstance(R.string.zm_msg_verify_phone_number_failed).show(getFragmentManager(), CallMessageDialog.class.getName());
                    }
                }
            }
        }
    }
}
