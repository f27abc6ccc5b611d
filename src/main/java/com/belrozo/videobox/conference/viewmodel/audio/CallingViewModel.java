/*
 * Builds what the UI shows while a one-on-one call connects, using the default conference context,
 * and finds the callee's avatar. getCallDisplayInfo chooses a background, screen name, avatar path
 * and status message for each call type. The avatar is the buddy's local picture when its path is
 * valid; for phone calls it can instead come from the address-book cache, looked up by phone
 * number. If the cache cannot supply a contact yet, contactsListener repeats the lookup on the
 * next cache update and posts the path to SHOW_AVATAR_IN_CALL_CONNECTING. The listener is removed
 * when a contact is found, at the start of each callback, in removeContactsListener, and in
 * onCleared.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.CallConnectInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.util.AvatarManager;
import com.belrozo.videobox.util.BitmapFileWriter;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public class CallingViewModel extends BaseConfModel {

    /**
     * getAvatarByPhone registers this listener. On each cache update it unregisters itself first,
     * so one registration fires once, and then repeats the lookup. That lookup calls
     * getAvatarByPhone again, which registers the listener again, so a lookup that still finds no
     * contact waits for the next update.
     */
    @NonNull
    private ABContactsCache.IABContactsCacheListener contactsListener =
            new ABContactsCache.IABContactsCacheListener() {
                @Override
                public void onContactsCacheUpdated() {
                    ABContactsCache contactsCache = ABContactsCache.getInstance();
                    contactsCache.removeListener(this);
                    IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
                    if (confContext == null) {
                        return;
                    }

                    String phoneNumber = confContext.get1On1BuddyPhoneNumber();
                    boolean bVoiceCall = confContext.isPhoneCall();
                    // Only phone calls with a non-empty number are looked up; any other call
                    // leaves the live data unchanged.
                    if (!StringUtils.isEmptyOrNull(phoneNumber) && bVoiceCall) {
                        String avatarPath = getAvatarByPhone(phoneNumber);
                        ZmLiveData<String> liveData = getLiveData(ZmConfLiveDataType.SHOW_AVATAR_IN_CALL_CONNECTING);
                        if (liveData != null) {
                            // The value may be null when no contact matches or the cache reload
                            // returns false.
                            liveData.setValue(avatarPath);
                        }
                    }
                }
            };

    public CallingViewModel(@NonNull ZmBaseConfViewModel model) {
        super(model);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmCallingModel";
    }

    @Override
    public void onCleared() {
        // The listener is removed before the base class clears, so the cache from getInstance no
        // longer calls back into a cleared model.
        ABContactsCache contactsCache = ABContactsCache.getInstance();
        contactsCache.removeListener(contactsListener);
        super.onCleared();
    }

    /**
     * Returns null when there is no default context or the call type is not 0, 1 or 2. Types 0 and
     * 2 get the audio-call background and a visible avatar. Type 1 gets background id 0 and a
     * hidden avatar, but its avatar path is still filled in. For example, type 1 with launch
     * reason 1 gets zm_msg_video_calling from getCallStatusText.
     */
    @Nullable
    public CallConnectInfo getCallDisplayInfo() {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return null;
        }

        int callType = AudioHelper.getCallType(confContext);
        CallConnectInfo callDisplayInfo = new CallConnectInfo();

        switch (callType) {
            case 0:
                callDisplayInfo.setBgDrawableId(R.drawable.zm_audiocall_bg);
                callDisplayInfo.setScreenName(confContext.get1On1BuddyScreeName());
                callDisplayInfo.setAvatarPath(getBuddyAvatar(confContext));
                callDisplayInfo.setCallingMessageId(getCallStatusText(confContext, callType));
                callDisplayInfo.setShowAvatar(true);
                break;
            case 2:
                callDisplayInfo.setBgDrawableId(R.drawable.zm_audiocall_bg);
                callDisplayInfo.setScreenName(confContext.get1On1BuddyScreeName());
                callDisplayInfo.setAvatarPath(getBuddyAvatar(confContext));
                callDisplayInfo.setCallingMessageId(getCallStatusText(confContext, callType));
                callDisplayInfo.setShowAvatar(true);
                break;
            case 1:
                callDisplayInfo.setBgDrawableId(0);
                callDisplayInfo.setScreenName(confContext.get1On1BuddyScreeName());
                callDisplayInfo.setAvatarPath(getBuddyAvatar(confContext));
                callDisplayInfo.setCallingMessageId(getCallStatusText(confContext, callType));
                callDisplayInfo.setShowAvatar(false);
                break;
            default:
                return null;
        }
        return callDisplayInfo;
    }


    /**
     * Returns true for every call type except 3 and 4, including unknown types. Returns false when
     * there is no context.
     */
    public boolean isCallActive() {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return false;
        }
        int callType = AudioHelper.getCallType(confContext);
        return (callType != 3 && callType != 4);
    }

    /**
     * Only call types 1 and 3 count as video. Type 3 is also one that isCallActive treats as
     * inactive.
     */
    public boolean isVideoCallState() {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return false;
        }
        int callType = AudioHelper.getCallType(confContext);
        return callType == 1 || callType == 3;
    }

    public void removeContactsListener() {
        ABContactsCache contactsCache = ABContactsCache.getInstance();
        contactsCache.removeListener(contactsListener);
    }

    @Nullable
    private String getBuddyAvatar(@NonNull IDefaultConfContext confContext) {
        String buddyAvatarPath = confContext.get1On1BuddyLocalPic();
        if (BitmapFileWriter.isValidPath(buddyAvatarPath)) {
            return buddyAvatarPath;
        }

        String phoneNumber = confContext.get1On1BuddyPhoneNumber();
        boolean bVoiceCall = confContext.isPhoneCall();
        if (!StringUtils.isEmptyOrNull(phoneNumber) && bVoiceCall) {
            return getAvatarByPhone(phoneNumber);
        }

        return null;
    }


    /**
     * Any launch reason other than 1 gives zm_msg_connecting, whatever the type. With reason 1,
     * types 3, 4 or unknown return -1. getCallDisplayInfo passes only types 0, 1 and 2.
     */
    private int getCallStatusText(IDefaultConfContext confContext, int callType) {
        int messageId = -1;
        if (confContext.getLaunchReason() == 1) {
            switch (callType) {
                case 0:
                case 2:
                    messageId = R.string.zm_msg_audio_calling;
                    break;
                case 1:
                    messageId = R.string.zm_msg_video_calling;
                    break;
                case 3:
                case 4:
                    break;
            }
        } else {
            messageId = R.string.zm_msg_connecting;
        }
        return messageId;
    }

    @Nullable
    private String getAvatarByPhone(String phoneNumber) {
        ABContactsCache contactsCache = ABContactsCache.getInstance();
        contactsCache.addListener(contactsListener);

        if (!contactsCache.isCached()) {
            boolean isContactsReloaded = contactsCache.reloadAllContacts();
            if (!isContactsReloaded) {
                return null;
            }
        }

        String photoPath = null;
        ABContactsCache.Contact contact = contactsCache.getFirstContactByPhoneNumber(phoneNumber);
        if (contact != null) {
            contactsCache.removeListener(contactsListener);
            photoPath = AvatarManager.getInstance().getAvatarPath(contact.contactId);
        }

        return photoPath;
    }
}
