/*
 * Forwards conference events to the video cells of an attached gallery view. bindLifecycle
 * registers four groups of observers through the inherited observerRegistry, keyed either by enum
 * types or by integer codes. Most observers drop a null payload and then call a notify method.
 * Each notify method walks the view's units through forEachUnit, which skips null entries and
 * units that are not IZmVideoRenderUnit. While no view is attached nothing reaches the cells;
 * forEachUnit and onUpdate only log a warning. Events that carry a user list fall back to a
 * parameterless refresh once the list holds more than 100 ids.
 */
package com.belrozo.videobox.conference.viewmodel.activevideo;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.videobox.broadcast.model.pt.ZmPtCommonEventParam;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderViewModel;
import com.belrozo.videobox.conference.viewmodel.proxy.Refreshable;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.util.MeetingSettingsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import us.zoom.androidlib.utils.WrongThreadReporter;

/**
 * 所有关于画廊 View 的回调控制
 */
public class GalleryViewProxy<T extends ZmUserVideoGalleryView> extends RenderViewModel<T> implements Refreshable {

    public GalleryViewProxy(@NonNull String tag) {
        super(tag);
    }

    /**
     * Asks the attached view to update its subscriptions. With no view attached it only logs
     * through WrongThreadReporter and returns.
     */
    @Override
    public void onUpdate() {
        T view = getView();
        if (view == null) {
            WrongThreadReporter.logWarning("updateSubscription");
            return;
        }
        view.updateSubscription();
    }

    @Override
    public void bindLifecycle(@NonNull ViewModelStoreOwner viewModelStoreOwner,
            @NonNull LifecycleOwner lifecycleOwner) {
        // Binds command, conf-status, live-data and meeting observers, in that order, all with the
        // same owner pair. Observers for later event groups are added even if an earlier group's
        // map is empty.
        bindCmdObservers(viewModelStoreOwner, lifecycleOwner);
        bindAttentionObservers(viewModelStoreOwner, lifecycleOwner);
        bindLiveDataObservers(viewModelStoreOwner, lifecycleOwner);
        bindMeetingObservers(viewModelStoreOwner, lifecycleOwner);
    }

    private void bindMeetingObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner,
            @NonNull LifecycleOwner lifecycleOwner) {
        // Enum-keyed map handed to addObservers, unlike the integer-keyed SparseArray maps used
        // for the command and conf-status groups.
        HashMap<ZmConfUICmdType, Observer> observerMap = new HashMap<>();
        observerMap.put(ZmConfUICmdType.PT_COMMON_EVENT, new Observer<ZmPtCommonEventParam>() {
            @Override
            public void onChanged(ZmPtCommonEventParam param) {
                if (param == null) {
                    WrongThreadReporter.logWarning("PT_COMMON_EVENT");
                    return;
                }
                int event = param.getEvent();
                // Only event value 3 acts; every other event is ignored. On 3 the current studio
                // effect type is read from settings and applied as the aspect mode of every video
                // unit.
                if (3 == event) {
                    int mode = MeetingSettingsUtil.getStudioEffectType();
                    applyAspectMode(mode);
                }
            }
        });
        observerMap.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean downloadResult) {
                // A false result leaves the backsplash as it is. Only true re-reads the path from
                // VideoUtils and sets it on the view, if one is attached.
                if (!downloadResult) {
                    return;
                }
                T view = getView();
                if (view != null) {
                    view.setBacksplash(VideoUtils.getBacksplashPath());
                }
            }
        });
        observerMap.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean confSettingNotify) {
                if (confSettingNotify == null) {
                    WrongThreadReporter.logWarning("SETTING_STATUS_CHANGED");
                    return;
                }
                // The payload value itself is never inspected, so both true and false trigger
                // VideoUtils.applyEffects(0L, true).
                VideoUtils.applyEffects(0L, true);
            }
        });
        observerRegistry.addObservers(viewModelStoreOwner, lifecycleOwner, observerMap);
    }

    private void bindAttentionObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner,
            @NonNull LifecycleOwner lifecycleOwner) {
        // These integer-keyed observers are registered through addConfStatusObservers rather than
        // addObservers.
        final SparseArray<Observer> observerMap = new SparseArray<>();
        observerMap.put(201, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean notify) {
                if (notify == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_VIDEO_ATTENTION_WHITELIST_CHANGED");
                    return;
                }
                onVideoFocusModeWhitelistChanged();
            }
        });
        observerMap.put(140, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean notify) {
                if (notify == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_AVATAR_PERMISSION_CHANGED");
                    return;
                }
                notifyAvatarPermissionChanged();
            }
        });
        observerRegistry.addConfStatusObservers(viewModelStoreOwner, lifecycleOwner, observerMap);
    }

    private void bindLiveDataObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner,
            @NonNull LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfLiveDataType, Observer> observerMap = new HashMap<>();
        observerMap.put(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSwitchingCamera) {
                if (isSwitchingCamera == null) {
                    WrongThreadReporter.logWarning("IN_SCENE_BEFORE_SWITCH_CAMERA");
                    return;
                }
                // true reaches every unit as onBeforeSwitchCamera and false as onAfterSwitchCamera
                // (see notifyCameraSwitching).
                notifyCameraSwitching(isSwitchingCamera.booleanValue());
            }
        });
        observerMap.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                // The payload's contents are not used. Any non-null value makes every video unit
                // run onActiveVideoChanged.
                if (userInstTypeInfo == null) {
                    return;
                }
                notifyActiveVideoChanged();
            }
        });
        observerRegistry.addObservers(viewModelStoreOwner, lifecycleOwner, observerMap);
    }

    private void bindCmdObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner,
            @NonNull LifecycleOwner lifecycleOwner) {
        // Integer-keyed observers for conference commands, registered through addConfCmdObservers.
        final SparseArray<Observer> observerMap = new SparseArray<>();
        observerMap.put(91, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    WrongThreadReporter.logWarning("CMD_USER_PRONOUNS_STATUS_CHANGED");
                    return;
                }
                // Codes 91 and 46 both end in notifyNameChanged with the payload's inst type and
                // user id. Only 91 logs a warning when the payload is null.
                notifyNameChanged(userInstTypeInfo.getInstType(), userInstTypeInfo.getUserId());
            }
        });
        observerMap.put(46, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    return;
                }
                notifyNameChanged(userInstTypeInfo.getInstType(), userInstTypeInfo.getUserId());
            }
        });
        observerMap.put(59, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    return;
                }
                // The payload only gates the call; spotlight refresh goes to all units regardless
                // of which user it names.
                onSpotlightStatusChanged();
            }
        });
        observerMap.put(5, new Observer<UserInstTypeListInfo>() {
            @Override
            public void onChanged(UserInstTypeListInfo userInstTypeListInfo) {
                if (userInstTypeListInfo == null) {
                    WrongThreadReporter.logWarning("CMD_VIDEO_STATUS");
                    return;
                }
                notifyVideoStatus(userInstTypeListInfo);
            }
        });
        observerMap.put(10, new Observer<UserInstTypeListInfo>() {
            @Override
            public void onChanged(UserInstTypeListInfo userInstTypeListInfo) {
                if (userInstTypeListInfo == null) {
                    WrongThreadReporter.logWarning("CMD_AUDIO_STATUS");
                    return;
                }
                notifyAudioStatus(userInstTypeListInfo);
            }
        });
        // Codes 10 and 23 share notifyAudioStatus, so both follow the same list-size rule.
        observerMap.put(23, new Observer<UserInstTypeListInfo>() {
            @Override
            public void onChanged(UserInstTypeListInfo userInstTypeListInfo) {
                if (userInstTypeListInfo == null) {
                    WrongThreadReporter.logWarning("CMD_AUDIO_TYPE_CHANGED");
                    return;
                }
                notifyAudioStatus(userInstTypeListInfo);
            }
        });
        observerMap.put(16, new Observer<UserInstTypeListInfo>() {
            @Override
            public void onChanged(UserInstTypeListInfo userInstTypeListInfo) {
                if (userInstTypeListInfo == null) {
                    WrongThreadReporter.logWarning("CMD_PIC_READY");
                    return;
                }
                notifyPictureReady(userInstTypeListInfo);
            }
        });
        observerRegistry.addConfCmdObservers(viewModelStoreOwner, lifecycleOwner, observerMap);
    }

    private void onSpotlightStatusChanged() {
        forEachUnit(new UnitAction() {
            @Override
            public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                unit.onSpotlightStatusChanged();
            }
        });
    }

    private void onVideoFocusModeWhitelistChanged() {
        forEachUnit(new UnitAction() {
            @Override
            public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                unit.onVideoFocusModeWhitelistChanged();
            }
        });
    }

    private void notifyAvatarPermissionChanged() {
        forEachUnit(new UnitAction() {
            @Override
            public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                unit.onAvatarPermissionChanged();
            }
        });
    }

    private void notifyActiveVideoChanged() {
        forEachUnit(new UnitAction() {
            @Override
            public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                unit.onActiveVideoChanged();
            }
        });
    }

    /**
     * Exactly one of the two callbacks reaches each unit per event, chosen by the flag.
     */
    private void notifyCameraSwitching(boolean isSwitching) {
        if (isSwitching) {
            forEachUnit(new UnitAction() {
                @Override
                public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                    unit.onBeforeSwitchCamera();
                }
            });
        } else {
            forEachUnit(new UnitAction() {
                @Override
                public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                    unit.onAfterSwitchCamera();
                }
            });
        }
    }

    /**
     * The list size picks the callback. With 101 ids each unit gets the parameterless
     * onAudioStatusChanged(); with 100 or fewer ids each unit receives the same info object.
     */
    private void notifyAudioStatus(@NonNull final UserInstTypeListInfo info) {
        // 用户过多时不传列表，整体刷新
        if (info.getUserIds().size() > 100) {
            forEachUnit(new UnitAction() {
                @Override
                public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                    unit.onAudioStatusChanged();
                }
            });
        } else {
            forEachUnit(new UnitAction() {
                @Override
                public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                    unit.onAudioStatusChanged(info);
                }
            });
        }
    }

    /**
     * Passes the negated flag. isShareSources true gives startOrStopExtensions(false) on every
     * video unit. The share and thumbnail proxies pass their flag through unchanged.
     */
    public void setExtensionsEnabled(boolean isShareSources) {
        forEachUnit(new UnitAction() {
            @Override
            public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                unit.startOrStopExtensions(!isShareSources);
            }
        });
    }

    /**
     * Same 100-id threshold as notifyAudioStatus. For example, 250 ids call onVideoStatusChanged()
     * and 3 ids call onVideoStatusChanged(info).
     */
    private void notifyVideoStatus(@NonNull final UserInstTypeListInfo info) {
        // 用户过多时不传列表，整体刷新
        if (info.getUserIds().size() > 100) {
            forEachUnit(new UnitAction() {
                @Override
                public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                    unit.onVideoStatusChanged();
                }
            });
        } else {
            forEachUnit(new UnitAction() {
                @Override
                public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                    unit.onVideoStatusChanged(info);
                }
            });
        }
    }

    private void notifyNameChanged(final int instType, final long userId) {
        forEachUnit(new UnitAction() {
            @Override
            public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                // A fresh UserInstTypeInfo is built for each unit, so no two units receive the
                // same instance.
                unit.onNameChanged(new UserInstTypeInfo(instType, userId));
            }
        });
    }

    /**
     * Same 100-id threshold as notifyAudioStatus, applied to onPictureReady.
     */
    private void notifyPictureReady(@NonNull final UserInstTypeListInfo info) {
        // 用户过多时不传列表，整体刷新
        if (info.getUserIds().size() > 100) {
            forEachUnit(new UnitAction() {
                @Override
                public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                    unit.onPictureReady();
                }
            });
        } else {
            forEachUnit(new UnitAction() {
                @Override
                public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                    unit.onPictureReady(info);
                }
            });
        }
    }

    /**
     * The mode is captured once and the same value is applied to every video unit.
     */
    private void applyAspectMode(final int mode) {
        forEachUnit(new UnitAction() {
            @Override
            public void applyToUnit(@NonNull IZmVideoRenderUnit unit) {
                unit.setAspectMode(mode);
            }
        });
    }

    /**
     * Shared traversal behind every notify method. Units are visited in the order the view's
     * getUnits list holds them, and the action only ever sees non-null IZmVideoRenderUnit
     * instances. An empty list returns quietly; a missing view logs a warning.
     */
    private void forEachUnit(@NonNull UnitAction action) {
        T view = getView();
        if (view == null) {
            WrongThreadReporter.logWarning("runOnEachUnit");
            return;
        }
        ArrayList<IZmUserSubscribingRenderUnit> cellList = view.getUnits();
        if (cellList.isEmpty()) {
            return;
        }
        for (IZmUserSubscribingRenderUnit cell : cellList) {
            if (cell == null) {
                continue;
            }
            IZmVideoRenderUnit videoCell = cell instanceof IZmVideoRenderUnit ? (IZmVideoRenderUnit) cell : null;
            if (videoCell == null) {
                continue;
            }
            action.applyToUnit(videoCell);
        }
    }

    /**
     * Callback run by forEachUnit once per eligible video unit.
     */
    private interface UnitAction {
        void applyToUnit(@NonNull IZmVideoRenderUnit unit);
    }
}
