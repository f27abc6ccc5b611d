/*
 * Shows a settings panel for meeting Q&A. It covers anonymous asking, whether attendees see all
 * questions or only answered ones, and whether they may upvote or comment. Each click reads the
 * current value from the default conference instance and sends one of a pair of command codes
 * through handleConfCmd. The UI changes only when that call returns true. updateCheckStates pulls
 * every value back from the conference; it runs on resume, from refreshIfShown, and when the
 * nested listener sees certain status-changed commands. The listener is registered in onResume and
 * unregistered in onPause.
 */
package com.belrozo.videobox.fragment.meeting.qa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.dispatch.ConfUICommandHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.listener.WeakTargetUICommandHandler;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class QaMoreDialog extends ZMDialogFragment implements View.OnClickListener {
    /**
     * These views are bound by createMoreView or onCreateView and stay null until one of them
     * runs, which is why updateCheckStates tests allowAskCheck before touching anything.
     */
    private CheckedTextView allowAskCheck;
    private CheckedTextView upVoteCheck;
    private CheckedTextView commentCheck;

    private View allowAskOption;
    private View commentOption;
    private View upVoteOption;

    /**
     * Rows for the all-questions versus answered-only choice; exactly one of the two icons is made
     * visible to mark the current selection.
     */
    private View allQuestionsOption;
    private View answerOnlyOption;
    private ImageView allQuestionsIcon;
    private ImageView answerOnlyIcon;
    private TextView allQuestionsText;
    private TextView answerOnlyText;
    private View dividerView;
    private TextView commentText;
    private TextView upVoteText;
    private ImageButton backButton;

    /**
     * Created on the first resume and reused after that; while it is still null, onPause has
     * nothing to unregister.
     */
    @Nullable
    private QaMoreUiListener uiListener;

    /**
     * Allows back press to dismiss the fragment.
     */
    public QaMoreDialog() {
        setCancelable(true);
    }

    /**
     * Flips the anonymous-asking setting: when it is enabled the code sends 129, otherwise 128.
     * The checkbox shows the new value only if handleConfCmd reports success, so a rejected
     * command leaves the box matching the conference.
     */
    private void toggleAllowAskAnonymously() {
        IDefaultConfInst confInst = ConfInstMgr.getInstance().getDefaultConfInst();
        boolean isEnable = confInst.isAllowAskQuestionAnonymously();
        int cmd = isEnable ? 129 : 128;
        if (ConfInstMgr.getInstance().getBaseDefaultConfInst().handleConfCmd(cmd)) {
            allowAskCheck.setChecked(!isEnable);
        }
    }

    /**
     * Same flip pattern for attendee comments: the code sends 135 when comments are allowed and
     * 134 when they are not, and updates commentCheck only on success.
     */
    private void toggleAttendeeComment() {
        IDefaultConfInst confInst = ConfInstMgr.getInstance().getDefaultConfInst();
        boolean isEnable = confInst.isAllowAttendeeAnswerQuestion();
        int cmd = isEnable ? 135 : 134;
        if (ConfInstMgr.getInstance().getBaseDefaultConfInst().handleConfCmd(cmd)) {
            commentCheck.setChecked(!isEnable);
        }
    }

    /**
     * Same flip pattern for upvoting: the code sends 133 when upvotes are allowed and 132 when
     * they are not, and updates upVoteCheck only on success.
     */
    private void toggleAttendeeUpVote() {
        IDefaultConfInst confInst = ConfInstMgr.getInstance().getDefaultConfInst();
        boolean isEnable = confInst.isAllowAttendeeUpvoteQuestion();
        int cmd = isEnable ? 133 : 132;
        if (ConfInstMgr.getInstance().getBaseDefaultConfInst().handleConfCmd(cmd)) {
            upVoteCheck.setChecked(!isEnable);
        }
    }

    /**
     * Sends 130 only when attendees cannot already view all questions. On success the section is
     * redrawn in the all-questions layout.
     */
    private void enableViewAllQuestions() {
        IDefaultConfInst confInst = ConfInstMgr.getInstance().getDefaultConfInst();
        boolean isEnable = confInst.isAllowAttendeeViewAllQuestion();
        if (!isEnable && ConfInstMgr.getInstance().getBaseDefaultConfInst()
                .handleConfCmd(130)) {
            updateViewState(true);
        }
    }

    /**
     * Sends 131 only when viewing all questions is currently on. On success the section switches
     * to the answered-only layout.
     */
    private void disableViewAllQuestions() {
        IDefaultConfInst confInst = ConfInstMgr.getInstance().getDefaultConfInst();
        boolean isEnable = confInst.isAllowAttendeeViewAllQuestion();
        if (isEnable && ConfInstMgr.getInstance().getBaseDefaultConfInst()
                .handleConfCmd(131)) {
            updateViewState(false);
        }
    }

    /**
     * Redraws the view-scope section from the conference context. The argument picks the layout
     * instead of re-reading the flag, so callers pass either the value they just set or the one
     * they just read.
     */
    private void updateViewState(boolean isAtteneeViewAllQa) {
        IDefaultConfInst confInst = ConfInstMgr.getInstance().getDefaultConfInst();
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        // Without a context nothing is redrawn, and the views keep whatever state they had.
        if (confContext == null) {
            return;
        }
        Resources res = getResources();
        // When the scope cannot be changed, both rows are disabled, their icons dimmed to 0.3
        // alpha and their text switched to the secondary colour. The selection mark still follows
        // the argument.
        if (confContext.isAllowAttendeeViewAllQuestionChangable()) {
            allQuestionsOption.setEnabled(true);
            answerOnlyOption.setEnabled(true);
            allQuestionsIcon.setAlpha(1.0f);
            answerOnlyIcon.setAlpha(1.0f);
            allQuestionsText.setTextColor(res.getColor(R.color.zm_v2_txt_primary));
            answerOnlyText.setTextColor(res.getColor(R.color.zm_v2_txt_primary));
        } else {
            allQuestionsOption.setEnabled(false);
            answerOnlyOption.setEnabled(false);
            allQuestionsIcon.setAlpha(0.3f);
            answerOnlyIcon.setAlpha(0.3f);
            allQuestionsText.setTextColor(res.getColor(R.color.zm_v2_txt_secondary));
            answerOnlyText.setTextColor(res.getColor(R.color.zm_v2_txt_secondary));
        }
        // The upvote and comment options appear only in all-questions mode. In answered-only mode
        // they and the divider are set to GONE, so they take no space.
        if (isAtteneeViewAllQa) {
            allQuestionsIcon.setVisibility(View.VISIBLE);
            answerOnlyIcon.setVisibility(View.INVISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            commentOption.setVisibility(View.VISIBLE);
            upVoteOption.setVisibility(View.VISIBLE);
            // These checks are re-read from the conference each time this branch runs, whether or
            // not the options are changeable.
            upVoteCheck.setChecked(confInst.isAllowAttendeeUpvoteQuestion());
            commentCheck.setChecked(confInst.isAllowAttendeeAnswerQuestion());
            if (confContext.isAllowAttendeeUpvoteQuestionChangable()) {
                upVoteOption.setEnabled(true);
                upVoteCheck.setEnabled(true);
                upVoteText.setTextColor(res.getColor(R.color.zm_v2_txt_primary));
            } else {
                upVoteOption.setEnabled(false);
                upVoteCheck.setEnabled(false);
                upVoteText.setTextColor(res.getColor(R.color.zm_v2_txt_secondary));
            }
            if (confContext.isAllowAttendeeAnswerQuestionChangable()) {
                commentOption.setEnabled(true);
                commentCheck.setEnabled(true);
                commentText.setTextColor(res.getColor(R.color.zm_v2_txt_primary));
            } else {
                commentOption.setEnabled(false);
                commentCheck.setEnabled(false);
                commentText.setTextColor(res.getColor(R.color.zm_v2_txt_secondary));
            }
        } else {
            allQuestionsIcon.setVisibility(View.INVISIBLE);
            answerOnlyIcon.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
            commentOption.setVisibility(View.GONE);
            upVoteOption.setVisibility(View.GONE);
        }
    }

    /**
     * Reached only from the back button, which is wired in onCreateView.
     */
    private void closeSelf() {
        finishFragment(true);
    }

    /**
     * Builds the content for the alert-dialog path in onCreateDialog. It inflates the layout with
     * no parent under the ZMDialog_Material theme and binds the same views as onCreateView, except
     * the back button.
     */
    private View createMoreView() {
        Context ctx = getActivity();
        Context styledContext = new ContextThemeWrapper(ctx, R.style.ZMDialog_Material);
        View moreView = View.inflate(styledContext, R.layout.zm_dialog_qa_more, null);
        allowAskOption = moreView.findViewById(R.id.optionChkAllowAskQA);
        commentOption = moreView.findViewById(R.id.optionChkCanComment);
        upVoteOption = moreView.findViewById(R.id.optionChkCanUpVote);
        allowAskOption.setOnClickListener(this);
        commentOption.setOnClickListener(this);
        upVoteOption.setOnClickListener(this);
        allowAskCheck = moreView.findViewById(R.id.chkAllowAskQA);
        upVoteCheck = moreView.findViewById(R.id.chkCanUpVote);
        commentCheck = moreView.findViewById(R.id.chkCanComment);
        commentText = moreView.findViewById(R.id.txtCanComment);
        upVoteText = moreView.findViewById(R.id.txtCanUpVote);

        allQuestionsOption = moreView.findViewById(R.id.llAllQuestions);
        answerOnlyOption = moreView.findViewById(R.id.llAnswerQaOnly);
        allQuestionsIcon = moreView.findViewById(R.id.imgSelectedAllQuestions);
        answerOnlyIcon = moreView.findViewById(R.id.imgSelectedAnswerQaOnly);
        allQuestionsText = moreView.findViewById(R.id.txtAllQuestions);
        answerOnlyText = moreView.findViewById(R.id.txtAnswerQaOnly);
        dividerView = moreView.findViewById(R.id.viewDivider);
        allQuestionsOption.setOnClickListener(this);
        answerOnlyOption.setOnClickListener(this);

        updateCheckStates();

        return moreView;
    }

    /**
     * Returns early while the views are unbound. Otherwise it sets the anonymous checkbox and
     * passes the conference's view-all flag to updateViewState, which also refreshes the upvote
     * and comment checks.
     */
    private void updateCheckStates() {
        if (allowAskCheck == null) {
            return;
        }
        IDefaultConfInst confInst = ConfInstMgr.getInstance().getDefaultConfInst();
        allowAskCheck.setChecked(confInst.isAllowAskQuestionAnonymously());
        updateViewState(confInst.isAllowAttendeeViewAllQuestion());
    }

    /**
     * Routes clicks by view id. The two scope rows call separate enable and disable methods rather
     * than a toggle, so tapping the row that is already selected sends no command.
     */
    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.optionChkAllowAskQA) {
            toggleAllowAskAnonymously();
        } else if (id == R.id.optionChkCanComment) {
            toggleAttendeeComment();
        } else if (id == R.id.optionChkCanUpVote) {
            toggleAttendeeUpVote();
        } else if (id == R.id.llAnswerQaOnly) {
            disableViewAllQuestions();
        } else if (id == R.id.llAllQuestions) {
            enableViewAllQuestions();
        } else if (id == R.id.btnBack) {
            closeSelf();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new ZMAlertDialog.Builder(getActivity()).setCancelable(true)
                .setTheme(R.style.ZMDialog_Material).setView(createMoreView())
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).create();
        // Touching outside the dialog also cancels it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Inflates the layout into the given container and binds every view, including the back button
     * that closes the fragment.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View moreView = inflater.inflate(R.layout.zm_dialog_qa_more, container, false);
        allowAskOption = moreView.findViewById(R.id.optionChkAllowAskQA);
        commentOption = moreView.findViewById(R.id.optionChkCanComment);
        upVoteOption = moreView.findViewById(R.id.optionChkCanUpVote);
        backButton = moreView.findViewById(R.id.btnBack);
        allowAskOption.setOnClickListener(this);
        commentOption.setOnClickListener(this);
        upVoteOption.setOnClickListener(this);
        allowAskCheck = moreView.findViewById(R.id.chkAllowAskQA);
        upVoteCheck = moreView.findViewById(R.id.chkCanUpVote);
        commentCheck = moreView.findViewById(R.id.chkCanComment);
        commentText = moreView.findViewById(R.id.txtCanComment);
        upVoteText = moreView.findViewById(R.id.txtCanUpVote);

        allQuestionsOption = moreView.findViewById(R.id.llAllQuestions);
        answerOnlyOption = moreView.findViewById(R.id.llAnswerQaOnly);
        allQuestionsIcon = moreView.findViewById(R.id.imgSelectedAllQuestions);
        answerOnlyIcon = moreView.findViewById(R.id.imgSelectedAnswerQaOnly);
        allQuestionsText = moreView.findViewById(R.id.txtAllQuestions);
        answerOnlyText = moreView.findViewById(R.id.txtAnswerQaOnly);
        dividerView = moreView.findViewById(R.id.viewDivider);
        allQuestionsOption.setOnClickListener(this);
        answerOnlyOption.setOnClickListener(this);

        backButton.setOnClickListener(this);

        updateCheckStates();

        return moreView;
    }

    /**
     * Stops status-changed commands from reaching the listener while paused; the listener object
     * is kept for the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (uiListener != null) {
            ConfUICommandHelper.removeUICommandFromFragment(this,
                    ZmUISessionType.Dialog,
                    uiListener,
                    ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
        }
    }

    /**
     * Re-points the reused listener's weak target at this instance, registers it, then refreshes
     * all states because settings may have changed while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (uiListener == null) {
            uiListener = new QaMoreUiListener(this);
        } else{
            uiListener.setTarget(this);
        }
        ConfUICommandHelper.addUICommandToFragment(this,
                ZmUISessionType.Dialog,
                uiListener,
                ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
        updateCheckStates();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Looks the dialog up by its class-name tag; nothing happens when there is no manager or no
     * such fragment.
     */
    public static void dismiss(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        QaMoreDialog dialog = (QaMoreDialog)fragmentManager.findFragmentByTag(QaMoreDialog.class.getName());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Refreshes only when the activity is active and the found fragment is added.
     */
    public static void refreshIfShown(@Nullable ZMActivity zmActivity) {
        if (zmActivity == null || !zmActivity.isActive()) {
            return;
        }
        FragmentManager fragmentManager = zmActivity.getSupportFragmentManager();
        QaMoreDialog dlg = (QaMoreDialog)fragmentManager.findFragmentByTag(QaMoreDialog.class.getName());
        if (dlg != null && dlg.isAdded()) {
            dlg.updateCheckStates();
        }
    }

    /**
     * Launches the panel through SimpleActivity by class name, passing an empty argument bundle.
     */
    public static void show(@NonNull ZMActivity activity) {
        Bundle args = new Bundle();
        ZmContextGroupSessionType type = ZmContextGroupSessionType.CONF_NORMAL;
        SimpleActivity.show(activity, 3, QaMoreDialog.class.getName(), args, 0, 3, false, 2);
    }

    /**
     * Holds the dialog through a weak reference. handleUICommand returns false once that reference
     * or its target is gone.
     */
    private static class QaMoreUiListener extends WeakTargetUICommandHandler<QaMoreDialog> {
        public QaMoreUiListener(@NonNull QaMoreDialog dialog) {
            super(dialog);
        }

        @Override
        public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
            WeakReference<QaMoreDialog> ref = mRef;
            if (ref == null) {
                return false;
            }
            QaMoreDialog dialog = ref.get();
            if (dialog == null) {
                return false;
            }
            ZmConfUICmdType cmdType = message.getCmdInfo().getType();
            T data = message.getData();

            // Only status-changed messages carrying a CmdResult with command 32, 34, 35 or 36
            // trigger a full refresh and count as handled; every other message returns false.
            if (cmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
                if(data instanceof CmdResult) {
                    int cmd = ((CmdResult) data).getCmd();
                    switch (cmd) {
                        case 32:
                        case 34:
                        case 35:
                        case 36:
                            dialog.updateCheckStates();
                            return true;
                    }
                }
            }
            return false;
        }
    }
}
