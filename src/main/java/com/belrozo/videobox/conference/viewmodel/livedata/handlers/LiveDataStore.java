/*
 * Keeps one shared SingleLiveData per event key, grouped into six registries: five keyed by
 * dialog, join-confirm, share, annotation and scene enum values and one keyed by an integer
 * command type. Each getOrCreate method returns the cached instance or, for the keys it lists,
 * builds one on first request and stores it; a key it doesn't list is logged as a warning and gets
 * null. Dialog and join-confirm entries read the leave state from WaitingLeaveMgr when they are
 * built, and a newly built instance whose isSticky() holds is also put into a shared sticky set.
 * The get methods only look up, while the remove methods drop one entry and also take it out of
 * the sticky set, so a later getOrCreate builds a fresh instance. clear() empties every registry
 * at once.
 */
package com.belrozo.videobox.conference.viewmodel.livedata.handlers;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.audio.WaitingLeaveMgr;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmAnnotationLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;

import java.util.HashMap;
import java.util.HashSet;

import us.zoom.androidlib.livedata.SingleLiveData;
import us.zoom.androidlib.utils.WrongThreadReporter;

/**
 * One instance serves as mapper, provider and dispatcher, so every caller that holds it shares the
 * same live data objects; an observer and a poster using the same key reach the same
 * SingleLiveData only while the entry stays in its registry.
 */
public class LiveDataStore implements LiveDataMapper, LiveDataProvider, LiveDataDispatcher {
    private static final String TAG = "ZmConfSingleMutableLiveDataImpl";

    /**
     * Keyed by dialog type; filled only by getOrCreateConfDialogLiveData and emptied by
     * removeConfDialogLiveData or clear().
     */
    @NonNull
    private HashMap<ZmConfDialogLiveDataType, SingleLiveData> dialogLiveDatas = new HashMap<>();
    /**
     * Keyed by integer command type; SparseArray.get returns null for an absent key and remove on
     * an absent key does nothing, so the lookup and removal methods need no containment check.
     */
    @NonNull
    private SparseArray<SingleLiveData> cmdLiveDatas = new SparseArray<>();
    /**
     * Keyed by join-confirm type; like the dialog map, its creator also feeds the sticky set.
     */
    @NonNull
    private HashMap<ZmJoinConfirmMLiveDataType, SingleLiveData> joinConfirmLiveDatas = new HashMap<>();
    /**
     * Keyed by share event type; its creator builds every entry with the no-argument constructor
     * and does not touch the sticky set.
     */
    @NonNull
    private HashMap<ZmShareLiveDataType, SingleLiveData> shareLiveDatas = new HashMap<>();
    /**
     * Keyed by annotation event type; built the same way as the share entries.
     */
    @NonNull
    private HashMap<ZmAnnotationLiveDataType, SingleLiveData> annotationLiveDatas = new HashMap<>();
    /**
     * Keyed by scene type; only SWITCH_SCENCE can ever be stored here.
     */
    @NonNull
    private HashMap<ZmSceneLiveDataType, SingleLiveData> sceneLiveDatas = new HashMap<>();
    // Live data whose isSticky() is true, added and removed together with the maps above
    @NonNull
    private HashSet<SingleLiveData> stickyLiveDatas = new HashSet<>();

    /**
     * Returns the set itself, not a copy, so anything a caller adds or removes changes this
     * store's view, and later getOrCreate or remove calls are seen by a caller still holding the
     * set.
     */
    @NonNull
    public HashSet<SingleLiveData> getStickyLiveDatas() {
        return this.stickyLiveDatas;
    }

    /**
     * Drops every entry from all registries in one call; the live data objects themselves are not
     * otherwise touched, so observers still attached to them keep their references, but the next
     * getOrCreate for any key builds a new instance.
     */
    public void clear() {
        this.shareLiveDatas.clear();
        this.annotationLiveDatas.clear();
        this.dialogLiveDatas.clear();
        this.cmdLiveDatas.clear();
        this.joinConfirmLiveDatas.clear();
        this.sceneLiveDatas.clear();
        // Cleared with the maps so the set never holds an instance that no registry can return or
        // remove.
        this.stickyLiveDatas.clear();
    }

    /**
     * Cached lookup first; on a miss, only command type 19 is built. For example, a first call
     * with 19 creates and stores an instance and a second call returns that same object, while a
     * call with 5 logs a warning and returns null.
     */
    @Override
    @Nullable
    public SingleLiveData getOrCreateConfCmdLiveData(int type) {
        SingleLiveData liveData = this.cmdLiveDatas.get(type);
        if (liveData == null) {
            // The only command type this creator accepts; every other type falls to the warning
            // branch.
            if (type == 19) {
                liveData = new SingleLiveData<>();
            } else {
                // Nothing is stored on this path, so each later request for the same unsupported
                // type logs again and returns null again.
                WrongThreadReporter.logWarning("getOrCreateSingleConfCmdMutableLiveData confcmd=" + type);
            }
            // Guards the put so an unsupported type leaves the array unchanged and a later get
            // still returns null.
            if (liveData != null) {
                this.cmdLiveDatas.put(type, liveData);
            }
        }
        return liveData;
    }

    /**
     * Same shape as the command creator: a cache hit returns at once, a miss builds only for
     * SWITCH_SCENCE, and any other scene type logs and yields null without being stored.
     */
    @Override
    @Nullable
    public SingleLiveData getOrCreateSceneLiveData(@NonNull ZmSceneLiveDataType type) {
        SingleLiveData liveData = this.sceneLiveDatas.get(type);
        if (liveData == null) {
            if (type == ZmSceneLiveDataType.SWITCH_SCENCE) {
                liveData = new SingleLiveData<>();
            } else {
                WrongThreadReporter.logWarning("getOrCreateSingleMutableLiveData type=" + type.name());
            }
            if (liveData != null) {
                this.sceneLiveDatas.put(type, liveData);
            }
        }
        return liveData;
    }

    @Override
    @Nullable
    public SingleLiveData getOrCreateConfDialogLiveData(@NonNull ZmConfDialogLiveDataType type) {
        // A cache hit returns before the leave state is read, so an instance keeps whatever leave
        // state held when it was first built until it is removed or cleared.
        SingleLiveData liveData = this.dialogLiveDatas.get(type);
        if (liveData == null) {
            // Read once per miss and passed to whichever constructor branch matches; for example,
            // if a leave is in progress when SHOW_TOAST_TIP is first requested, the instance is
            // built with true, and it stays that way even after the leave state changes.
            boolean isLeaving = WaitingLeaveMgr.getInstance().isLeaving();
            // Every listed dialog type takes the same two-argument constructor; adding a new
            // dialog type needs its own branch here or requests for it fall through to the warning
            // and return null.
            if (type == ZmConfDialogLiveDataType.HIDE_NEW_INCOMING_CALL_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_NEW_INCOMING_CALL_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_SWITCH_CALL_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_REAL_NAME_CONFIRM_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_ALERT_FREE_MEETING_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_PAYER_REMINDER_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_CONF_NOHOST_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_CLOSE_OTHER_MEETING_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_CONF_KMS_KEY_NOT_READY_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_WAITING_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.HIDE_WAITING_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_DIALOG_FRAGMENT) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_ALERT_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_VERIFY_HOST_KEY_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_CONF_ALLOW_TALK_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_SELF_TELEPHONE_INFO) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_NO_SELF_TELEPHONE_INFO) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_CALL_ROOM_FAIL) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_LIVE_TRANSCRIPTION_REQUEST_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_ASK_START_VIDEO_DLG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_CANNOT_START_VIDEO_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_START_CAMERA_FAILED) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_START_CAMERA_FAILED_USING_TOAST) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_CHECK_CMRPRIVILEGE_ERROR_MESSAGE) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_CMR_FULL_STORAGE_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_RAISE_HAND_TIP) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_CANNOT_UNMUTE_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.COPY_INVITE_LINK_AND_SHOW_CUSTOM_TIP) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_POLLING_RETRIEVE_DOC_FAILED) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_NORMAL_MESSAGE_TIP) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_SHARE_START_FAILED) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmConfDialogLiveDataType.SHOW_TOAST_TIP) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else {
                // Unlisted dialog types end here with liveData still null, so nothing is cached
                // and the caller gets null.
                WrongThreadReporter.logWarning("getOrCreateMutableLiveData type=" + type.name());
            }
            // Only a built instance is stored; the null case skips both the map and the sticky
            // set.
            if (liveData != null) {
                this.dialogLiveDatas.put(type, liveData);
                // Stickiness is asked of the instance after construction rather than assumed from
                // the branch, so the set holds exactly those stored dialog entries that report
                // isSticky() at creation.
                if (liveData.isSticky()) {
                    this.stickyLiveDatas.add(liveData);
                }
            }
        }
        return liveData;
    }

    /**
     * Pure lookup that never creates: returns null until getOrCreateConfDialogLiveData has stored
     * the type, and again after removeConfDialogLiveData or clear().
     */
    @Override
    @Nullable
    public SingleLiveData getConfDialogLiveData(@NonNull ZmConfDialogLiveDataType type) {
        return this.dialogLiveDatas.get(type);
    }

    @Override
    @Nullable
    public SingleLiveData getJoinConfirmLiveData(@NonNull ZmJoinConfirmMLiveDataType type) {
        return this.joinConfirmLiveDatas.get(type);
    }

    /**
     * Seven annotation types are built with the no-argument constructor; any other type logs and
     * returns null, and the sticky set is not updated on this path.
     */
    @Override
    @Nullable
    public SingleLiveData getOrCreateAnnotationLiveData(@NonNull ZmAnnotationLiveDataType type) {
        SingleLiveData liveData = this.annotationLiveDatas.get(type);
        if (liveData == null) {
            if (type == ZmAnnotationLiveDataType.SHAREVIEW_ONANNOTATESTARTEDUP) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmAnnotationLiveDataType.SHAREVIEW_ONANNOTATESHUTDOWN) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmAnnotationLiveDataType.SHAREVIEW_ONANNOTATEONATTENDEESTARTDRAW) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmAnnotationLiveDataType.SHAREVIEW_ANNOTATIONENABLE) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmAnnotationLiveDataType.CLOSE_ANNOTATION_VIEW) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmAnnotationLiveDataType.SHARE_ANNOTATION_SUPPORT_CHANGED) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmAnnotationLiveDataType.ANNOTATE_STATUS_CHANGED) {
                liveData = new SingleLiveData<>();
            } else {
                WrongThreadReporter.logWarning("getOrCreateSingleMutableLiveData type=" + type.name());
            }
            if (liveData != null) {
                this.annotationLiveDatas.put(type, liveData);
            }
        }
        return liveData;
    }

    /**
     * Fetches before removing so a sticky entry can also be taken out of the sticky set; removing
     * a position that holds nothing has no effect on either collection.
     */
    @Override
    public void removeConfCmdLiveData(int position) {
        SingleLiveData liveData = this.cmdLiveDatas.get(position);
        // The null check covers positions with no entry, and the sticky check keeps the set in
        // step with the array.
        if (liveData != null && liveData.isSticky()) {
            this.stickyLiveDatas.remove(liveData);
        }
        // Runs even when no entry exists, which SparseArray treats as a no-op.
        this.cmdLiveDatas.remove(position);
    }

    /**
     * HashMap.remove returns the dropped instance or null when the type wasn't stored, and that
     * value is handed back so the caller can still act on the old object.
     */
    @Override
    @Nullable
    public SingleLiveData removeShareLiveData(@NonNull ZmShareLiveDataType type) {
        SingleLiveData liveData = this.shareLiveDatas.remove(type);
        if (liveData != null && liveData.isSticky()) {
            this.stickyLiveDatas.remove(liveData);
        }
        return liveData;
    }

    @Override
    @Nullable
    public SingleLiveData removeAnnotationLiveData(@NonNull ZmAnnotationLiveDataType type) {
        // Same pattern as share removal: the entry leaves both the map and the sticky set, and the
        // next getOrCreate for this type builds a new instance.
        SingleLiveData liveData = this.annotationLiveDatas.remove(type);
        if (liveData != null && liveData.isSticky()) {
            this.stickyLiveDatas.remove(liveData);
        }
        return liveData;
    }

    /**
     * Like the dialog creator, the leave state is read only on a miss and fixed into the new
     * instance.
     */
    @Override
    @Nullable
    public SingleLiveData getOrCreateJoinConfirmLiveData(@NonNull ZmJoinConfirmMLiveDataType type) {
        SingleLiveData liveData = this.joinConfirmLiveDatas.get(type);
        if (liveData == null) {
            boolean isLeaving = WaitingLeaveMgr.getInstance().isLeaving();
            if (type == ZmJoinConfirmMLiveDataType.SHOW_PRIVACY_DISCLAIMER) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmJoinConfirmMLiveDataType.SHOW_NET_ERROR_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmJoinConfirmMLiveDataType.SHOW_JOIN_WEBINAR_DISCLAIMER) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmJoinConfirmMLiveDataType.SHOW_ON_ZOOM_JOIN_DISCLAIMER) {
                // One of two join-confirm types built with the no-argument constructor instead of
                // the two-argument one; the other is START_PREVIEW.
                liveData = new SingleLiveData<>();
            } else if (type == ZmJoinConfirmMLiveDataType.SHOW_LOGIN_WHEN_JOIN) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmJoinConfirmMLiveDataType.SHOW_NAME_PASSWORD) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmJoinConfirmMLiveDataType.SHOW_CDPR_CONFIRM_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmJoinConfirmMLiveDataType.SHOW_GDPR_CONFIRM_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmJoinConfirmMLiveDataType.SHOW_GUEST_PARTICIPANT_LOGIN_WHEN_JOIN) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmJoinConfirmMLiveDataType.SHOW_UNMUTE_AUDIO_PRIVACY_WHEN_JOIN_MEETING) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmJoinConfirmMLiveDataType.SHOW_PREVIEW_VIDEO_DIALOG) {
                liveData = new SingleLiveData<>(true, isLeaving);
            } else if (type == ZmJoinConfirmMLiveDataType.START_PREVIEW) {
                liveData = new SingleLiveData<>();
            } else {
                // The warning omits the type name, unlike the other creators, so the log alone
                // doesn't show which join-confirm type was refused.
                WrongThreadReporter.logWarning("getOrCreateMutableLiveData");
            }
            if (liveData != null) {
                this.joinConfirmLiveDatas.put(type, liveData);
                // Same post-construction stickiness check as the dialog creator, so a join-confirm
                // entry enters the sticky set only if it reports isSticky() when first stored.
                if (liveData.isSticky()) {
                    this.stickyLiveDatas.add(liveData);
                }
            }
        }
        return liveData;
    }

    /**
     * Each listed share type is built with the no-argument constructor on first request and
     * cached; an unlisted type logs its name and returns null without being stored.
     */
    @Override
    @Nullable
    public SingleLiveData getOrCreateShareLiveData(@NonNull ZmShareLiveDataType type) {
        SingleLiveData liveData = this.shareLiveDatas.get(type);
        if (liveData == null) {
            if (type == ZmShareLiveDataType.ON_SHARE_ACTIVE_USER) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.PRESENTER_SELECT_SHARE_CONFIRM) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SWITCH_TO_SHARE_CAMERA_PICTURE) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.PRESENTER_SELECT_SHARE_START) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.PRESENTER_SHARE_STATUS) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.PRESENTER_MY_SHARE_STATUE_CHANGED) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.PRESENTER_START_SHARE_WEBVIEW) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.PRESENTER_START_SHARE_SCREEN) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.PRESENTER_SHOW_SHARE_PERMISSION) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHARE_CLICK_STOP_SCREEN_SHARE) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHARE_VIDEO_PAUSED_MSG) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHARE_PAUSE_STATUS_CHANGED) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHAREVIEW_ONROTATIONCHANGE) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHAREVIEW_ONWBPAGECHANGED) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHAREVIEW_HANDLE_REQUESTPERMISSIONRESULT) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHARE_BYPATHEXTENSION) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.PT_START_APPSHARE) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.PT_ASK_SHAREFILE) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHAREVIEW_REFRESHUI) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.ON_USER_GET_REMOTE_CONTROL_PRIVILEGE) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.REMOTE_CONTROL_STARTED) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.REMOTE_CONTROL_MOUSE_MOVE_TO) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHOW_SHARE_WAIT) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHARE_UPDATESHARINGTITLE) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHARE_SETTING_TYPE_CHANGED) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHARE_SEND_STATUS_CHANGED) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.START_VIEW_PURE_COMPUTER_AUDIO) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.STOP_VIEW_PURE_COMPUTER_AUDIO) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SWITCHOUT_FROM_SHARE) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHARE_EVENT_MY_SHARE_STATUS_CHANGED) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHARE_EVENT_OTHER_SHARE_STATUS_CHANGED) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHARE_EVENT_SHARE_STATE_CHANGE_IN_GREENROOM) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHAREVIEW_VISIBLE_CHANGED) {
                liveData = new SingleLiveData<>();
            } else if (type == ZmShareLiveDataType.SHARE_ONKEY_DOWN) {
                liveData = new SingleLiveData<>();
            } else {
                // Reached only by share types missing from the branches above; since nothing is
                // stored, every later call for that type repeats the warning.
                WrongThreadReporter.logWarning("getOrCreateSingleMutableLiveData type=" + type.name());
            }
            if (liveData != null) {
                this.shareLiveDatas.put(type, liveData);
            }
        }
        return liveData;
    }

    @Override
    @Nullable
    public SingleLiveData getAnnotationLiveData(@NonNull ZmAnnotationLiveDataType type) {
        return this.annotationLiveDatas.get(type);
    }

    @Override
    @Nullable
    public SingleLiveData getShareLiveData(@NonNull ZmShareLiveDataType type) {
        return this.shareLiveDatas.get(type);
    }

    @Override
    @Nullable
    public SingleLiveData removeSceneLiveData(@NonNull ZmSceneLiveDataType type) {
        // Returns the removed scene entry or null; the sticky check mirrors the other remove
        // methods so the set stays in step with the map.
        SingleLiveData liveData = this.sceneLiveDatas.remove(type);
        if (liveData != null && liveData.isSticky()) {
            this.stickyLiveDatas.remove(liveData);
        }
        return liveData;
    }

    @Override
    @Nullable
    public SingleLiveData removeJoinConfirmLiveData(@NonNull ZmJoinConfirmMLiveDataType type) {
        // Removing a join-confirm entry also takes it out of the sticky set when it was added
        // there at creation, so the sticky set never keeps an instance the map no longer holds.
        SingleLiveData liveData = this.joinConfirmLiveDatas.remove(type);
        if (liveData != null && liveData.isSticky()) {
            this.stickyLiveDatas.remove(liveData);
        }
        return liveData;
    }

    @Override
    @Nullable
    public SingleLiveData getConfCmdLiveData(int position) {
        // Lookup only; unlike getOrCreateConfCmdLiveData it never builds, so it returns null for
        // type 19 until that creator has run.
        return this.cmdLiveDatas.get(position);
    }

    @Override
    @Nullable
    public SingleLiveData getSceneLiveData(@NonNull ZmSceneLiveDataType type) {
        return this.sceneLiveDatas.get(type);
    }

    @Override
    @Nullable
    public SingleLiveData removeConfDialogLiveData(@NonNull ZmConfDialogLiveDataType type) {
        // Drops the dialog entry and its sticky-set membership together; a later
        // getOrCreateConfDialogLiveData for the same type reads the current leave state again and
        // builds a new instance.
        SingleLiveData liveData = this.dialogLiveDatas.remove(type);
        if (liveData != null && liveData.isSticky()) {
            this.stickyLiveDatas.remove(liveData);
        }
        return liveData;
    }
}
