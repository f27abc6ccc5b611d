/*
 * Base for the webinar practice-session tip: it builds a card with a start button, progress bar
 * and tips text, anchors it to a view given by id, and puts the start action behind a confirmation
 * dialog. onCreateTip binds the views and wires the start button to onClick. onResume then picks
 * the tips text from the GR state and shows the start area only to hosts and co-hosts. Confirming
 * the dialog swaps the button for the progress bar and sends a conference command. dismiss closes
 * any open dialog before the tip itself.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.gr.GRMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMTextButton;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public abstract class PracticeTipBase extends ZMTipFragment
        implements View.OnClickListener {


    @Nullable
    protected View startArea;

    @Nullable
    protected ZMTextButton startButton;

    @Nullable
    protected ProgressBar progressBar;

    @Nullable
    protected TextView tipsView;

    /**
     * Built lazily on the first click and reused on later clicks; reset to null when the tip
     * dismisses an open dialog.
     */
    @Nullable
    protected ZMAlertDialog dialog;

    /**
     * Argument key for the id of the activity view the tip anchors to.
     */
    public static final String ANCHOR_ID_ARG = "anchorId";


    /**
     * Non-null only when saved state held "tipState"; onResume then dismisses instead of
     * refreshing.
     */
    protected SparseArray<Parcelable> tipState = null;

    @Override
    public void dismiss() {
        // A showing dialog is closed first so it does not stay on screen after the tip, and
        // nulling it makes the next click build a fresh one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


    @Override
    public void onClick(View view) {
        ZMActivity zMActivity = (ZMActivity) getActivity();
        if (zMActivity == null) {
            return;
        }
        // Later clicks skip the builder and show the same dialog again.
        if (dialog == null) {
            dialog = new ZMAlertDialog.Builder(zMActivity)
                    .setTitle(R.string.zm_webinar_practice_mode_dlg_title_244724)
                    .setMessage(R.string.zm_webinar_practice_mode_dlg_txt_244724)
                    .setPositiveButton(R.string.zm_btn_start, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The button is hidden, the progress bar shown and command 119 sent
                            // only when both views are bound; the dialog closes in either case.
                            if (PracticeTipBase.this.startButton != null && PracticeTipBase.this.progressBar != null) {
                                PracticeTipBase.this.startButton.setVisibility(View.GONE);
                                PracticeTipBase.this.progressBar.setVisibility(View.VISIBLE);
                                ConfInstMgr.getInstance().getBaseDefaultConfInst().handleConfCmd(119);
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }

        dialog.show();
    }

    @Override
    public ZMTip onCreateTip(@NonNull Context context,
                             @NonNull LayoutInflater inflater,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.zm_cardview_webinar_practice_session, null);

        startArea = view.findViewById(R.id.zmStartArea);
        startButton = view.findViewById(R.id.zmBtnStartWebinar);
        progressBar = view.findViewById(R.id.progressBarBroadcasting);
        tipsView = view.findViewById(R.id.zmStartWebinarTips);
        ZMActivity activity = (ZMActivity) getActivity();

        if (savedInstanceState != null) {
            tipState = savedInstanceState.getSparseParcelableArray("tipState");
        }

        // setup parent layout
        Resources res = getResources();
        int paddingMedium = res.getDimensionPixelSize(R.dimen.zm_margin_medium);
        // Width is the shorter screen side minus both margins, and the view is centred
        // horizontally inside the tip.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                Math.min(ClickUtil.getDisplayWidth(context), ClickUtil.getDisplayHeight(context))
                        - paddingMedium * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = paddingMedium;
        lp.rightMargin = paddingMedium;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(lp);

        ZMTip tip = new ZMTip(context);
        tip.setBackgroundColor(Color.TRANSPARENT);
        tip.setBorderColor(Color.TRANSPARENT);
        tip.addView(view);
        tip.setShadowColor(Color.TRANSPARENT);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // An id of 0, whether missing or explicit, or any negative id, skips anchoring, as
            // does an id with no matching view in the activity.
            int voiceTabId = arguments.getInt(ANCHOR_ID_ARG, 0);
            if (voiceTabId > 0 && activity != null) {
                View anchorView = activity.findViewById(voiceTabId);
                if (anchorView != null) {
                    tip.setAnchor(anchorView, 1);
                }
            }
        }


        tip.setEnterAnimation(R.anim.zm_drop_down_in);

        if (startButton != null) {
            // Clicks on the start button open the confirmation dialog in onClick.
            startButton.setOnClickListener(this);
        }


        return tip;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (tipState != null) {
            dismiss();
        } else {
            // The backstage text is shown while in GR; otherwise the webinar text is shown.
            if (tipsView != null && GRMgr.getInstance().isInGR()) {
                tipsView.setText(R.string.zm_gr_practice_mode_backstage);
            } else if (tipsView != null) {
                tipsView.setText(R.string.zm_gr_practice_mode_webinar);
            }
            if (startArea != null) {
                CmmUser user = ConfInstMgr.getMyself(1);
                // A null user, or one who is neither host nor co-host, gets the start area hidden.
                if (user != null && (user.isHost() || user.isCoHost())) {
                    startArea.setVisibility(View.VISIBLE);
                } else {
                    startArea.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Each concrete subclass supplies its own tag string.
     */
    @NonNull
    protected abstract String getTAG();
}
