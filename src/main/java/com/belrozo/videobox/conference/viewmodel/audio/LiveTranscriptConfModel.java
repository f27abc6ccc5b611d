/*
 * Routes closed-caption, live-transcription and interpretation events from the conference into
 * observable UI state. Commands arrive through handleUICommand, which defers to the base model
 * first and then branches on the command type. Caption-bearing messages all go to dispatchCaption,
 * which builds a CcMessageUIInfo, keeps the latest shown text in caption and publishes the info.
 * Interpretation callbacks come from a listener that onCreated registers and onCleared removes,
 * and each one ends in a REFRESH_INTERPRETATION post. Transcription requests build up in a list
 * that getTranscriptRequests returns as the same instance.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.InterpretationSinkUI;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.model.data.CCMessageInfo;
import com.belrozo.videobox.conference.model.data.CcMessage;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.LiveTranscriptionRequestInfo;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.CcMessageUIInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.util.PreferenceUtil;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.WrongThreadReporter;

import java.util.ArrayList;
import java.util.List;

public class LiveTranscriptConfModel extends BaseConfModel{
    @NonNull
    private List<LiveTranscriptionRequestInfo> transcriptRequests = new ArrayList<>();
    @Nullable
    private String caption;
    @NonNull
    private InterpretationSinkUI.IInterpretationSinkUIListener interpretationListener =
            new InterpretationSinkUI.IInterpretationSinkUIListener() {
                @Override
                public void OnInterpreterListChanged() {
                    notifyInterpretationChanged();
                }
                @Override
                public void OnInterpreterInfoChanged(long userId, int lan) {
                    notifyInterpretationChanged();
                }
                @Override
                public void OnInterpretationStop() {
                    // On stop the refresh goes out before the started flag is cleared, while on
                    // start the flag is set first and the refresh follows.
                    notifyInterpretationChanged();
                    ZmLiveData interpretationStarted = getLiveData(ZmConfLiveDataType.ON_INTERPRETATION_STARTED);
                    if (interpretationStarted != null) {
                        interpretationStarted.setValue(false);
                    }
                }
                @Override
                public void OnInterpretationStart() {
                    ZmLiveData interpretationStarted = getLiveData(ZmConfLiveDataType.ON_INTERPRETATION_STARTED);
                    if (interpretationStarted != null) {
                        interpretationStarted.setValue(true);
                    }
                    notifyInterpretationChanged();
                }
                @Override
                public void OnParticipantActiveLanInvalid() {
                    InterpretationMgr interpretationMgr = ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj();
                    if (interpretationMgr != null) {
                        // When the interpretation manager exists, the invalid active language is
                        // reset to -1 on it before observers are told to refresh.
                        interpretationMgr.setParticipantActiveLan(-1);
                    }
                    notifyInterpretationChanged();
                }
                @Override
                public void OnParticipantActiveLanChanged(long userId) {
                    notifyInterpretationChanged();
                }
            };
    public LiveTranscriptConfModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmLiveTranscriptConfModel";
    }

    @Override
    public void onCleared() {
        InterpretationSinkUI.getInstance().removeListener(interpretationListener);
        super.onCleared();
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Registration comes after the base setup, and onCleared removes this same listener
        // instance before the base teardown.
        InterpretationSinkUI.getInstance().addListener(this.interpretationListener);
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message,
                                     @Nullable T data) {
        // A command the base model handles stops here. Otherwise the type branches below decide,
        // and every branch except status changes and the multiple-language status update reports
        // handled even when the data has an unexpected type.
        if (super.handleUICommand(message, data)) {
            return true;
        }
        ZmConfUICmdType type = message.getCmdInfo().getType(); //关于ZmConfUICmdType的所有处理都放在这里
        boolean handled = false;
        if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                handled = onConfStatusChanged((CmdResult) data);
            }
        } else if (type == ZmConfUICmdType.LIVE_TRANSCRIPTION_REQUEST) {
            if (data instanceof LiveTranscriptionRequestInfo) {
                // Requests are kept in arrival order and the dialog flag is posted for each one,
                // so two requests in a row give two list entries and two posts.
                transcriptRequests.add((LiveTranscriptionRequestInfo) data);
                ZmLiveData liveTranscriptionRequestDialog = getLiveData(ZmConfDialogLiveDataType.SHOW_LIVE_TRANSCRIPTION_REQUEST_DIALOG);
                if (liveTranscriptionRequestDialog != null) {
                    liveTranscriptionRequestDialog.postValue(true);
                }
            }
            handled = true;
        } else if (type == ZmConfUICmdType.CC_LIVE_TRANSCRIPTION_MESSAGE_RECEIVED) {
            if (data instanceof CCMessageInfo) {
                onLiveTranscriptMessage((CCMessageInfo) data);
            }
            handled = true;
        } else if (type == ZmConfUICmdType.CC_MULTIPLE_LANGUAGE_MESSAGE_RECEIVED) {
            if (data instanceof CCMessageInfo) {
                onMultipleLanguageMessage((CCMessageInfo) data);
            }
            handled = true;
        } else if (type == ZmConfUICmdType.CC_REALTIME_MESSAGE_RECEIVED) {
            if (data instanceof String) {
                // Realtime plain-text captions and CcMessage content both go out with formatting
                // requested (true), while transcription messages pass false.
                dispatchCaption(ZmConfUICmdType.CC_REALTIME_MESSAGE_RECEIVED, (String) data, true);
            }
            handled = true;
        } else if (type == ZmConfUICmdType.CC_MESSAGE_RECEIVED) {
            if (data instanceof CcMessage) {
                dispatchCaption(ZmConfUICmdType.CC_MESSAGE_RECEIVED,
                        ((CcMessage) data).getContent(), true);
            }
            handled = true;
        } else if (type == ZmConfUICmdType.CC_MULTIPLE_LANGUAGE_TRANSCRIPTION_STATUS_UPDATED) {
            if (data instanceof Integer) {
                // Only status value 1 sets conference status 161 to true. Any other integer, or a
                // payload that is not an Integer, is ignored, and this branch leaves handled false
                // in every case.
                if ((int)data == 1) {
                    ZmLiveData transcriptionSubject = getConfStatusLiveData(161);
                    if (transcriptionSubject != null) {
                        transcriptionSubject.setValue(true);
                    }
                }
            }
        }

        return handled;
    }

    @NonNull
    public List<LiveTranscriptionRequestInfo> getTranscriptRequests() {
        return transcriptRequests;
    }

    @Nullable
    public String getCaption() {
        return caption;
    }

    /**
     * Posts true on REFRESH_INTERPRETATION as a bare refresh signal that carries no interpretation
     * data.
     */
    public void notifyInterpretationChanged() {
        ZmLiveData interpretation = getLiveData(ZmConfLiveDataType.REFRESH_INTERPRETATION);
        if (interpretation != null) {
            interpretation.postValue(true);
        }
    }

    public void onMultipleLanguageMessage(@NonNull CCMessageInfo message) {
        // Accepts message types 1, 2 and 3, one more than onLiveTranscriptMessage, so a type 3
        // message is shown here but dropped there. Content goes out under the live-transcription
        // command without formatting, and a message with no inner proto is skipped.
        if (message.getMessageType() == 1 || message.getMessageType() == 2
                || message.getMessageType() == 3) {
            ConfAppProtos.CCMessage ccMessage = message.getMessage();
            if (ccMessage == null) {
                return;
            }
            dispatchCaption(ZmConfUICmdType.CC_LIVE_TRANSCRIPTION_MESSAGE_RECEIVED,
                    ccMessage.getContent(), false);
        }
    }

    public void setCaption(@Nullable String caption) {
        this.caption = caption;
    }

    public void onLiveTranscriptMessage(@NonNull CCMessageInfo message) {
        // Only types 1 and 2 produce a caption. Any other type, or a missing inner message,
        // returns without publishing anything.
        if (message.getMessageType() == 1 || message.getMessageType() == 2) {
            ConfAppProtos.CCMessage ccMessage = message.getMessage();
            if (ccMessage == null) {
                return;
            }
            dispatchCaption(ZmConfUICmdType.CC_LIVE_TRANSCRIPTION_MESSAGE_RECEIVED,
                    ccMessage.getContent(), false);
        }
    }

    public void dispatchCaption(@NonNull ZmConfUICmdType cmd, String content, boolean formatCaption) {
        // The info captures whether captions are needed at the moment of dispatch, as computed by
        // isClosedCaptionNeeded.
        CcMessageUIInfo messageUIInfo =
                new CcMessageUIInfo(content, formatCaption, cmd, isClosedCaptionNeeded());
        // caption tracks only text that the info marks as shown, but observers receive every
        // message, shown or not, together with that flag.
        if (messageUIInfo.isNeedShowClosedCaption()) {
            this.caption = content;
        }
        ZmLiveData messageSubject = getLiveData(ZmConfLiveDataType.CLOSED_CAPTION_MESSAGE_RECEIVED);
        if (messageSubject != null) {
            messageSubject.setValue(messageUIInfo);
        }
    }

    private boolean onConfStatusChanged(@NonNull CmdResult data) {
        int cmd = data.getCmd();
        boolean handle;
        switch (cmd) {
            // Only command 161 is claimed, by setting its status live data to true; every other
            // command returns false, so handleUICommand reports it unhandled.
            case 161:
                ZmLiveData transcriptionUpdated = getConfStatusLiveData(161);
                if (transcriptionUpdated != null) {
                    transcriptionUpdated.setValue(true);
                }
                handle = true;
                break;
            default:
                handle = false;
                break;
        }
        return handle;
    }

    /**
     * 是否需要显示字幕
     */
    private boolean isClosedCaptionNeeded() {
        // Captions are needed only when the stored preference is on (it defaults to true when
        // unset), the main view model exists, captions are available and no dialog is showing. For
        // example, with the preference on and captions available, an open dialog still gives
        // false.
        if (!PreferenceUtil.readBooleanValue("closed_caption_enabled",
                true)) {
            return false;
        }
        if (confViewModel == null) {
            return false;
        }
        ConfMainViewModel confMainViewModel =
                (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
        if (confMainViewModel == null) {
            WrongThreadReporter.logWarning("isNeedShowClosedCaption");
            return false;
        }
        boolean captionHidden = false;
        if (!AudioHelper.isClosedCaptionAvailable()
                || confMainViewModel.getConfState().isDialogShowing()) {
            captionHidden = true;
        }

        return !captionHidden;
    }
}
