/*
 * Static helpers for the in-app chat: each method fetches the messenger, search manager or file
 * content manager from the PTApp singleton and returns a fixed default when that object, or the
 * session, group or buddy it looks up, is missing. Permission checks for posting, sending,
 * downloading and end-to-end encryption combine messenger option codes with the caller's group
 * role. File checks resolve every file of a message through getMMZoomFileFromMsg, test its
 * transfer state, type, size or extension against PTApp policy, and show a dialog for the first
 * file that fails. The remaining helpers format durations, pick colour resources, choose a host
 * FragmentManager, post chat-route results, and copy media into the album on an io thread before
 * toasting on the main thread.
 */
package com.belrozo.videobox.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.dialog.IMFileDialogs;
import com.belrozo.videobox.fragment.CallMessageDialog;
import com.belrozo.videobox.fragment.IMChatsFragment;
import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomLogEventTracking;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.SearchMgr;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.FrontProcessHelper;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.util.FileTypeChecker;
import com.belrozo.videobox.util.BitmapFileWriter;
import com.belrozo.videobox.util.IntentLauncher;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMZoomFile;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import us.zoom.androidlib.app.ActivityFilterCallback;
import us.zoom.androidlib.app.ForegroundTaskManager;
import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.data.UriFileInfo;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.CollectionUtils;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.FileUriUtils;
import us.zoom.androidlib.utils.FileUtils;
import us.zoom.androidlib.util.LocaleUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

/**
 * Holds only constants and static methods, so calls share no state beyond the singletons each
 * method fetches afresh.
 */
public class IMUtils {

  private static final String TAG = "ZmIMUtils";

  /**
   * getAtAllText appends this to a non-empty name, so "all" becomes "all.atall".
   */
  public static final String AT_ALL_SUFFIX = ".atall";
  /**
   * Used with String.matches, so the whole input must fit: optional plus signs, 6 to 13 digits,
   * one or more commas, 9 to 11 digits and '#', then an optional tail of commas, digits, '#',
   * commas, 6 to 11 digits and '#'. For example "1234567,,123456789#" matches: 7 digits, two
   * commas, 9 digits and '#'.
   */
  public static final String PHONE_WITH_PASSCODE_REGEX = "\\+*\\d{6,13}(,+)\\d{9,11}#((,+)\\d+?#(,+)\\d{6,11}#)?";
  /**
   * Five alternatives: the passcode form above; '+' with a 1 to 3 digit code, a 3-digit group in
   * optional parentheses, 3 digits and 4 digits; a 3 or 4 digit group in optional parentheses,
   * then 3 or 4 digits and 4 digits; a bare 3 or 4 digits and 4 digits; and a leading 0 with 2 or
   * 3 digits, then 7 or 8 digits. Separators are a dash or whitespace that does not begin with CR
   * or LF. For example "555-1234" matches the bare branch.
   */
  public static final String PHONE_NUMBER_REGEX =
      "\\+*\\d{6,13}(,+)\\d{9,11}#((,+)\\d+?#(,+)\\d{6,11}#)?|\\+\\d{1,3}(?![\\r\\n])\\s*\\(?\\d{3}\\)?(?![\\r\\n])\\s*\\d{3}(?:(?![\\r\\n])\\s*|-)\\d{4}|\\(?\\d{3,4}\\)?(?![\\r\\n])\\s*\\d{3,4}(?:(?![\\r\\n])\\s*|-)\\d{4}|\\d{3,4}(?:(?![\\r\\n])\\s*|-)\\d{4}|(?<!\\d)(?:^0\\d{2,3}(?:(?![\\r\\n])\\s*|-)\\d{7,8})(?<!\\d)";

  /**
   * 验证Span位置是否正确
   *
   * @param charSequence CharSequence
   * @param start        Span在CharSequence中的起始位置
   * @param end          Span在CharSequence中的终止位置
   * @return 如果返回True, 则Span可以用于Spannable.setSpan(spanobject, start, end, flag)
   */
  public static boolean isValidSpanRange(@Nullable Spanned charSequence, int start, int end) {
    // TextUtils.isEmpty treats both null and zero length as empty. Worked example for "abc"
    // (length 3): (0, 3) and (1, 1) pass, while (3, 3) fails because start must index a real
    // character.
    if (TextUtils.isEmpty(charSequence)) {
      return false;
    }
    if (start < 0 || end < 0) {
      return false;
    }
    if (end < start) {
      return false;
    }
    // end is exclusive, so it may equal the length (a span ending at the last character).
    // Empty text, negative positions and end before start are rejected.
    if (start >= charSequence.length() || end > charSequence.length()) {
      return false;
    }
    return true;
  }

  /**
   * 获取表示@all或者@所有人
   * 的@对象
   */
  public static String getAtAllText(@Nullable String atAllName) {
    // A null or empty name yields "" rather than the bare suffix, so callers never build an
    // ".atall" mention with no name.
    if (TextUtils.isEmpty(atAllName)) {
      return "";
    }
    return atAllName + AT_ALL_SUFFIX;
  }

  @Nullable
  public static List<String> getGroupAnnouncers(@Nullable String groupId) {
    if (StringUtils.isEmptyOrNull(groupId)) {
      return null;
    }
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return null;
    }
    ZoomGroup group = messenger.getGroupById(groupId);
    if (group == null) {
      return null;
    }
    IMProtos.zGroupProperty groupProperty = group.getGroupProperty();
    if (groupProperty == null) {
      return null;
    }
    return groupProperty.getAnnouncersList();
  }

  public static boolean isMeetingNumber(@NonNull String meetingNo) {
    // Despite @NonNull, null and empty input are tolerated and give false.
    if (StringUtils.isEmptyOrNull(meetingNo)) {
      return false;
    }
    // Whole string of 9 to 11 ASCII digits: "123456789" passes, while "12345678" and "123 456 789"
    // fail.
    String regex = "^[0-9]{9,11}$";
    return meetingNo.matches(regex);
  }

  public static boolean isValidMeetingLink(@NonNull String number) {
    // Validity is decided entirely by PTApp; no local pattern is applied.
    return PTApp.getInstance().isValidJoinMeetingLink(number);
  }

  public static boolean isPhoneNumber(@NonNull String number) {
    if (StringUtils.isEmptyOrNull(number)) {
      return false;
    }
    // String.matches anchors PHONE_NUMBER_REGEX to the whole input, so a number embedded in longer
    // text is rejected here.
    return number.matches(PHONE_NUMBER_REGEX);
  }

  /** Whether url is a web link the chat routes to its own link handler (http or https). */
  public static boolean isSchemeSupported(@Nullable String url) {
    if (StringUtils.isEmptyOrNull(url)) {
      return false;
    }
    // Lower-casing with Locale.US makes the prefix test case-insensitive without locale-specific
    // letter mappings.
    String lower = url.toLowerCase(Locale.US);
    for (String prefix : com.belrozo.videobox.util.ZmViewUtil.URL_PREFIXES) {
      // The length test requires something after the prefix, so a URL made only of a prefix is
      // rejected.
      if (lower.startsWith(prefix) && lower.length() > prefix.length()) {
        return true;
      }
    }
    return false;
  }

  public static boolean isPhoneNumberWithPasscode(@NonNull String number) {
    if (StringUtils.isEmptyOrNull(number)) {
      return false;
    }
    // Same whole-string matching as isPhoneNumber, but only the passcode form is accepted.
    return number.matches(PHONE_WITH_PASSCODE_REGEX);
  }

  public static boolean isRoomBuddy(@Nullable String jid) {
    if (StringUtils.isEmptyOrNull(jid)) {
      return false;
    }
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
    // An unknown jid gives false, as does a buddy that is not flagged as a room.
    return buddy != null && buddy.isZoomRoom();
  }

  public static boolean isE2EEnabledForSession(String sessionId) {
    if (StringUtils.isEmptyOrNull(sessionId)) {
      return false;
    }

    //try to filter out broadcast group and myself
    if (isBroadcastGroup(sessionId) || isMyself(sessionId)) {
      return false;
    }

    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    ZoomChatSession sessionById = messenger.getSessionById(sessionId);
    if (sessionById == null) {
      return false;
    }
    int myE2eAbility = messenger.e2eGetMyOption();
    // My own option value 2 makes every remaining session count as end-to-end, skipping the group
    // and buddy checks below.
    if (myE2eAbility == 2) {
      return true;
    }
    // judge if buddy or group is e2e
    if (sessionById.isGroup()) {
      ZoomGroup sessionGroup = messenger.getGroupById(sessionId);
      if (sessionGroup != null) {
        return sessionGroup.isForceE2EGroup();
      }
    } else {
      ZoomBuddy sessionBuddy = messenger.getBuddyWithJID(sessionId);
      if (sessionBuddy != null) {
        return sessionBuddy.getE2EAbility(myE2eAbility) == 2;
      }
    }

    // Reached when the group or buddy record is missing.
    return false;
  }

  /**
   * Unlike most helpers here, missing input, messenger or group all default to true; only a known
   * group narrows posting to announcers. canPostInChat depends on this default for non-broadcast
   * sessions.
   */
  public static boolean canPostAnnouncement(@Nullable String groupId) {
    if (StringUtils.isEmptyOrNull(groupId)) {
      return true;
    }
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return true;
    }
    ZoomGroup group = messenger.getGroupById(groupId);
    if (group == null) {
      return true;
    }
    return group.amIAnnouncer();
  }

  /**
   * 检查联系人是否能够开始聊天
   */
  public static boolean canChatWithContact(@Nullable String sessionId) {
    if (StringUtils.isEmptyOrNull(sessionId)) {
      return false;
    }
    // Extended email jids are refused before the messenger is consulted.
    if (IMAddrBookItem.isExtendEmailJid(sessionId)) {
      return false;
    }
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    ZoomBuddy buddy = messenger.getBuddyWithJID(sessionId);
    // A jid with no buddy record is allowed, while a missing messenger refuses; only a known buddy
    // can veto through isContactCanChat.
    if (buddy == null) {
      return true;
    }
    return buddy.isContactCanChat();
  }

  /**
   * 判断url是否是会议url。
   */
  public static boolean isMeetingUrl(@NonNull String url) {
    // Case-insensitive whole-string match on https URLs whose path is /j/, /w/ or /s/ followed by
    // a 9 to 11 digit number not starting with 0, /j/v2/ or /s/v2/ with such a number, or /my/
    // followed by letters, digits and dots, with an optional trailing slash. For example a path of
    // /j/012345678 is rejected because its first digit is 0.
    String meetingUrlRegex = "^(?i)(https://(([a-z0-9]+\\.)*meetingdev\\.example){0,255}/((([jws])/([1-9][0-9]{8,10}))|(([js])/v2/([1-9][0-9]{8,10}))|(my/[A-Za-z0-9.]+)))(/)?$";
    return url.matches(meetingUrlRegex);
  }

  /**
   * Passes my own jid to hasExternalGroupAdminOrOwner and returns its result; false when the
   * messenger or my buddy record is missing.
   */
  public static boolean isExternalGroupForMe(String sessionId) {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    ZoomBuddy myself = messenger.getMyself();
    if (myself == null) {
      return false;
    }
    String myJid = myself.getJid();
    return IMUtils.hasExternalGroupAdminOrOwner(myJid, sessionId);
  }

  public static void trackDeleteMessage(MMMessageItem messageItem, boolean isGroup) {
    if (messageItem == null) {
      return;
    }
    // Both stay empty for message types not listed below, and the empty values are still logged.
    String contentType = "";
    String format = "";
    // Message type codes are grouped in pairs (plus 0, 1, 34 and 35 for text), and each group maps
    // to one content category name for the log event.
    switch (messageItem.messageType) {
      case 0:
      case 1:
      case 34:
      case 35: {
        contentType = "text";
        break;
      }
      case 4:
      case 5: {
        contentType = "image";
        break;
      }
      case 27:
      case 28: {
        contentType = "gif";
        break;
      }
      case 10:
      case 11: {
        contentType = "file";
        // Only file messages get a format; any dots are stripped, so ".pdf" or "pdf" from the
        // extension helper both log "pdf".
        String fileExt = ZmMimeTypeUtils.getFileExtension(messageItem.fileName);
        if (!StringUtils.isEmptyOrNull(fileExt)) {
          format = fileExt.replaceAll("[.]", "");
        }
        break;
      }
      case 32:
      case 33: {
        contentType = "giphy";
        break;
      }
    }
    ZoomLogEventTracking.eventTrackDeleteMessage(isGroup, contentType, format);
  }

  /**
   * True only when the session exists and is a group and my jid is either the owner or in the
   * admin list.
   */
  public static boolean isGroupOwnerOrAdmin(@Nullable String groupId) {
    if (StringUtils.isEmptyOrNull(groupId)) {
      return false;
    }
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    ZoomBuddy myself = messenger.getMyself();
    if (myself == null) {
      return false;
    }
    ZoomChatSession sessionById = messenger.getSessionById(groupId);
    if (sessionById == null) {
      return false;
    }
    if (sessionById.isGroup()) {
      ZoomGroup group = sessionById.getSessionGroup();
      if (group != null) {
        String groupOwner = group.getGroupOwner();
        List<String> groupAdmins = group.getGroupAdmins();
        if ((StringUtils.isSameString(groupOwner, myself.getJid())
            || (!CollectionUtils.isEmpty((Collection) groupAdmins) && groupAdmins.contains(myself.getJid())))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Broadcast groups allow posting only for owners and admins; other ids fall to
   * canPostAnnouncement, which is true for unknown groups or a missing messenger. Empty ids give
   * false.
   */
  public static boolean canPostInChat(@Nullable String groupId) {
    if (StringUtils.isEmptyOrNull(groupId)) {
      return false;
    }
    return (isBroadcastGroup(groupId) && isGroupOwnerOrAdmin(groupId))
        || (!isBroadcastGroup(groupId) && canPostAnnouncement(groupId));
  }

  // Maps the current locale's language to a language id
  public static int getLanguageId() {
    // Empty language gives 0, listed languages give their code, and every other language falls
    // through to 1.
    Locale locale = LocaleUtil.getLocale();
    String language = locale.getLanguage();
    if (StringUtils.isEmptyOrNull(language)) {
      return 0;
    } else {
      // Trimmed and lower-cased with the default locale before matching the two-letter codes.
      language = language.trim().toLowerCase();
      switch (language) {
        case "zh":
          // Chinese is split by country: "cn" gives 2, and any other country, including none
          // (getCountry returns ""), gives 3, so zh-TW maps to 3.
          if ("cn".equals(locale.getCountry().toLowerCase())) {
            return 2;
          } else {
            return 3;
          }
        case "es":
          return 5;
        case "fr":
          return 6;
        case "pt":
          return 8;
        case "de":
          return 7;
        case "ko":
          return 10;
        case "ja":
          return 4;
        case "vi":
          return 12;
        case "ru":
          return 9;
        case "it":
          return 11;
      }
    }
    return 1;
  }

  public static boolean isMyself(@Nullable String sessionId) {
    if (StringUtils.isEmptyOrNull(sessionId)) {
      return false;
    }
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    ZoomBuddy myself = messenger.getMyself();
    if (myself == null) {
      return false;
    }
    String myJid = myself.getJid();
    // Compares my jid with the session id, so only the one-to-one session with myself matches.
    return StringUtils.isSameString(myJid, sessionId);
  }

  /**
   * Negates isRealNotSameOrg, so two non-empty jids count as the same org unless the messenger
   * reports them as different; empty jids or no messenger give false.
   */
  public static boolean isSameOrg(String jid1, String jid2) {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    if (StringUtils.isEmptyOrNull(jid1) || StringUtils.isEmptyOrNull(jid2)) {
      return false;
    }

    return !messenger.isRealNotSameOrg(jid1, jid2);
  }

  /**
   * Admins are checked first: the first admin not reported as a different org from jid returns
   * true. Otherwise the owner alone decides, and a group with no owner gives false. For example,
   * admins [A, B] with A in another org and B not stop at B with true.
   */
  public static boolean hasExternalGroupAdminOrOwner(String jid, String groupId) {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    if (StringUtils.isEmptyOrNull(groupId) || StringUtils.isEmptyOrNull(jid)) {
      return false;
    }
    ZoomGroup group = messenger.getGroupById(groupId);
    if (group == null) {
      return false;
    }
    List<String> groupAdmins = group.getGroupAdmins();
    String groupOwner = group.getGroupOwner();
    if (!CollectionUtils.isEmpty((Collection) groupAdmins)) {
      for (String admin : groupAdmins) {
        if (!messenger.isRealNotSameOrg(admin, jid)) {
          return true;
        }
      }
    }
    if (!StringUtils.isEmptyOrNull(groupOwner)) {
      return !messenger.isRealNotSameOrg(groupOwner, jid);
    }

    return false;
  }

  /**
   * Every condition must hold: buddy known, reminder not closed, reminder enabled, signature not
   * out of date, and a non-empty signature; the first failure returns false.
   */
  public static boolean shouldShowSignatureReminder(@Nullable String buddyJid) {

    if (StringUtils.isEmptyOrNull(buddyJid)) {
      return false;
    }

    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    ZoomBuddy buddy = messenger.getBuddyWithJID(buddyJid);
    if (buddy == null) {
      return false;
    }
    if (buddy.isSignatureAsClosedReminder()) {
      return false;
    }

    if (!buddy.isSignatureEnableReminder()) {
      return false;
    }

    if (buddy.isSignatureOutOfDate()) {
      return false;
    }

    if (StringUtils.isEmptyOrNull(buddy.getSignature())) {
      return false;
    }

    return true;
  }

  public static int getSearchKeyMinLength() {
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger != null) {
      return zoomMessenger.getSearchKeyMinLength();
    }
    // Fallback minimum used when no messenger exists, so searches still have a floor.
    return 3;
  }

  //#############################//
  //## File                     //
  //#############################//

  public static int getAllFilesSortType() {
    SearchMgr searchMgr = PTApp.getInstance().getSearchMgr();
    if (searchMgr != null) {
      return searchMgr.getAllFilesSortType();
    }
    // Fallback sort code used when no search manager exists.
    return 2;
  }

  public static void setAllFilesSortType(int sortType) {
    SearchMgr searchMgr = PTApp.getInstance().getSearchMgr();
    if (searchMgr != null) {
      // Silently does nothing when the search manager is missing, so the value is not stored.
      searchMgr.setAllFilesSortType(sortType);
    }
  }

  @Nullable
  public static MMZoomFile getMMZoomFileFromMsg(
      @Nullable MMFileContentMgr fileContentMgr, String sessionId, String msgId,
      long fileIndex, String fileId) {
    if (fileContentMgr == null) {
      return null;
    }
    ZoomFile zoomFile;
    // If either the message id or session id is empty, the lookup switches to the web file id
    // alone.
    if (StringUtils.isEmptyOrNull(msgId) || StringUtils.isEmptyOrNull(sessionId)) {
      zoomFile = fileContentMgr.getFileWithWebFileID(fileId);
    } else {
      zoomFile = fileContentMgr.getFileWithMsgIDAndFileIndex(sessionId, msgId, fileIndex);
      // In message mode a miss does not try the web id; it builds the item from the message
      // itself, so only web-id mode yields null for an unknown file.
      if (zoomFile == null) {
        MMZoomFile mmZoomFile =
            MMZoomFile.initWithMessage(sessionId, msgId, fileIndex);
        return mmZoomFile;
      }
    }
    if (zoomFile != null) {
      MMZoomFile mmZoomFile =
          MMZoomFile.initWithZoomFile(zoomFile, fileContentMgr);
      return mmZoomFile;
    }
    return null;
  }

  @Nullable
  public static MMZoomFile getMMZoomFileFromMessage(String sessionId, String msgId, long fileIndex, String webId) {
    // The messenger is only a gate here: without it null comes back, although only the file
    // content manager is used afterwards.
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return null;
    }
    return getMMZoomFileFromMsg(PTApp.getInstance().getZoomFileContentMgr(),
        sessionId, msgId, fileIndex, webId);
  }

  public static boolean isFileTransferFinished(String sessionId, String msgId,
                                               long fileIndex) {
    int state = getFileTransferState(sessionId, msgId, fileIndex);
    // Only state codes 11 and 2 count as finished; the 0 returned for a missing session or message
    // therefore reads as unfinished.
    return state == 11
        || state == 2;
  }

  public static int getFileTransferState(String sessionId, String msgId,
                                         long fileIndex) {
    if (StringUtils.isEmptyOrNull(sessionId) || StringUtils.isEmptyOrNull(msgId)) {
      // Every missing link returns 0, so callers cannot tell a missing message from a file whose
      // real state is 0.
      return 0;
    }
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return 0;
    }
    ZoomChatSession sessionById = messenger.getSessionById(sessionId);
    if (sessionById == null) {
      return 0;
    }
    ZoomMessage message = sessionById.getMessageById(msgId);
    if (message == null) {
      return 0;
    }

    ZoomMessage.FileTransferInfo info = message
        .getFileTransferInfo(fileIndex);
    if (info != null) {
      return info.state;
    }
    return 0;
  }

  public static boolean canDownloadMessageFiles(@Nullable Activity activity,
                                                @Nullable MMMessageItem mmMessageItem) {
    // Same check as canDownloadMessageFilesWithPrompt with the prompt flag off.
    return canDownloadMessageFilesWithPrompt(activity, mmMessageItem, false);
  }

  public static boolean canDownloadMessageFilesWithPrompt(@Nullable Activity activity,
                                                          @Nullable MMMessageItem mmMessageItem, boolean promptToAppAllowChatList) {
    // A null file id list refuses, while an empty list skips the loop and permits.
    if (activity == null || mmMessageItem == null || mmMessageItem.fileIds == null) {
      return false;
    }

    MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
    if (fileContentMgr == null) {
      return false;
    }

    // Left holding the file of the iteration that broke out, so the dialog for result 2 below
    // reads the name and owner of the file that failed.
    MMZoomFile zoomFile = null;
    int res = 1;
    ZoomMessage.FileID failedFileId = null;
    for (ZoomMessage.FileID fileId : mmMessageItem.fileIds) {
      zoomFile = getMMZoomFileFromMsg(fileContentMgr, mmMessageItem.sessionId,
          mmMessageItem.messageId, fileId.fileIndex, fileId.fileWebID);
      if (zoomFile == null) {
        // Files that cannot be resolved are skipped rather than refusing the whole message.
        continue;
      }
      // Only these four transfer states are put to the download policy; files in any other state
      // pass without a policy check.
      if (zoomFile.getFileTransferState() == 0
          || zoomFile.getFileTransferState() == 12
          || zoomFile.getFileTransferState() == 11
          || zoomFile.getFileTransferState() == 18
      ) {
        String fileName = zoomFile.getFileName();
        if (fileName == null) {
          continue;
        }
        // A file with no extension is checked with "", so PTApp decides how extension-less files
        // are handled.
        String ext = "";
        if (ZmMimeTypeUtils.getFileExtension(fileName) != null) {
          ext = ZmMimeTypeUtils.getFileExtension(fileName);
        }
        // The owner jid is passed along, so the policy answer can differ for the same extension
        // from different senders.
        res = PTApp.getInstance().isFileTypeAllowDownloadInChat(ext, zoomFile.getOwnerJid());
        // The loop stops at the first file whose answer is not 1, so later files are not checked.
        if (res != 1) {
          failedFileId = fileId;
          break;
        }
      }
    }
    // Result 0 shows the simple refusal dialog; result 2 opens IMFileDialogs with the failing
    // file, passing the prompt flag through. Both return false.
    if (res == 0) {
      showFileNotDownloadableDialog(activity);
      return false;
    } else if (res == 2) {
      IMFileDialogs.show(
          activity,
          mmMessageItem.sessionId,
          mmMessageItem.messageId,
          failedFileId.fileIndex,
          failedFileId.fileWebID,
          zoomFile.getFileName(),
          zoomFile.getOwnerName(),
          promptToAppAllowChatList);
      return false;
    }

    return true;
  }

  @Nullable
  public static MMZoomFile getMMZoomFileByWebId(@Nullable MMFileContentMgr fileContentMgr, String webFileId) {
    // Null manager or empty id gives null; otherwise null only when the web id is unknown.
    if (fileContentMgr == null
        || StringUtils.isEmptyOrNull(webFileId)) {
      return null;
    }

    ZoomFile zoomFile = fileContentMgr.getFileWithWebFileID(webFileId);
    if (zoomFile != null) {
      MMZoomFile mmZoomFile =
          MMZoomFile.initWithZoomFile(zoomFile, fileContentMgr);
      return mmZoomFile;
    }
    return null;
  }

  /**
   * Single-file form of the download check keyed by web id; an unknown id refuses outright instead
   * of being skipped.
   */
  public static boolean canDownloadFileByWebId(@Nullable Activity activity, @Nullable String webFileId) {
    if (activity == null
        || StringUtils.isEmptyOrNull(webFileId)) {
      return false;
    }

    MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
    if (fileContentMgr == null) {
      return false;
    }

    MMZoomFile zoomFile = getMMZoomFileByWebId(fileContentMgr, webFileId);
    if (zoomFile == null) {
      return false;
    }
    int res = 1;
    if (zoomFile.getFileTransferState() == 0
        || zoomFile.getFileTransferState() == 12
        || zoomFile.getFileTransferState() == 11
        || zoomFile.getFileTransferState() == 18
    ) {
      String fileName = zoomFile.getFileName();
      // A null name refuses here, unlike the message form, which skips such files.
      if (fileName == null) {
        return false;
      }
      String ext = "";
      if (ZmMimeTypeUtils.getFileExtension(fileName) != null) {
        ext = ZmMimeTypeUtils.getFileExtension(fileName);
      }
      res = PTApp.getInstance().isFileTypeAllowDownloadInChat(ext, zoomFile.getOwnerJid());
    }
    if (res == 0) {
      showFileNotDownloadableDialog(activity);
      return false;
    } else if (res == 2) {
      // No message context exists, so empty session and message ids and index 0 are passed and the
      // dialog identifies the file by its web id.
      IMFileDialogs.show(activity, "", "", 0, webFileId, zoomFile.getFileName(), zoomFile.getOwnerName(), false);
      return false;
    }

    return true;
  }

  /**
   * Missing session, file info, transfer info or name refuses. Any state other than 13 or 4 allows
   * immediately; for 13 or 4 the download is allowed only if the file is not already local, and a
   * download in progress counts as local. For example state 13 with a download running gives
   * false.
   */
  public static boolean canDownloadFile(@Nullable MMMessageItem mmMessageItem, long fileIndex) {
    if (mmMessageItem == null) {
      return false;
    }

    ZoomMessage.FileInfo fileInfo = mmMessageItem.getFileInfo(fileIndex);
    ZoomMessage.FileTransferInfo fileTransferInfo = mmMessageItem.getFileTransferInfo(fileIndex);
    if (StringUtils.isEmptyOrNull(mmMessageItem.sessionId)
        || fileInfo == null
        || fileTransferInfo == null) {
      return false;
    }

    if (StringUtils.isEmptyOrNull(fileInfo.name)) {
      return false;
    }

    if (fileTransferInfo.state != 13
        && fileTransferInfo.state != 4) {
      return true;
    }

    if (isFileDownloadedLocally(mmMessageItem.sessionId, mmMessageItem.messageId, fileIndex, mmMessageItem.webFileId)) {
      return false;
    }

    return true;
  }

  public static boolean checkFileSizeLimit(@Nullable FragmentActivity activity,
                                           @Nullable MMMessageItem mmMessageItem) {
    if (activity == null || mmMessageItem == null || mmMessageItem.fileIds == null) {
      return false;
    }

    MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
    if (fileContentMgr == null) {
      return false;
    }

    // Starts true and is cleared by the first file over the limit, so a true result means every
    // resolved file fits.
    boolean isOversize = true;
    String oversizeFileName = "";
    for (ZoomMessage.FileID fileId : mmMessageItem.fileIds) {
      MMZoomFile zoomFile = getMMZoomFileFromMsg(fileContentMgr, mmMessageItem.sessionId,
        mmMessageItem.messageId, fileId.fileIndex, fileId.fileWebID);
      if (zoomFile == null) {
        continue;
      }
      // Unresolved files are skipped; the first oversized one records its name and ends the loop.
      if (!isFileSizeWithinLimit(zoomFile.getFileSize())) {
        isOversize = false;
        oversizeFileName = zoomFile.getFileName();
        break;
      }
    }

    if (!isOversize) {
      // Message type 59 with a known name gets the named dialog and returns early, so the generic
      // dialog is not shown as well.
      if (mmMessageItem.messageType == 59) {
        if (!StringUtils.isEmptyOrNull(oversizeFileName)) {
          showFileTooLargeNamedDialog(activity, oversizeFileName);
          return false;
        }
      }
      // Any other type, or type 59 without a name, shows the generic size dialog.
      showFileTooLargeDialog(activity);
    }
    return isOversize;
  }

  public static boolean canSendFileFromMessage(@Nullable Activity activity,
                                               @Nullable MMMessageItem mmMessageItem) {
    if (activity == null || mmMessageItem == null || mmMessageItem.fileIds == null) {
      return false;
    }

    MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
    if (fileContentMgr == null) {
      return false;
    }
    boolean isForbidden = false;
    String fileExt = "";
    for (ZoomMessage.FileID fileId : mmMessageItem.fileIds) {
      // Reset each iteration so that, after a break, it holds only the name of the refused file;
      // despite its name it stores the full file name for the named dialog.
      fileExt = "";
      MMZoomFile zoomFile = getMMZoomFileFromMsg(fileContentMgr, mmMessageItem.sessionId,
          mmMessageItem.messageId, fileId.fileIndex, fileId.fileWebID);
      if (zoomFile == null) {
        continue;
      }
      String fileName = zoomFile.getFileName();
      if (fileName == null) {
        continue;
      }
      String ext = "";
      if (ZmMimeTypeUtils.getFileExtension(fileName) != null) {
          ext = ZmMimeTypeUtils.getFileExtension(fileName);
      }

      // Only files in these five transfer states are checked against the send policy; files in
      // other states pass.
      if (zoomFile.getFileTransferState() == 0
          || zoomFile.getFileTransferState() == 1
          || zoomFile.getFileTransferState() == 3
          || zoomFile.getFileTransferState() == 2
          || zoomFile.getFileTransferState() == 18) {
        if (!PTApp.getInstance().isFileTypeAllowSendInChat(ext)) {
          isForbidden = true;
          fileExt = fileName;
          break;
        }
      }
    }

    if (isForbidden) {
      // Type 59 messages name the refused file; other types get the generic dialog.
      if (mmMessageItem.messageType == 59) {
        showFileNotSendableNamedDialog(activity, fileExt);
      } else {
        showFileNotSendableDialog(activity);
      }
      return false;
    }
    return true;
  }

  public static boolean canSendFileByWebId(@Nullable Activity activity, @Nullable String webFileId) {
    if (activity == null
        || StringUtils.isEmptyOrNull(webFileId)) {
      return false;
    }

    MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
    if (fileContentMgr == null) {
      return false;
    }

    // Unknown web id or null name refuses without showing any dialog.
    MMZoomFile zoomFile = getMMZoomFileByWebId(fileContentMgr, webFileId);
    if (zoomFile == null) {
      return false;
    }

    String fileName = zoomFile.getFileName();
    if (fileName == null) {
      return false;
    }
    boolean isForbidden = false;
    // Selection here is by file type code rather than transfer state: only types 100, 1, 4 and 5
    // are checked, and all other types are allowed.
    if (zoomFile.getFileType() == 100
        || zoomFile.getFileType() == 1
        || zoomFile.getFileType() == 1
        || zoomFile.getFileType() == 4
        || zoomFile.getFileType() == 5) {
      String ext = "";
      if (ZmMimeTypeUtils.getFileExtension(fileName) != null) {
        ext = ZmMimeTypeUtils.getFileExtension(fileName);
      }

      if (!PTApp.getInstance().isFileTypeAllowSendInChat(ext)) {
        isForbidden = true;
      }
    }
    if (isForbidden) {
      showFileNotSendableDialog(activity);
      return false;
    }

    return true;
  }

  public static boolean isWebFileExists(@Nullable String webFileId) {
    if (TextUtils.isEmpty(webFileId)) {
      return false;
    }
    MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
    if (fileContentMgr == null) {
      return false;
    }
    // True when the content manager knows the web id; the local file is not checked.
    return fileContentMgr.getFileWithWebFileID(webFileId) != null;
  }

  /**
   * Fails only when a file has a non-empty local path that does not exist on disk; files with no
   * local path, or that cannot be resolved, pass. The first failure shows a dialog naming that
   * file.
   */
  public static boolean checkFilesDownloaded(@Nullable FragmentActivity activity,
                                             @Nullable MMMessageItem mmMessageItem) {
    if (activity == null
        || mmMessageItem == null
        || mmMessageItem.fileIds == null) {
      return false;
    }

    MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
    if (fileContentMgr == null) {
      return false;
    }
    boolean isReady = true;
    String failFileName = "";
    for (ZoomMessage.FileID fileId : mmMessageItem.fileIds) {
      MMZoomFile zoomFile = getMMZoomFileFromMsg(fileContentMgr, mmMessageItem.sessionId,
          mmMessageItem.messageId, fileId.fileIndex, fileId.fileWebID);
      if (zoomFile == null) {
        continue;
      }
      String filePath = zoomFile.getLocalPath();
      if (!StringUtils.isEmptyOrNull(filePath)
          && !new File(filePath).exists()) {
        isReady = false;
        failFileName = zoomFile.getFileName();
        break;
      }
    }
    if (!isReady) {
      showFileNotExistDialog(activity, failFileName);

    }
    return isReady;
  }

  public static boolean isFileSizeAllowed(@Nullable String sessionId, @Nullable String mid,
                                          @Nullable String fileId) {
    // Always checks index 0; if either id is empty the lookup falls back to the web file id.
    MMZoomFile zoomFile = getMMZoomFileFromMessage(sessionId, mid, 0, fileId);
    if (zoomFile == null) {
      return false;
    }
    return isFileSizeWithinLimit(zoomFile.getFileSize());
  }

  /**
   * A size equal to the limit passes; with no messenger nothing passes, since the limit cannot be
   * read.
   */
  public static boolean isFileSizeWithinLimit(long size) {
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return false;
    }

    long limitInBytes = zoomMessenger.getMaxRawFileSizeInByte();
    if (size > limitInBytes) {
      return false;
    }
    return true;
  }

  /**
   * Checks each file by type code like canSendFileByWebId, skipping unresolved or unnamed files,
   * and shows the generic dialog for the first refused one.
   */
  public static boolean canSendMessageFiles(@Nullable Activity activity, @Nullable MMMessageItem message) {
    if (activity == null || message == null || message.fileIds == null) {
      return false;
    }

    MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
    if (fileContentMgr == null) {
      return false;
    }
    boolean isForbidden = false;
    for (ZoomMessage.FileID fileId : message.fileIds) {
      MMZoomFile zoomFile = getMMZoomFileFromMsg(fileContentMgr, message.sessionId,
        message.messageId, fileId.fileIndex, fileId.fileWebID);
      if (zoomFile == null) {
        continue;
      }
      String fileName = zoomFile.getFileName();
      if (fileName == null) {
        continue;
      }

      if (zoomFile.getFileType() == 100
        || zoomFile.getFileType() == 1
        || zoomFile.getFileType() == 1
        || zoomFile.getFileType() == 4
        || zoomFile.getFileType() == 5) {
        String ext = "";
        if (ZmMimeTypeUtils.getFileExtension(fileName) != null) {
          ext = ZmMimeTypeUtils.getFileExtension(fileName);
        }

        if (!PTApp.getInstance().isFileTypeAllowSendInChat(ext)) {
          isForbidden = true;
          break;
        }
      }

    }

    if (isForbidden) {
      showFileNotSendableDialog(activity);
      return false;
    }
    return true;
  }


  // region file dialog

  public static void showFileTooLargeDialog(@Nullable FragmentActivity activity) {
    if (activity == null) {
      return;
    }

    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return;
    }

    // Integer division truncates, so 536870912 bytes shows 512 and any limit under 1 MB shows 0.
    long sizeInMB = zoomMessenger.getMaxRawFileSizeInByte() / (1024 * 1024);
    CallMessageDialog.newInstance(
        activity.getString(R.string.zm_msg_file_too_large_168763,
            sizeInMB))
        .show(activity.getSupportFragmentManager(), CallMessageDialog.class.getName());
  }

  public static void showFileTooLargeNamedDialog(@Nullable FragmentActivity activity, @NonNull String fileName) {
    if (activity == null) {
      return;
    }

    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return;
    }

    long sizeInMB = zoomMessenger.getMaxRawFileSizeInByte() / (1024 * 1024);
    // The message names the file and the limit; the second string is the dialog title.
    CallMessageDialog.newInstance(
            activity.getString(R.string.zm_msg_file_too_large_137127, fileName, sizeInMB),
            activity.getString(R.string.zm_msg_cannot_send_file_137127))
        .show(activity.getSupportFragmentManager(), CallMessageDialog.class.getName());
  }

  public static void showFileNotDownloadableDialog(@NonNull Activity activity) {
    // The cast requires callers to pass a ZMActivity, or a ClassCastException is thrown; the OK
    // listener adds no action.
    DialogFactory.showSimpleDialog((ZMActivity) activity,
        activity.getString(R.string.zm_msg_file_format_not_support_downloading_title_151901),
        activity.getString(R.string.zm_msg_file_format_not_support_downloading_msg_151901),
        R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        });
  }

  public static void showFileNotSendableDialog(@NonNull Activity activity) {
    // Same cast requirement as the download dialog, with the sending title and message.
    DialogFactory.showSimpleDialog((ZMActivity) activity,
        activity.getString(R.string.zm_msg_file_format_not_support_sending_title_151901),
        activity.getString(R.string.zm_msg_file_format_not_support_sending_msg_151901),
        R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        });
  }

  public static void showFileNotSendableNamedDialog(@NonNull Activity activity, @Nullable String fileName) {
    // Same cast requirement; the message embeds the given name, which may be null.
    DialogFactory.showSimpleDialog((ZMActivity) activity,
        activity.getString(R.string.zm_msg_cannot_send_file_137127),
        activity.getString(R.string.zm_msg_file_format_not_support_sending_msg_137127, fileName),
        R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        });
  }

  public static void showFileNotExistDialog(@NonNull Activity activity, @Nullable String fileName) {
    // Titled as a send failure, with a message naming the missing file.
    DialogFactory.showSimpleDialog((ZMActivity) activity,
        activity.getString(R.string.zm_msg_cannot_send_file_137127),
        activity.getString(R.string.zm_msg_file_format_not_exist_msg_137127, fileName),
        R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        });
  }

  // endregion

  public static boolean hasMessengerAvailable() {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger != null) {
      // Requires a messenger, an IM chat option other than 2, and PTApp reporting that it has a
      // messenger.
      if (messenger.imChatGetOption() != 2) {
        return PTApp.getInstance().hasZoomMessenger();
      }
    }
    return false;
  }

  public static boolean isImChatDisabled() {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      // A missing messenger counts as disabled, matching hasMessengerAvailable returning false in
      // that case.
      return true;
    }
    return messenger.imChatGetOption() == 2;
  }

  public static boolean canSendMessageTo(@Nullable String sessionId) {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null || StringUtils.isEmptyOrNull(sessionId)) {
      return false;
    }
    // Refused only when both the IM chat option and the account chat option are 2; either one
    // alone does not block.
    if (messenger.imChatGetOption() == 2
        && messenger.accountChatGetOption() == 2) {
      return false;
    }
    ZoomBuddy buddy = messenger.getBuddyWithJID(sessionId);
    // A buddy flagged by isIMBlockedByIB refuses; unknown jids are not refused here.
    if (buddy != null && buddy.isIMBlockedByIB()) {
      return false;
    }
    ZoomBuddy myself = messenger.getMyself();
    // Messages to my own jid depend on the notes option rather than returning true.
    if (myself != null && StringUtils.isSameString(myself.getJid(), sessionId)) {
      return isMyNotesEnabled();
    }
    return true;
  }


  public static boolean isAuditRobot(@Nullable String sessionId) {
    if (StringUtils.isEmptyOrNull(sessionId)) {
      return false;
    }
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    ZoomBuddy buddy = messenger.getBuddyWithJID(sessionId);
    if (buddy == null) {
      return false;
    }
    // Unknown jids give false.
    return buddy.isAuditRobot();
  }

  public static boolean isBuddyAccountActive(@Nullable String sessionId) {
    if (StringUtils.isEmptyOrNull(sessionId)) {
      return false;
    }
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    ZoomChatSession session = messenger.getSessionById(sessionId);
    if (session == null) {
      return false;
    }
    // Group sessions always give false; for one-to-one sessions the address-book entry from
    // ZMBuddySyncInstance decides, and only account status 1 or 2 counts as active.
    if (!session.isGroup()) {
      IMAddrBookItem buddy = ZMBuddySyncInstance.getInsatance().getBuddyByJid(sessionId);
      if (buddy != null && (buddy.getAccountStatus() == 1
          || buddy.getAccountStatus() == 2)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isMyNotesEnabled() {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    // Only option value 1 enables notes to myself; a missing messenger disables them.
    return messenger.myNotesGetOption() == 1;
  }

  public static boolean isBroadcastGroup(@Nullable String sessionId) {
    if (StringUtils.isEmptyOrNull(sessionId)) {
      return false;
    }
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    ZoomGroup group = messenger.getGroupById(sessionId);
    if (group == null) {
      return false;
    }
    // Unknown ids give false, so one-to-one session ids are never broadcast groups.
    return group.isBroadcast();
  }

  /**
   * Opens nothing directly: the route bundle is posted as a fragment result under
   * "tablet_chats_fragment_route", so a listener registered for that key on the same
   * FragmentManager must handle it. The route targets IMChatsFragment, is returnable, and clears
   * the whole stack.
   */
  public static void openBuddyChat(@Nullable FragmentManager fragmentManager, @Nullable String buddyId, @Nullable IMAddrBookItem contact) {
    if (fragmentManager == null) {
      return;
    }
    if (StringUtils.isEmptyOrNull(buddyId)) {
      return;
    }
    Bundle args = new Bundle();
    args.putBoolean("isGroup", false);
    args.putString("buddyId", buddyId);
    // The contact may be null; putSerializable stores it as given.
    args.putSerializable("contact", contact);
    args.putString("route_classname", IMChatsFragment.class.getName());
    args.putString("route_action", "fragment_route_open");
    args.putBoolean("fragment_route_args_returnable", true);
    args.putBoolean("fragment_route_args_clear_all_stack", true);

    fragmentManager.setFragmentResult("tablet_chats_fragment_route", args);
  }

  /**
   * Same route as openBuddyChat but marked as a group and carrying the group id, with no contact.
   */
  public static void openGroupChat(@Nullable FragmentManager fragmentManager, @Nullable String groupId) {
    if (fragmentManager == null) {
      return;
    }
    if (StringUtils.isEmptyOrNull(groupId)) {
      return;
    }
    Bundle args = new Bundle();
    args.putBoolean("isGroup", true);
    args.putString("groupId", groupId);
    args.putString("route_classname", IMChatsFragment.class.getName());
    args.putString("route_action", "fragment_route_open");
    args.putBoolean("fragment_route_args_returnable", true);
    args.putBoolean("fragment_route_args_clear_all_stack", true);
    fragmentManager.setFragmentResult("tablet_chats_fragment_route", args);
  }

  public static boolean isRecordMessageEnabled() {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    // False when no messenger exists.
    return messenger.isEnableRecordMessage();
  }

  public static boolean isReactionDisabled() {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      // Defaults to false without a messenger, so isReactionEnabled reports true in that case.
      return false;
    }
    return messenger.isDisableReaction();
  }

  public static boolean isReactionEnabled() {
    return !isReactionDisabled();
  }

  public static boolean isReplyDisabled() {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      // Same default as reactions: no messenger means replies count as enabled.
      return false;
    }
    return messenger.isDisableReply();
  }

  public static boolean isReplyEnabled() {
    return !isReplyDisabled();
  }

  public static boolean isAddContactDisabled() {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      // No messenger means adding contacts is not reported as disabled.
      return false;
    }
    return messenger.isAddContactDisable();
  }

  public static int getSearchMessageSortType() {
    SearchMgr searchMgr = PTApp.getInstance().getSearchMgr();
    if (searchMgr != null) {
      return searchMgr.getSearchMessageSortType();
    }
    // Fallback sort code when no search manager exists; the setter below is a no-op in that case.
    return 2;
  }

  public static void setSearchMessageSortType(int sortType) {
    SearchMgr searchMgr = PTApp.getInstance().getSearchMgr();
    if (searchMgr != null) {
      searchMgr.setSearchMessageSortType(sortType);
    }
  }

  /**
   * A download still in progress counts as local. The final existence check uses the
   * com.solmetro.gd.file.File type rather than java.io.File.
   */
  public static boolean isFileDownloadedLocally(String sessionId, String msgId, long fileIndex, String webId) {
    // Unresolvable files give false; a file counts as downloaded only with the downloaded flag, a
    // non-empty path, and an existing file at that path.
    MMZoomFile mmZoomFile = getMMZoomFileFromMessage(sessionId, msgId, fileIndex, webId);
    if (mmZoomFile == null) {
      return false;
    }
    if (mmZoomFile.isFileDownloading()) {
      return true;
    }
    String filePath = mmZoomFile.getLocalPath();
    return mmZoomFile.isFileDownloaded() && !StringUtils.isEmptyOrNull(filePath)
        && new com.solmetro.gd.file.File(filePath).exists();
  }

  public static boolean isRichTextFormatEnabled() {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    // Only option value 1 enables rich text.
    return messenger.getRichTextFormatOption() == 1;
  }

  /**
   * True only when a messenger exists with zero buddies, zero groups and an empty address-book
   * cache; a missing messenger gives false.
   */
  public static boolean isContactsEmpty() {
    ABContactsCache abContactsCache = ABContactsCache.getInstance();
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger != null) {
      if (messenger.getBuddyCount() != 0) {
        return false;
      }
      if (messenger.getGroupCount() != 0) {
        return false;
      }
      return CollectionUtils.isEmpty((Collection) abContactsCache.getAllCacheContacts());
    }
    return false;
  }

  public static boolean isFileTransferRestrictedForReceiver() {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    // Option value 2 alone marks receiving as restricted.
    return 2 == messenger.getFileTransferInReceiverOption();
  }

  public static boolean isFileSendingAllowed() {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    // Both chat options at 2 block sending before the file type checker is consulted.
    if (messenger.imChatGetOption() == 2
        && messenger.accountChatGetOption() == 2) {
      return false;
    }
    return FileTypeChecker.canSendFile();
  }

  public static boolean isPlayableVideoEnabled() {
    // Use of the Good SDK turns playable video off regardless of the messenger option.
    if (GoodSdkUtils.isUsedGoodSdk()) {
      return false;
    }

    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger == null) {
      return false;
    }
    return messenger.getPlayableVideoOption() == 1;
  }

  @Nullable
  public static com.solmetro.gd.file.File getGiphyLocalFile(@Nullable String sessionId) {
    if (TextUtils.isEmpty(sessionId)) {
      return null;
    }

    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return null;
    }
    IMProtos.GiphyMsgInfo info = zoomMessenger
      .getGiphyInfo(sessionId);
    if (info == null) {
      return null;
    }
    com.solmetro.gd.file.File imFile = null;
    // Prefers the big picture path, falls back to the local path, and returns null when neither
    // names an existing file.
    if (!TextUtils.isEmpty(info.getBigPicPath())
      && new com.solmetro.gd.file.File(info.getBigPicPath()).exists()) {
      imFile = new com.solmetro.gd.file.File(info.getBigPicPath());
    } else if (!TextUtils.isEmpty(info.getLocalPath())
      && new com.solmetro.gd.file.File(info.getLocalPath()).exists()) {
      imFile = new com.solmetro.gd.file.File(info.getLocalPath());
    }

    return imFile;
  }

  public static boolean isFileResumeEnabled(String sessionId) {
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return false;
    }
    // The session id is passed on without an emptiness check.
    return zoomMessenger.isFileTransferResumeEnabled(sessionId);
  }

  public static boolean isVideoFile(@Nullable String path) {
    if (StringUtils.isEmptyOrNull(path)) {
      return false;
    }
    boolean res = false;
    // content: and file: strings are treated as URIs and judged by MIME type, where an unresolved
    // type gives false; plain paths are judged by extension through ZmMimeTypeUtils.
    if (path.startsWith("content:") || path.startsWith("file:")) {
      Context ctx = VideoBoxApplication.getNonNullInstance();
      String mime = FileUriUtils.getMimeType(ctx, Uri.parse(path));
      if (!StringUtils.isEmptyOrNull(mime)) {
        res = mime.startsWith("video/");
      }
    } else {
      res = ZmMimeTypeUtils.isVideoFile(path);
    }
    return res;
  }

  public static void saveFileToAlbum(@Nullable String path) {
    if (StringUtils.isEmptyOrNull(path)) {
      return;
    }
    // These checks run on the caller's thread; the emitter below checks the path and file again on
    // the io thread before copying.
    if (!FileUtils.isFileExist(path)) {
      return;
    }
    if (!FileUriUtils.isMediaExtension(ZmMimeTypeUtils.getFileExtension(path))) {
      return;
    }
    Single.create(new SingleOnSubscribe<Boolean>() {
      @Override
      public void subscribe(@NonNull SingleEmitter<Boolean> emitter) {
        if (StringUtils.isEmptyOrNull(path)) {
          // Returns like this one, and the ones below that exit without calling the emitter,
          // signal nothing, so no toast is shown.
          return;
        }
        File file = new File(path);
        if (!file.exists()) {
          return;
        }
        // From Android Q on, the file is copied into a media URI created by FileUriUtils; a failed
        // URI or copy emits false.
        if (ZmOsUtils.isAtLeastQ()) {
          Context ctx = VideoBoxApplication.getGlobalContext();
          if (ctx == null) {
            return;
          }
          Uri filePathUri = FileUriUtils.createMediaUri(ctx, file);
          if (filePathUri != null
              && FileUriUtils.copyFileToUri(ctx, file, filePathUri)) {
            emitter.onSuccess(true);
          } else {
            emitter.onSuccess(false);
          }
        } else {
          File fileDir = BitmapFileWriter.getAlbumDirectory();
          if (fileDir == null) {
            return;
          }

          // Before Q the copy keeps the source file name inside the album directory.
          String saveFilePath = fileDir.getPath() + File.separator
              + file.getName();
          File saveFile = new File(saveFilePath);
          // An existing non-empty file with that name is taken as already saved, and no copy or
          // media scan happens.
          if (saveFile.exists() && saveFile.length() > 0) {
            emitter.onSuccess(true);
            return;
          }

          try (
              FileInputStream inputStream = new FileInputStream(file);
              FileChannel inputChannel = inputStream.getChannel();
              FileOutputStream outputStream = new FileOutputStream(saveFile);
              FileChannel outputChannel = outputStream.getChannel()
          ) {
            // transferFrom copies the whole source size in one call; a result of 0 bytes falls
            // through to emit false.
            long transferredBytes = outputChannel.transferFrom(inputChannel, 0, inputChannel.size());

            if (transferredBytes > 0) {
              Context ctx = VideoBoxApplication.getGlobalContext();
              if (ctx == null) {
                return;
              }
              // The scan makes the new file visible to gallery apps; success is emitted only after
              // it is requested.
              MediaScannerConnection.scanFile(ctx,
                  new String[]{saveFilePath}, null, null);
              emitter.onSuccess(true);
              return;
            }
          } catch (Exception e) {
          }
        }
        // Reached when the pre-Q copy threw or transferred nothing, giving the failure toast.
        emitter.onSuccess(false);
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<Boolean>() {
          public void onSubscribe(@NotNull Disposable d) {

          }

          // True shows the saved message and false the failure message; a null global context
          // skips the toast.
          public void onSuccess(@NotNull Boolean result) {
            Context ctx = VideoBoxApplication.getGlobalContext();
            if (ctx == null) {
              return;
            }
            ZMToast.show(ctx,
                result ? R.string.zm_mm_msg_saved_to_album
                    : R.string.zm_mm_msg_saved_to_album_failed_102727,
                Toast.LENGTH_SHORT);
          }

          @Override
          public void onError(@NotNull Throwable e) {

          }
        });
  }

  public static boolean canSendLocalFile(@Nullable Activity activity, @Nullable String path) {
    if (activity == null) {
      return false;
    }
    if (TextUtils.isEmpty(path)) {
      return false;
    }

    // From Q on the path is parsed as a URI and its existence is not checked; the extension comes
    // from the file info, then from the display name, then from the content resolver's MIME type.
    if (ZmOsUtils.isAtLeastQ()) {

      UriFileInfo fileInfo = FileUriUtils.getFileInfo(VideoBoxApplication.getNonNullInstance(), Uri.parse(path));
      // Despite its name, the variable holds a file extension that is passed to the send policy.
      String mimeType = (fileInfo != null) ? fileInfo.getExtension() : "";
      if (StringUtils.isEmptyOrNull(mimeType)) {
        String extension = FileUriUtils.getFileName(VideoBoxApplication.getNonNullInstance(), Uri.parse(path));
        if (!StringUtils.isEmptyOrNull(extension)) {
          mimeType = ZmMimeTypeUtils.getFileExtension(extension);
        } else {
          mimeType = ZmMimeTypeUtils.getExtensionFromMimeType(VideoBoxApplication.getNonNullInstance().getContentResolver().getType(Uri.parse(path)));
        }
      }

      if (!PTApp.getInstance().isFileTypeAllowSendInChat(mimeType)) {
        showFileNotSendableDialog(activity);
        return false;
      }
    } else {
      // Before Q, a path not found as a plain file is retried through the com.solmetro.gd.file.File
      // type. A missing file, a directory or an empty name is refused without any dialog.
      File file = new File(path);
      if (!file.exists()) {
        file = new com.solmetro.gd.file.File(path);
      }
      String name = file.getName();
      if (StringUtils.isEmptyOrNull(name) || !file.exists() || !file.isFile()) {
        return false;
      }

      String mimeType = "";
      // A name without an extension is checked as "".
      if (ZmMimeTypeUtils.getFileExtension(name) != null) {
        mimeType = ZmMimeTypeUtils.getFileExtension(name);
      }

      if (!PTApp.getInstance().isFileTypeAllowSendInChat(mimeType)) {
        showFileNotSendableDialog(activity);
        return false;
      }
    }

    return true;
  }

  @Nullable
  public static String getEmojiPackageUrl(String emojiid) {
    if (StringUtils.isEmptyOrNull(emojiid)) {
      return null;
    }

    // For id "abc" and domain D the result is "D/emoji/abc/emojione_android_abc.zip".
    String packageName = emojiid;
    String domain = PTApp.getInstance().getZoomDomain();
    String zipName = "emojione_android_" + packageName + ".zip";
    return String.format("%s/emoji/%s/%s", domain, packageName, zipName);
  }

  /**
   * Does nothing without a messenger or without my own buddy record; force is passed through
   * unchanged.
   */
  public static void refreshMyVCard(boolean force) {
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger != null) {
      ZoomBuddy myself = zoomMessenger.getMyself();
      if (myself == null) {
        return;
      }
      String jid = myself.getJid();
      zoomMessenger.refreshBuddyVCard(jid, force);
    }
  }

  /**
   * Empty jids and a missing messenger make this a no-op.
   */
  public static void refreshBuddyVCard(@Nullable String jid, boolean force) {
    if (StringUtils.isEmptyOrNull(jid)) {
      return;
    }
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger != null) {
      zoomMessenger.refreshBuddyVCard(jid, force);
    }
  }

  public static void showTipOnView(@NonNull View view, @NonNull String tipText) {
    Context context = view.getContext();
    // Only announces through accessibility services; when they are off nothing is shown or spoken.
    if (AccessibilityUtil.isAccessibilityEnabled(context)) {
      AccessibilityUtil.announceForAccessibility(view, tipText);
    }
  }

  /**
   * Formats duration in seconds to "m:ss" format.
   *
   * @param durationInSeconds duration in seconds
   * @return formatted duration string
   */
  @NonNull
  public static String formatDuration(long durationInSeconds) {
    // Negative input gives "0:00". Minutes are not wrapped into hours: 125 gives "2:05" and 3725
    // gives "62:05".
    if (durationInSeconds < 0) {
      return "0:00";
    }
    long minutes = durationInSeconds / 60;
    long seconds = durationInSeconds % 60;
    return seconds < 10 ? (minutes + ":0" + seconds) : (minutes + ":" + seconds);
  }

  public static void openUrl(@Nullable Context context, String url) {
    if (context != null && !StringUtils.isEmptyOrNull(url)) {
      // Opens with ACTION_VIEW; null context or empty URL does nothing, and any exception from the
      // launch is swallowed.
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(uri);
      try {
        IntentLauncher.startActivity(context, intent);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Converts a list of protocol buffer messages to a list of their serialized ByteStrings,
   * in the same order.
   */
  @NonNull
  public static <T extends GeneratedMessageLite<T, ?>> ArrayList<ByteString> toByteStringList(@NonNull List<T> messages) {
    // An empty input list yields an empty list.
    ArrayList<ByteString> allAtchInfo = new ArrayList<>();
    for (T message : messages) {
      ByteString messageByteString = message.toByteString();
      allAtchInfo.add(messageByteString);
    }
    return allAtchInfo;
  }

  /**
   * 显示IM错误提示
   */
  public static void showIMErrorPrompt(String sid, int typeCode) {
    ZMActivity frontActivity = ZMActivity.getFrontActivity();
    // With no front activity, or one that is inactive or finishing, the prompt is deferred through
    // ForegroundTaskManager; otherwise it is shown at once. Both paths use the application
    // instance as context.
    if (frontActivity == null || !frontActivity.isActive() || frontActivity.isFinishing()) {
      // The local class captures sid and typeCode, so they must stay effectively final.
      class MyActivityFilterCallback extends ActivityFilterCallback {
        MyActivityFilterCallback(@NonNull String id) {
          super(id);
        }

        @Override
        public boolean hasAnotherProcessAtFront() {
          return FrontProcessHelper.getInstance().isOtherProcessAtFront();
        }

        @Override
        public boolean isValidActivity(String activityClzName) {
          // The launcher activity is refused, so the deferred prompt waits for another activity.
          if (LauncherActivity.class.getName().equals(activityClzName)) {
            return false;
          }
          return super.isValidActivity(activityClzName);
        }

        @Override
        public void run(ZMActivity activity) {
          // The activity passed in is not used; the message is shown through the application
          // instance.
          IntegrationActivity.showIMErrorMessage(VideoBoxApplication.getInstance(), sid, typeCode);
        }
      }
      // The id "promptIMErrorMsg" tags the deferred task for the manager.
      ForegroundTaskManager.getInstance().submit(new MyActivityFilterCallback("promptIMErrorMsg"));
    } else {
      IntegrationActivity.showIMErrorMessage(VideoBoxApplication.getInstance(), sid, typeCode);
    }
  }

  /**
   * 根据types获取按钮颜色背景
   */
  public static int getButtonBackground(int type) {
    // Always picks the non-title colour variant.
    return IMUtils.getButtonBackgroundRes(type, false);
  }

  /**
   * Types 1 to 5 select purple, green, orange, yellow and gray, and every other type, including 0,
   * selects blue; test picks the title variant of the same colour.
   */
  public static int getButtonBackgroundRes(int type, boolean test) {
    int res = 0;
    switch (type) {
      case 1:
        res = test ? R.color.zm_v2_btn_txt_title_purple_bg : R.color.zm_v2_btn_txt_purple_bg;
        break;
      case 2:
        res = test ? R.color.zm_v2_btn_txt_title_green_bg : R.color.zm_v2_btn_txt_green_bg;
        break;
      case 3:
        res = test ? R.color.zm_v2_btn_txt_title_orange_bg : R.color.zm_v2_btn_txt_orange_bg;
        break;
      case 4:
        res = test ? R.color.zm_v2_btn_txt_title_yellow_bg : R.color.zm_v2_btn_txt_yellow_bg;
        break;
      case 5:
        res = test ? R.color.zm_v2_btn_txt_title_gray_bg : R.color.zm_v2_btn_txt_gray_bg;
        break;
      default:
        res = test ? R.color.zm_v2_btn_txt_title_blue_bg : R.color.zm_v2_btn_txt_blue_bg;
        break;
    }


    return res;
  }

  /**
   * On tablets a nested fragment uses its parent's parent manager, and a top-level one uses
   * getFragmentManagerByType(1). On phones the fragment's own manager is returned, which can be
   * null when the fragment is not attached.
   */
  @Nullable
  public static FragmentManager getHostFragmentManager(@NonNull BaseFragment fragment) {
    FragmentManager fragmentManager = null;
    if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
      Fragment parentFragment = fragment.getParentFragment();
      if (parentFragment != null) {
        fragmentManager = parentFragment.getParentFragmentManager();
      } else {
        fragmentManager = fragment.getFragmentManagerByType(1);
      }
    } else {
      fragmentManager = fragment.getFragmentManager();
    }
    return fragmentManager;
  }

  /**
   * Same rules as the BaseFragment overload, applied to dialog fragments.
   */
  @Nullable
  public static FragmentManager getHostFragmentManager(@NonNull ZMDialogFragment fragment) {
    FragmentManager fragmentManager = null;
    if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
      Fragment parentFragment = fragment.getParentFragment();
      if (parentFragment != null) {
        fragmentManager = parentFragment.getParentFragmentManager();
      } else {
        fragmentManager = fragment.getFragmentManagerByType(1);
      }
    } else {
      fragmentManager = fragment.getFragmentManager();
    }
    return fragmentManager;
  }

}
