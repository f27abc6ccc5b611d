/*
 * Prompts for a screen name, a meeting passcode or both, depending on flags in a ZmNamePassCode
 * read from the fragment arguments or the saved state, and hands the entered texts to a subclass
 * through onNameAndPassCodeEntered. Each text change in either field reruns updateOkButtonState,
 * which enables OK only when every shown field is non-empty. The OK button, whose handler is
 * attached in onResume, and the keyboard's Go action both reach submit, which hides the keyboard,
 * dismisses the dialog and calls back. Cancelling inside ConfActivity2 reports empty input and
 * leaves the meeting, and the ZmNamePassCode is saved under TAG so the same fields come back after
 * recreation.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.model.parceable.ZmNamePassCode;
import com.belrozo.videobox.conference.ui.ConfActivity2;

import us.zoom.androidlib.utils.ViewTextUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.KeyboardUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * 
 * This dialog can prompt user to enter screen name, password or both.
 *
 */
public abstract class NamePassCodeDialog2 extends ZMDialogFragment implements TextWatcher, OnEditorActionListener{
	
	/**
	 * Key for the ZmNamePassCode parcelable, used both in the arguments bundle and in the saved
	 * state.
	 */
	protected final static String TAG = "ZmNamePassCode";
	
	private EditText screenNameEdit = null;
	private EditText passwordEdit = null;
	/**
	 * Set only in onResume, once the dialog's positive button exists, so any code that can run
	 * earlier must check it for null.
	 */
	private Button okButton = null;
	
	@NonNull
	private ZmNamePassCode passCodeInfo = new ZmNamePassCode();
	
	public NamePassCodeDialog2() {
		super();
		setCancelable(true);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	/**
	 * Called after the dialog has been dismissed, with the current text of both fields; a hidden
	 * field's text is passed as it is.
	 */
	abstract protected void onNameAndPassCodeEntered(@NonNull String password,@NonNull String screenName);
	
	/**
	 * A field blocks submission only when it is shown; for example, with only the passcode shown,
	 * an empty name field still gives true.
	 */
	private boolean canSubmit() {
		if(passCodeInfo.isShowScreenName() && StringUtils.isEmptyOrNull(screenNameEdit.getText().toString()))
			return false;
		if(passCodeInfo.isShowPassword() && StringUtils.isEmptyOrNull(passwordEdit.getText().toString())) 
			return false;
		return true;
	}
	
	private void submit() {
		KeyboardUtils.hideSoftKeyboard(getActivity(), this.okButton);
		String password = passwordEdit.getText().toString();
		String screenName = ViewTextUtils.getText(screenNameEdit);
		// The passcode is checked before the name, so when both are shown and empty, focus goes to
		// the passcode field and nothing is submitted.
		if(passCodeInfo.isShowPassword() && password.length() == 0) {
			passwordEdit.requestFocus();
			return;
		}
		if(passCodeInfo.isShowScreenName() && screenName.length() == 0) {
			screenNameEdit.requestFocus();
			return;
		}
		// The dialog is dismissed before the callback runs, and state loss is allowed so the
		// dismiss also works after the state has been saved.
		this.dismissAllowingStateLoss();
		this.onNameAndPassCodeEntered(password, screenName);
	}
	
	private void updateOkButtonState() {
		if(okButton != null){
			if(passCodeInfo.isShowScreenName() && StringUtils.isEmptyOrNull(this.screenNameEdit.getText().toString())
					|| passCodeInfo.isShowPassword() && StringUtils.isEmptyOrNull(this.passwordEdit.getText().toString())){
				okButton.setEnabled(false);
			}else{
				okButton.setEnabled(true);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		this.updateOkButtonState();
	}
	
	@Override
	public void onCancel(@NonNull DialogInterface dialog) {
		KeyboardUtils.hideSoftKeyboard(getActivity(), this.okButton);
		FragmentActivity activity = getActivity();
		if (activity instanceof ConfActivity2) {
			// Acts only when hosted by ConfActivity2: it reports an empty passcode and name with
			// the flag true, then leaves the meeting and finishes the activity.
			ConfInstMgr.getInstance().getDefaultConfInst().onUserInputPassword("", "", true);
			ConfLeaveHelper.leaveAndFinish((ConfActivity2) activity);
		}
	}
	
	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args =  getArguments();
		// Arguments take precedence over saved state, so when both exist the passed-in info is
		// used again.
		if(args != null) savedInstanceState = args;
		if(savedInstanceState != null){
			ZmNamePassCode info = savedInstanceState.getParcelable(TAG);
			if(info != null) this.passCodeInfo = info;
		}
		View  v = LayoutInflater.from(getActivity()).inflate(R.layout.zm_name_password, null, false);
		screenNameEdit = (EditText)v.findViewById(R.id.edtScreenName);
		passwordEdit = (EditText)v.findViewById(R.id.edtPassword);
		TextView instructions = (TextView)v.findViewById(R.id.txtInstructions);
		View screenNamePanel = v.findViewById(R.id.panelScreenName);
		View passwordPanel = v.findViewById(R.id.panelPassword);
		
		// A hidden panel is set to GONE, and a shown name field is prefilled with the stored name.
		if(!this.passCodeInfo.isShowScreenName()){
			screenNamePanel.setVisibility(View.GONE);
		}else{
			screenNameEdit.setText(this.passCodeInfo.getScreenName());
		}
		if(!this.passCodeInfo.isShowPassword()){
			passwordPanel.setVisibility(View.GONE);
		}
		// The incorrect-passcode notice overrides the per-field instructions; if neither field is
		// shown, the layout's own text stays.
		if(this.passCodeInfo.isIncorrectPassword()){
			instructions.setText(R.string.zm_lbl_incorrect_meeting_passcode_171920);
		}else if(this.passCodeInfo.isShowScreenName() && this.passCodeInfo.isShowPassword()){
			instructions.setText(R.string.zm_lbl_name_passcode_instructions_171920);
		}else if(this.passCodeInfo.isShowScreenName()){
			instructions.setText(R.string.zm_lbl_name_instructions);
		}else if(this.passCodeInfo.isShowPassword()){
			instructions.setText(R.string.zm_lbl_passcode_instructions_171920);
		}
		if(this.passCodeInfo.isShowScreenName()){
			screenNameEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
			screenNameEdit.setOnEditorActionListener(this);
		}
		// The passcode field submits on Go unless the name field is shown with no stored name. For
		// example, with the name shown and empty and the passcode shown, only the name field
		// submits on Go.
		if(this.passCodeInfo.isShowPassword() && !(this.passCodeInfo.isShowScreenName() && StringUtils.isEmptyOrNull(this.passCodeInfo.getScreenName()))){
			passwordEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
			passwordEdit.setOnEditorActionListener(this);
		}
		
		// The listeners are added after the prefill above, so setting the stored name does not
		// trigger a state update.
		screenNameEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		return new ZMAlertDialog.Builder(getActivity())
		.setView(v)
		.setNegativeButton(R.string.zm_btn_cancel, new OnClickListener() {
			
			@Override
			public void onClick(@NonNull DialogInterface dialog, int which) {
				dialog.cancel();
				
			}
		})
		.setPositiveButton(R.string.zm_btn_ok, new OnClickListener() {
			
			// Left empty because the handler that actually runs is attached to the button in
			// onResume.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.create();	
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only Go submits; any other action returns false so the editor handles it as usual.
		if(actionId == EditorInfo.IME_ACTION_GO){
			this.submit();
			return true;
		}
		return false;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		ZMAlertDialog dlg = (ZMAlertDialog) getDialog();
		okButton = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
		if (okButton != null) {
			// Replaces the button's click handler with one that checks canSubmit first, so a press
			// while a shown field is empty does nothing here.
			okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!NamePassCodeDialog2.this.canSubmit()){
						return;
					}
					NamePassCodeDialog2.this.submit();
				}
			});
		}
		// Sets the first enabled state now that okButton is known.
		this.updateOkButtonState();
	}
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(TAG, this.passCodeInfo);
	}

}
