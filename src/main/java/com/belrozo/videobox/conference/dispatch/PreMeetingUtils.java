/*
 * Static helpers used around joining and starting meetings: starting or joining scheduled meetings
 * and meetings by number, launching the conference activity from a ZMConfIntentWrapper, building
 * and caching alternate-host lists, showing join results, and sharing a file into a meeting or
 * into a new group call. A join runs through joinConfWhenReady, which may defer to an event task
 * on the activity, then joinConfInternal, which closes the waiting dialog before startConfIntent
 * launches the intent. switchMeeting shows the waiting dialog under JOIN_WAITING_DIALOG_TAG, and
 * showJoinResult, joinConfInternal and showWaitingIfInCall dismiss it under the same tag.
 * Alternate hosts flow from buildAlterHostList, which collects typed-in emails, to
 * saveAlternateHosts, which merges them into a JSON set under one property key that
 * getAlternateHostCache reads back.
 */
package com.belrozo.videobox.conference.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solmetro.gd.file.File;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrozo.cmmlib.AppUtil;
import com.belrozo.cmmlib.ZoomAppPropData;
import com.belrozo.videobox.CallingActivity;
import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.LoginActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.WelcomeActivity;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.joinscene.ZMJoinById;
import com.belrozo.videobox.confapp.meeting.premeeting.joinscene.ZMStartGroupCall;
import com.belrozo.videobox.confapp.meeting.premeeting.joinscene.ZMStartMeeting;
import com.belrozo.videobox.confapp.meeting.premeeting.joinscene.ZmCheckExistingCall;
import com.belrozo.videobox.dialog.ConfirmStartMeetingDialog;
import com.belrozo.videobox.fragment.CallMessageDialog;
import com.belrozo.videobox.im.util.IMUtils;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.ZoomLogEventTracking;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.tracking.MeetingTrack;
import com.belrozo.videobox.util.IntentLauncher;
import com.belrozo.videobox.util.MeetingNotificationReveiver;
import com.belrozo.videobox.util.UrlOpener;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.IMView;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.DialogUtils;
import us.zoom.androidlib.utils.FileUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.videomeetings.R;

public class PreMeetingUtils {
    private static final String TAG = "PreMeetingUtils";
    /**
     * This fragment tag is shared by every show and dismiss of the join waiting dialog, so
     * changing it in one place stops the other places from finding the dialog.
     */
    @NonNull
    public static final String JOIN_WAITING_DIALOG_TAG = "join_onzoom_waiting_dialog";
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class.
     * runWhenConfReady posts each 20 ms retry on it.
     */
    @NonNull
    private static Handler handler = new Handler();

    /**
     * 启动指定的ScheduledMeetingItem并跟踪操作。
     *
     * @param context 上下文，必须为 ZMActivity 才会启动。
     * @param item    包含会议信息的ScheduledMeetingItem。
     * @param other   是否将本次跟踪记录为“其他会议行为”。
     */
    private static void startMeetingItem(@NonNull Context context, @NonNull ScheduledMeetingItem item, boolean other) {
        // Contexts that are not a ZMActivity are ignored silently. Tracking happens only when
        // startConfrence returns 0, so a failed start leaves no scheduled-meeting track.
        if (context instanceof ZMActivity) {
            int ret = new ZMStartMeeting(item.getMeetingNo(), item.getId()).startConfrence(context);
            if (ret == 0) {
                if (other) {
                    MeetingTrack.trackScheduledMeetingOther(item);
                } else {
                    MeetingTrack.trackScheduledMeeting(item);
                }
            }
        }
    }

    /**
     * 加入会议的逻辑。
     *
     * @param context 上下文。
     * @param confIntentWrapper 会议意图包装器，包含会议信息。
     * @param closeWaitingDialogIfSuccess 是否关闭等待对话框。
     */
    public static void joinConfWhenReady(@NonNull Context context, @NonNull ZMConfIntentWrapper confIntentWrapper,
                                        boolean closeWaitingDialogIfSuccess) {
        // On Android Q or later with a ZMActivity, the join is posted as a named event task. It
        // runs later with the activity delivered as EventData, not the context captured here, and
        // with dismissal on. Every other case joins at once on the given context.
        if (closeWaitingDialogIfSuccess
                && context instanceof ZMActivity && ZmOsUtils.isAtLeastQ()) {// API >= 29 (Android Q)
            ((ZMActivity) context).getNonNullEventTaskManagerOrThrowException().postNamedTask(
                    "sinkConfProcessReadly", new EventTask("sinkConfProcessReadly") {
                        @Override
                        public void run(@NonNull EventData data) {
                            if (data instanceof ZMActivity) {
                                joinConfInternal((ZMActivity) data, confIntentWrapper, true);
                            }
                        }
                    }
            );
        } else {
            joinConfInternal(context, confIntentWrapper, closeWaitingDialogIfSuccess);
        }
    }

    /**
     * 如果会议进程已经准备好，立即运行给定的任务；否则每 20 毫秒重试一次，直到超时。
     *
     * @param r 需要在会议进程准备好时执行的任务。
     * @param timeoutMs 剩余等待时间，毫秒（超时后将 ConfUIPreloaded 设置为 false）。
     */
    public static void runWhenConfReady(@NonNull Runnable r, long timeoutMs) {
        // Example: with a timeout of 100 ms the check runs at 100, 80, 60, 40, 20 and 0. At 0 the
        // else branch marks the conf UI as not preloaded and r is dropped without running. A zero
        // or negative timeout gives up on the first miss. Each retry is a new Runnable, so the
        // real wait can exceed the timeout when the looper is busy.
        if (VideoBoxApplication.getInstance().isConfProcessReady()) {
            r.run();
        } else {
            if (timeoutMs > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runWhenConfReady(r, timeoutMs - 20L);
                    }
                }, 20L);
            } else {
                // 超时，不再执行任务
                VideoBoxApplication.getInstance().setConfUIPreloaded(false);
            }
        }
    }

    /**
     * 私有的加入会议逻辑。
     *
     * @param context 上下文。
     * @param confIntentWrapper 会议意图包装器，包含会议信息。
     * @param closeWaitingDialogIfSuccess 是否关闭等待对话框。
     */
    private static void joinConfInternal(@NonNull Context context, @NonNull ZMConfIntentWrapper confIntentWrapper,
                                        boolean closeWaitingDialogIfSuccess) {
        // Dismissal is skipped for an inactive activity or when the flag is off, but
        // startConfIntent runs in every case, and its boolean result is ignored here.
        if (closeWaitingDialogIfSuccess
                && context instanceof ZMActivity) {
            ZMActivity activity = (ZMActivity) context;
            if (activity.isActive()) {
                DialogUtils.dismissDialog(activity.getSupportFragmentManager(), JOIN_WAITING_DIALOG_TAG);
            }
        }
        startConfIntent(context, confIntentWrapper);
    }

    /**
     * 查看消息功能是否可用。
     *
     * @return 如果消息功能存在且可用, `true`；否则, `false`。
     */
    public static boolean isMessengerAvailable() {
        // Without a messenger the device check is skipped. When DeviceUtils says a check is
        // needed, ClickUtil.isMessengerEnabled gives the answer; otherwise having a messenger is
        // enough.
        boolean isAvailable = PTApp.getInstance().hasZoomMessenger();
        if (!isAvailable) {
            return false;
        }
        VideoBoxApplication app = VideoBoxApplication.getNonNullInstance();
        if (DeviceUtils.needsMessengerCheck(app)) {
            return ClickUtil.isMessengerEnabled(app);
        }
        return true;
    }

    /**
     * 启动或加入给定的ScheduledMeetingItem。
     *
     * @param context 上下文。
     * @param item 定时会议项，包含会议信息。
     * @param other 是否将本次跟踪记录为“其他会议行为”。
     */
    public static void joinScheduledMeeting(@NonNull Context context, @NonNull ScheduledMeetingItem item, boolean other) {
        boolean canStartMeetingForMySelf = item.ismIsCanStartMeetingForMySelf();
        boolean joinByTicketEnabled = isJoinByTicketEnabled();

        boolean isEventDirectLink = item.ismIsEventDirectMeeting();
        // Event direct links take this early exit only when join-by-ticket is off. A user who may
        // start the meeting starts it directly, and anyone else gets the event join URL opened
        // through IMUtils.
        if (isEventDirectLink && !joinByTicketEnabled) {
            if (canStartMeetingForMySelf) {
                startMeetingItem(context, item, other);
            } else {
                IMUtils.openUrl(context, item.getmEventDirectMeetingJoinUrl());
            }
            return;
        }

        String linkToJoin = null;
        // Example: an item the user can start, with an empty join-URL domain and no event link,
        // starts directly. If the domain is set, the personal link is used instead, even for a
        // user who could start the meeting.
        if (canStartMeetingForMySelf && StringUtils.isEmptyOrNull( item.getmJoinUrlDomain())
                && !isEventDirectLink) {
            // 直接启动会议
            startMeetingItem(context, item, other);
        } else {
            // 通过链接加入会议
            linkToJoin = item.getPersonalLink();
            // An event link gets here only when join-by-ticket is on. A user who may start it then
            // uses the join meeting URL, and others use the event direct URL.
            if (isEventDirectLink) {
                linkToJoin = canStartMeetingForMySelf ? item.getJoinMeetingUrl() : item.getmEventDirectMeetingJoinUrl();
            }
            // ZmCheckExistingCall is created only for what its constructor does, and no reference
            // is kept. A context that is not a ZMActivity does nothing on this path.
            if (context instanceof ZMActivity) {
                new ZmCheckExistingCall((ZMActivity) context, item, linkToJoin);
            }
        }
    }

    /**
     * 构建备用主机列表。
     *
     * @param selectedItems 已选中的地址簿项目列表，包含用户添加的备用主机。
     * @param tempInputHosts 临时输入的主机邮箱集合，用于存储用户手动输入的备用主机。
     * @return 包含备用主机信息的AlterHost对象列表。
     */
    @NonNull
    public static List<MeetingInfoProtos.AlterHost> buildAlterHostList(@Nullable List<IMAddrBookItem> selectedItems, @NonNull Set<String> tempInputHosts) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        List<MeetingInfoProtos.AlterHost> hosts = new ArrayList<>();
        // tempInputHosts is filled as a side effect. On a null or empty selection it is left
        // untouched and a new, empty, mutable list is returned.
        if (selectedItems == null || selectedItems.isEmpty()) {
            return hosts;
        }
        for (IMAddrBookItem addrBookItem : selectedItems) {
            MeetingInfoProtos.AlterHost.Builder builder = MeetingInfoProtos.AlterHost.newBuilder();
            String email = StringUtils.safeString(addrBookItem.getAccountEmail());
            // Typed-in entries are recorded by email so that saveAlternateHosts can later cache
            // only those.
            if (addrBookItem.isManualInput()) {
                tempInputHosts.add(email);
            }
            String jid = addrBookItem.getJid();

            builder.setEmail(email);
            builder.setPmi(addrBookItem.getPmi());
            builder.setFirstName(StringUtils.safeString(addrBookItem.getScreenName()));
            // Each early continue still adds the host with email, PMI and screen name. The host ID
            // and buddy names are set only when the messenger, the JID and the buddy all exist.
            if (zoomMessenger == null) {
                hosts.add(builder.build());
                continue;
            }
            if (StringUtils.isEmptyOrNull(jid)) {
                hosts.add(builder.build());
                continue;
            }
            ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(jid);
            if (zoomBuddy == null) {
                hosts.add(builder.build());
                continue;
            }

            builder.setHostID(jid);
            // Buddy names replace the screen name set above, so the contact's first name wins over
            // the address-book display name.
            builder.setFirstName(StringUtils.safeString(zoomBuddy.getFirstName()));
            builder.setLastName(StringUtils.safeString(zoomBuddy.getLastName()));
            hosts.add(builder.build());
        }
        return hosts;
    }

    /**
     * 加入会议的方法。
     *
     * @param context 上下文。
     * @param meetingNo 会议号码，可以为0。
     * @param name 会议名称，可能为空。
     * @param passWord 会议密码，可能为空。
     * @param zoomToken Zoom令牌，可能为空。
     * @param zoomAccessToken Zoom访问令牌，可能为空。
     * @param noUI 标志，表示是否不显示UI。
     * @param description 会议描述，可能为空。
     */
    public static void joinMeetingById(@NonNull Context context, long meetingNo, @Nullable String name, @Nullable String passWord,
                                @Nullable String zoomToken, @Nullable String zoomAccessToken, boolean noUI,
                                @Nullable String description) {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        String userName = "";
        if (profile != null) {
            userName = profile.getUserName();
        }
        // When meetingNo is 0 or noUI is set, the constructor without meeting number and tokens is
        // used, so zoomToken and zoomAccessToken are not passed. userName stays "" when there is
        // no profile; a join by number takes the name given (typed in the join form) before it.
        if (meetingNo == 0 || noUI) {
            new ZMJoinById(userName, name, passWord, noUI, description).startConfrence(context);
        } else {
            new ZMJoinById(meetingNo, StringUtils.isEmptyOrNull(name) ? userName : name, passWord, zoomToken,
                    zoomAccessToken, description).startConfrence(context);
        }
    }

    /**
     * 检查用户是否启用了通过票据加入会议的功能。
     *
     * @return 如果启用，返回true；否则返回false。
     */
    public static boolean isJoinByTicketEnabled() {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile != null) {
            // Without a signed-in profile the feature counts as disabled.
            return profile.isJoinMeetingByTicketEnable();
        }
        return false;
    }

    /**
     * 显示加入结果。
     *
     * @param activity 接收结果的ZMActivity。
     * @param title 提示标题。
     * @param message 提示消息。
     * @param url 状态为6且非空时打开该URL。
     * @param result 消息提示结果代码。
     * @param status 状态，0表示不显示提示。
     */
    public static void showJoinResult(@NonNull ZMActivity activity, String title, String message, String url, int result,
                                      int status) {
        // The result is handled inside a named event task that receives the current activity as
        // EventData. The inner activity shadows the parameter, so the dialog goes to whichever
        // activity the task runs on.
        activity.getNonNullEventTaskManagerOrThrowException().postNamedTask("sinkJoinOnZoomResult",
                new EventTask("sinkJoinOnZoomResult") {
                    @Override
                    public void run(@NonNull EventData data) {
                        if (!(data instanceof ZMActivity)) {
                            return;
                        }
                        ZMActivity activity =((ZMActivity) data);
                        // The waiting dialog is closed before the status check, so status 0 still
                        // clears it while showing nothing else.
                        DialogUtils.dismissDialog(activity.getSupportFragmentManager(), JOIN_WAITING_DIALOG_TAG);
                        if (status == 0) {
                            return;
                        }
                        if (!activity.isActive()) {
                            return;
                        }

                        // Example: status 6 with a URL opens it and shows no dialog, while status
                        // 6 with an empty URL falls through to the message dialog.
                        if (status == 6 && !StringUtils.isEmptyOrNull(url)) {
                            // 打开URL以完成进一步的动作
                            UrlOpener.openUrl(activity, url, "");
                            return;
                        }

                        CallMessageDialog dialog = null;

                        // Only when both title and message are empty is the error dialog built
                        // from the result code turned into a string. One non-empty text is enough
                        // to show the given message and title.
                        if (StringUtils.isEmptyOrNull(title) && StringUtils.isEmptyOrNull(message)) {
                            dialog = CallMessageDialog.newInstanceForError(result + "");
                        } else {
                            dialog = CallMessageDialog.newInstance(message, title);
                        }
                        // showNow commits the fragment at once, and the isActive check above keeps
                        // this from running on an inactive activity.
                        dialog.showNow(activity.getSupportFragmentManager(), CallMessageDialog.class.getName());
                    }
                });
    }

    /**
     * 启动会议意图。
     *
     * @param context 上下文。
     * @param confIntentWrapper 会议意图包装器，包含会议信息。
     * @return 如果意图启动成功，返回true；否则返回false。
     */
    public static boolean startConfIntent(@NonNull Context context, @NonNull ZMConfIntentWrapper confIntentWrapper) {
        // Any exception from building or launching the intent is caught and reported as false, the
        // same as a null intent. The wrapper is attached under the "confintent" extra for the
        // launched activity.
        try {
            Intent intent = confIntentWrapper.createIntent(context);
            if (intent != null) {
                intent.putExtra("confintent", confIntentWrapper);
                // Android needs NEW_TASK to start an activity from a context that is not an
                // activity, and here the flag is added only when GoodSdkUtils reports its SDK in
                // use.
                if (GoodSdkUtils.isUsedGoodSdk() && !(context instanceof ZMActivity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                IntentLauncher.startActivity(context, intent);
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * 从缓存中获取备用主机的集合。
     *
     * @return 备用主机集合，若没有缓存数据则返回null。
     */
    @Nullable
    public static Set<String> getAlternateHostCache() {
        ZoomAppPropData instance = ZoomAppPropData.getInstance();
        if (instance != null) {
            // The cache is one JSON set of email strings under the key
            // android.alternate.host.cache. A missing or empty value, or a missing
            // ZoomAppPropData, returns null rather than an empty set.
            String alternateHostsStr = instance.queryWithKey("android.alternate.host.cache", (String) null);
            if (!StringUtils.isEmptyOrNull(alternateHostsStr)) {
                return new Gson().fromJson(alternateHostsStr, new TypeToken<Set<String>>() {
                }.getType());
            }
        }
        return null;
    }

    /**
     * 转接会议。
     *
     * @param newMeeting 新会议的ID。
     * @param originalMeeting 原会议的ID。
     * @param fragmentManager FragmentManager，用于显示对话框。
     */
    public static void switchMeeting(String newMeeting, String originalMeeting, @Nullable FragmentManager fragmentManager) {
        // The transfer request goes out before the waiting dialog is shown. The dialog uses the
        // shared tag so that showJoinResult or showWaitingIfInCall can close it.
        PTApp.getInstance().doTransferMeeting(newMeeting, originalMeeting);
        DialogUtils.showDialogForResId(fragmentManager, R.string.zm_msg_waiting, JOIN_WAITING_DIALOG_TAG);
        ZoomLogEventTracking.eventTrackSwitchMeeting();
    }

    /**
     * 通话状态为 0、1 或 2 时关闭等待对话框。
     *
     * @param fragmentManager 用于查找对话框的FragmentManager。
     */
    public static void showWaitingIfInCall(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        int callStatus = PTApp.getInstance().getCallStatus();
        // Example: call status 1 closes the waiting dialog, while status 3 leaves it open. This
        // method only dismisses and never shows a dialog.
        if (callStatus == 2 || callStatus == 1
                || callStatus == 0) {
            DialogUtils.dismissDialog(fragmentManager, JOIN_WAITING_DIALOG_TAG);
        }
    }

    /**
     * 判断指定的会议是否为当前活动的会议。
     *
     * @param item 表示会议项的ScheduledMeetingItem对象。
     * @return 如果指定会议是当前活动的会议，则返回true；否则返回false。
     */
    public static boolean isInActiveMeeting(@NonNull ScheduledMeetingItem item) {
        // A match needs both an active call and a running conf process. Then either the meeting
        // number must match or the active call ID must equal the item ID, so an item with a
        // different number still matches by ID.
        boolean isInConf = PTApp.getInstance().hasActiveCall();
        isInConf = isInConf && VideoBoxApplication.getInstance().isConfProcessRunning();
        if (isInConf) {
            isInConf = PTApp.getInstance().getActiveMeetingNo() == item.getMeetingNo();
            if (!isInConf) {
                String phoneNumber = PTApp.getInstance().getActiveCallId();
                isInConf = phoneNumber != null && phoneNumber.equals(item.getId());
            }
        }
        return isInConf;
    }

    /**
     * 构建备用主机名称。
     *
     * @param context 上下文，用于获取本地化字符串。
     * @param alterHosts 备用主机列表，包含备用主机的信息。
     * @return 第一个非空主机的名称（多于一个时附加其余数量），列表为空则返回null。
     */
    @Nullable
    public static String buildAlterHostNames(@NonNull Context context, @Nullable List<MeetingInfoProtos.AlterHost> alterHosts) {
        if (alterHosts == null || alterHosts.isEmpty()) {
            return null;
        }
        // Only the first non-null host is rendered, because the loop breaks after it, and null
        // entries before it are skipped. The first name plus the last name is used when the first
        // name is set, the last name alone when it is not, and the email when both are empty.
        StringBuilder stringBuilder = new StringBuilder();
        for (MeetingInfoProtos.AlterHost alterHost : alterHosts) {
            if (alterHost == null) {
                continue;
            }
            String userName = alterHost.getFirstName();
            if (StringUtils.isEmptyOrNull(userName)) {
                userName = alterHost.getLastName();
                if (!StringUtils.isEmptyOrNull(userName)) {
                    stringBuilder.append(userName);
                }
            } else {
                stringBuilder.append(userName);
                if (!StringUtils.isEmptyOrNull(alterHost.getLastName())) {
                    stringBuilder.append(" ");
                    stringBuilder.append(alterHost.getLastName());
                }
            }
            // userName is empty here only when both names are empty, because it was replaced by
            // the empty last name above.
            if (StringUtils.isEmptyOrNull(userName)) {
                stringBuilder.append(alterHost.getEmail());
            }
            break;
        }
        // The count uses the full list size, including null entries. Example: for three hosts, the
        // first with first name X and last name Y, zm_desc_alterhost_21201 gets "X Y" and 2.
        if (alterHosts.size() > 1) {
            return context.getString(R.string.zm_desc_alterhost_21201, stringBuilder.toString(), alterHosts.size() - 1);
        } else {
            return stringBuilder.toString();
        }
    }

    /**
     * 保存备用主机列表到缓存中。
     *
     * @param alterHosts 备用主机列表，包含需要保存的备用主机信息。
     * @param email_manualinput 用户手动输入的邮箱集合，用于过滤需要保存的备用主机。
     */
    public static void saveAlternateHosts(@Nullable List<MeetingInfoProtos.AlterHost> alterHosts, @NonNull Set<String> email_manualinput) {
        if (alterHosts == null || alterHosts.isEmpty()) {
            return;
        }
        // Only hosts whose email was typed in manually are saved, so hosts picked from contacts
        // are never cached. If none match, nothing is written.
        Set<String> hosts = new HashSet<>();
        for (MeetingInfoProtos.AlterHost alterHost : alterHosts) {
            String email = alterHost.getEmail();
            if (email_manualinput.contains(email)) {
                hosts.add(email);
            }
        }
        if (hosts.isEmpty()) {
            return;
        }
        ZoomAppPropData appPropData = ZoomAppPropData.getInstance();
        if (appPropData != null) {
            // New emails are merged into the existing cached set, so duplicates collapse and
            // entries are only added, never removed. Without a ZoomAppPropData instance nothing is
            // saved.
            Set<String> alterHostsCache = getAlternateHostCache();//从缓存中获取备用主机列表
            if (alterHostsCache != null && !alterHostsCache.isEmpty()) {
                hosts.addAll(alterHostsCache);
            }
            appPropData.setKeyValue("android.alternate.host.cache", new Gson().toJson(hosts, new TypeToken<Set<String>>() {
            }.getType()));
        }
    }

    /**
     * 将指定路径的文件分享到会议中。
     *
     * @param activity ZMActivity类型的上下文，用于执行文件分享操作。
     * @param filePath 文件的路径。
     */
    public static void sendFileToChat(final @Nullable ZMActivity activity, @Nullable Uri filePath) {
        if (filePath == null || activity == null) {
            return;
        }
        // Sharing runs only in the PT app process; in any other process the call does nothing.
        if (!VideoBoxApplication.getNonNullInstance().isPTApp()) {
            return;
        }
        // This File comes from com.solmetro.gd.file, while java.io.File sees the plain file
        // system. A file that exists for the first but not the second is reachable only through
        // the former.
        File file = new File(filePath.getPath());
        // 文件只存在于 Good 容器中时，复制到共享临时目录
        if (file.exists() && !new java.io.File(filePath.getPath()).exists()) {
            // The copy uses the same file name under the share temp path, so any earlier copy with
            // that name is deleted first. If the copy fails, the original Uri is kept and the
            // existence check below decides.
            String shareFilePath = AppUtil.getShareTmpPath() + java.io.File.separator + file.getName();
            java.io.File shareFile = new java.io.File(shareFilePath);
            java.io.File dir = new java.io.File(shareFile.getParent());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileUtils.deleteFile(shareFilePath);
            if (FileUtils.copyFile(filePath.getPath(), shareFilePath)) {
                //重新设置uri
                filePath = Uri.fromFile(new java.io.File(shareFilePath));
            }
        }
        // The check runs on the path that may have been replaced above, and a missing file ends
        // the call without feedback.
        if (!FileUtils.isFileExist(filePath.getPath())) {
            return;
        }
        // With a running meeting the file is shared into it. Group messaging counts as supported
        // only when both the IM and the account chat options equal 2, and a null messenger counts
        // as unsupported.
        if (PTApp.getInstance().hasActiveCall() && VideoBoxApplication.getNonNullInstance().isConfProcessRunning()) {
            ZoomMessenger zZoomMessenger = PTApp.getInstance().getZoomMessenger();
            boolean isGroupMessageSupported = false;
            if (zZoomMessenger != null) {
                isGroupMessageSupported = zZoomMessenger.imChatGetOption() == 2
                        && zZoomMessenger.accountChatGetOption() == 2;
            }
            AudioHelper.shareFileInMeeting(activity, filePath, isGroupMessageSupported);
        } else {
            // fileUri is a final copy because filePath is reassigned above and so cannot be
            // captured by the anonymous callback.
            final Uri fileUri = filePath;
            ConfirmStartMeetingDialog.show(activity, new ConfirmStartMeetingDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
                    int videoStatus = 4;
                    boolean usePMIByDefault = false;
                    if (meetingHelper != null) {
                        usePMIByDefault = meetingHelper.alwaysMobileVideoOn();
                        meetingHelper.usePMIByDefault();
                    }
                    if (!usePMIByDefault) {
                        videoStatus = 4;
                    } else {
                        videoStatus = 3;
                    }
                    // 开始立即会议
                    int ret = new ZMStartGroupCall(null, videoStatus, fileUri).startConfrence(activity);
                    // Any non-zero code from startConfrence is shown in the start-failed dialog.
                    // Unlike startGroupCall, this path does no tracking on success.
                    if (ret != 0) {
                        IMView.StartMeetingFailedDialog.show(
                                activity.getSupportFragmentManager(), IMView.StartMeetingFailedDialog.class.getName(), ret);
                    }
                }
            });
        }
    }

    /**
     * 开始群组会议。
     *
     * @param activity 为空时不启动会议。
     * @param isOpenCamera 是否总是开启视频。
     * @param usePMI 是否总是使用个人会议号。
     */
    public static void startGroupCall(@Nullable FragmentActivity activity, boolean isOpenCamera, boolean usePMI) {
        if (activity == null) {
            return;
        }
        // The camera and PMI choices are written to MeetingHelper before the meeting starts. A
        // null helper skips the writes but still starts the call.
        MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
        if (meetingHelper != null) {
            meetingHelper.setAlwaysMobileVideoOn(isOpenCamera);
            meetingHelper.setAlwaysUsePMI(usePMI);
        }

        // Example: isOpenCamera true gives video status 3 and false gives 4. usePMI affects only
        // the saved setting and the tracking.
        int videoStatus = 4;
        if (!isOpenCamera) {
            videoStatus = 4;
        } else {
            videoStatus = 3;
        }

        // 开始立即会议
        int ret = new ZMStartGroupCall(null, videoStatus, null).startConfrence(activity);
        // trackOption14 runs only on a zero return; any other code goes to the failure dialog
        // instead.
        if (ret != 0) {
            IMView.StartMeetingFailedDialog.show(
                    activity.getSupportFragmentManager(), IMView.StartMeetingFailedDialog.class.getName(), ret);
        } else {
            MeetingTrack.trackOption14(isOpenCamera, usePMI);
        }
    }

    /**
     * 在符合条件的情况下显示会议通知。
     *
     * @param activity 需要显示会议通知的 ZMActivity。
     */
    public static void showMeetingNotification(@NonNull ZMActivity activity) {
        // The notification needs Android Q or later and a web-signed-on user. It is never shown on
        // the calling, login, welcome, launcher or integration activities.
        if (ZmOsUtils.isAtLeastQ() && PTApp.getInstance().isWebSignedOn()) {
            if (!(activity instanceof CallingActivity)
                    && !(activity instanceof LoginActivity)
                    && !(activity instanceof WelcomeActivity)
                    && !(activity instanceof LauncherActivity)
                    && !(activity instanceof IntegrationActivity)) {
                MeetingNotificationReveiver.showNotification(activity);
            }
        }
    }
}
