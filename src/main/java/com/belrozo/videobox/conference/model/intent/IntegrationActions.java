/*
 * Defines the intent action strings that IntegrationActivity is launched with, grouped by area:
 * returning to a conference or the main page, call events, IM errors, SIP and phone integration,
 * PBX events, captcha, DLP, the upgrade dialog and tablet chat. Every value is computed when the
 * class is initialized, by calling getPackage() on IntegrationActivity, so none is a compile-time
 * constant. That means they cannot be case labels in a switch on the action and have to be
 * compared with equals. IntegrationLaunchRequest.launch sets whichever action string it holds on
 * an Intent aimed at IntegrationActivity.
 */
package com.belrozo.videobox.conference.model.intent;

import com.belrozo.videobox.IntegrationActivity;

/**
 * Intent action names handled by IntegrationActivity. Each one is the activity's package name plus
 * a fixed suffix. With IntegrationActivity in com.belrozo.videobox, returnToConf is
 * "com.belrozo.videobox.action.RETURN_TO_CONF". Moving IntegrationActivity to another package
 * changes every value here.
 */
public class IntegrationActions {

    /**
     * The suffix has no ACTION_ marker, unlike most values below, and matching is on the whole
     * string, so the marker must not be added when comparing.
     */
    public static final String returnToConf =
            IntegrationActivity.class.getPackage().getName() + ".action.RETURN_TO_CONF";


    /**
     * Worked value: the package name followed by ".action.ACTION_SHOW_MAIN_PAGE".
     */
    public static final String showMainPage =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_SHOW_MAIN_PAGE";

    /**
     * The field name ends in Mm while the suffix ends in _MM, and like returnToConf the suffix has
     * no ACTION_ marker.
     */
    public static final String showUnreadMessageMm  =
            IntegrationActivity.class.getPackage().getName() + ".action.SHOW_UNREAD_MESSAGE_MM";

    /************************************
     * following for handling call events
     ************************************/
    /**
     * new incoming call event
     */
    public static final String newIncomingCall =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_NEW_INCOMING_CALL";
    /**
     * acceptCall and declineCall differ only in the verb of their suffix, so equals on the full
     * string tells them apart.
     */
    public static final String acceptCall =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_ACCEPT_CALL";
    public static final String declineCall =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_DECLINE_CALL";

    public static final String inputProxyNamePass =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_INPUT_PROXY_NAME_PASS";

    /**
     * This not-answered action is a separate string from the timeout-decline action below, so the
     * two are never confused by an equals check.
     */
    public static final String showCallNotAnsweredMessage =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_SHOW_CALL_NOT_ANSWERED_MESSAGE";

    /**
     * The suffix is spelled exactly as written, with two underscores before MESSAGE, so any
     * literal compared with it must match character for character.
     */
    public static final String showCallTimeoutDeclineMessage =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_SHOW_CALL_TIMEOUT_DECLINE__MESSAGE";

    public static final String tokenExpired =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_TOKEN_EXPIRED";

    public static final String confirmVerifyCertFailure =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_CONFIRM_VERIFY_CERT_FAILURE";

    /************************************
     * following for handling IM events
     ************************************/
    public static final String receiveImErrorMsg =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_RECEIVE_IM_ERROR_MSG";
    /**
     * The suffix is spelled INFORMATION_BARRIES, which differs from the field name, so compare
     * with this field rather than a retyped literal.
     */
    public static final String receiveImInformationBarriers =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_RECEIVE_IM_INFORMATION_BARRIES";
    public static final String receiveErrorConfirmMsg =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_RECEIVE_ERROR_CONFIRM_MSG";

    /************************************
     * following are used for call & phone integration
     ************************************/
    public static final String returnToSip =
            IntegrationActivity.class.getPackage().getName() + ".action.RETURN_TO_SIP";

    /**
     * nosCall, sipCall and cancelSipCall carry the ACTION_ marker, while returnToSip above does
     * not.
     */
    public static final String nosCall =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_NOS_CALL";
    public static final String sipCall =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_SIP_CALL";
    public static final String cancelSipCall =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_CANCEL_SIP_CALL";

    /**
     * This value begins with sipCall's value, so a startsWith test against sipCall would also
     * match it; only equals tells them apart.
     */
    public static final String sipCallFromSchema =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_SIP_CALL_FROM_SCHEMA";

    /**
     * This value has the same prefix relation to sipCall as sipCallFromSchema.
     */
    public static final String sipCallMissed =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_SIP_CALL_MISSED";

    public static final String sipNewVoicemail =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_SIP_NEW_VOICEMAIL";

    /**
     * The value is returnToSip's value followed by "_INCOME".
     */
    public static final String returnToSipIncome =
            IntegrationActivity.class.getPackage().getName() + ".action.RETURN_TO_SIP_INCOME";

    /**
     * The value is returnToSip's value plus ".ACCEPT", joined with a dot rather than an
     * underscore; returnToSipDecline follows the same pattern with ".DECLINE".
     */
    public static final String returnToSipAccept =
            IntegrationActivity.class.getPackage().getName() + ".action.RETURN_TO_SIP.ACCEPT";
    public static final String returnToSipDecline =
            IntegrationActivity.class.getPackage().getName() + ".action.RETURN_TO_SIP.DECLINE";

    //================================================
    //      handling PBX missed events
    //================================================
    public static final String pbxShowUnreadMessage =
            IntegrationActivity.class.getPackage().getName() + ".action.PBX_SHOW_UNREAD_MESSAGE";

    public static final String returnToPlist =
            IntegrationActivity.class.getPackage().getName() + ".action.RETURN_TO_PLIST";

    //================================================
    //              captcha event
    //================================================
    public static final String captchaRequest =
            IntegrationActivity.class.getPackage().getName() + ".action.CAPTCHA_REQUEST";

    //================================================
    //              dlp event
    //================================================
    public static final String dlpLogout =
            IntegrationActivity.class.getPackage().getName() + ".action.DLP_LOGOUT";

    /**
     * The suffix has no ACTION_ marker, like the PBX, captcha and DLP values above it.
     */
    public static final String inviteToMeetingByZoomPhone =
            IntegrationActivity.class.getPackage().getName() + ".action.INVITE_TO_MEETING_BY_ZOOM_PHONE";

    public static final String showUpgradeUserDialog =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_SHOW_UPGRADE_USER_DLG";

    //================================================
    //                TABLET MODE
    //================================================
    public static final String tabletStartOneToOneChat =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_TABLET_START_ONE_TO_ONE_CHAT";
    /**
     * All four tablet values begin with ".action.ACTION_TABLET_" after the package name.
     */
    public static final String tabletStartGroupChat =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_TABLET_START_GROUP_CHAT";

    public static final String tabletShareFileSelectSession =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_TABLET_SHARE_FILE_SELECT_SESSION";
    public static final String tabletSwitchToChatsList =
            IntegrationActivity.class.getPackage().getName() + ".action.ACTION_TABLET_SWITCH_TO_CHATS_LIST";


}
