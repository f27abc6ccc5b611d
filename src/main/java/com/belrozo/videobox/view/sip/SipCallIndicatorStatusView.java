/*
 * Shows or hides itself from the verification data of the manager's current call and reports its
 * own visibility changes to the optional listener. The state is recomputed only when the view is
 * attached and when a listener is set.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.view.sip.util.CallDisplayHelper;

/** The in-call mark that the other party's number is verified; hidden for other calls. */
public class SipCallIndicatorStatusView extends AppCompatTextView {

    @Nullable
    private OnVisibilityChangedListener visibilityChangedListener;

    public SipCallIndicatorStatusView(@NonNull Context context) {
        super(context);
    }

    public SipCallIndicatorStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibilityChangedListener(@Nullable OnVisibilityChangedListener listener) {
        visibilityChangedListener = listener;
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    private void refresh() {
        CmmSIPCallItem item = CmmSIPCallManager.getInstance()
                .getCallItemByCallId(CmmSIPCallManager.getInstance().getCurrentCallId());
        // No current call counts as not verified; isVerified gets the number, null as its second
        // argument, and the call's verify info.
        boolean verified = item != null
                && CallDisplayHelper.isVerified(item.getNumber(), null, item.getCallVerifyInfo());
        // GONE rather than INVISIBLE, so the hidden mark takes no space.
        setVisibility(verified ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor's visibility changes; the changedView
        // check passes on only this view's own changes.
        if (changedView == this && visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityChanged(0, 0, visibility);
        }
    }
}
