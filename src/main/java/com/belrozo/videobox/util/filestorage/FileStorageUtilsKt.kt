/*
 * Maps numeric share and storage type codes, and file storage error kinds, to Android string
 * resource IDs for display. Share types fall back to an empty-string resource, while storage types
 * and two error kinds yield null, so callers must check for a missing label before resolving it.
 * The two nullable mappings hand their chosen ID to IdentityUtil.identity, and its return value
 * becomes the function's result.
 */
@file:JvmName("FileStorageUtilsKt")

package com.belrozo.videobox.util.filestorage

import com.belrozo.videobox.support.IdentityUtil
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel
import us.zoom.videomeetings.R

/**
 * Codes 1 to 5 each pick a share button label; any other code, such as 0 or 6, gets the
 * empty-string resource rather than null, so the result is always a resource ID.
 */
internal fun getShareTypeLabel(type: Int): Int = when (type) {
    1 -> R.string.zm_btn_share_dropbox
    2 -> R.string.zm_btn_share_one_drive
    3 -> R.string.zm_btn_share_google_drive
    4 -> R.string.zm_btn_share_box
    5 -> R.string.zm_btn_share_share_point_139850
    else -> R.string.zm_empty_string
}

/**
 * Only codes 2 and 3 have a storage type label; every other code, including 1, gives null.
 */
internal fun getStorageTypeLabel(storageType: Int): Int? = when (storageType) {
    2 -> {
        R.string.zm_file_storage_type_sharepoint_212554
    }

    3 -> {
        R.string.zm_file_storage_type_box_212554
    }

    else -> null
}.let {
    IdentityUtil.identity(it)
}

/**
 * The when has no else branch and covers every CommonErrorType value, so adding a new value stops
 * this from compiling until it is mapped here; because two branches give null, the inferred return
 * type is a nullable Int.
 */
internal fun getCommonErrorMessage(type: MMFileStorageViewModel.Companion.CommonErrorType) = when (type) {
    MMFileStorageViewModel.Companion.CommonErrorType.NO_NETWORK -> {
        R.string.zm_msg_disconnected_try_again
    }

    MMFileStorageViewModel.Companion.CommonErrorType.DELETE_ERROR -> {
        R.string.zm_alert_unshare_file_failed
    }

    // Null means this type has no message string (the sign-in banner shows instead). Callers must
    // check before resolving it.
    MMFileStorageViewModel.Companion.CommonErrorType.FILE_INTEGRATION_ERROR_NEED_OAUTH -> {
        null
    }

    MMFileStorageViewModel.Companion.CommonErrorType.UNKNOWN_ERROR -> {
        R.string.zm_msg_error_message_unknown_error_212554
    }

    MMFileStorageViewModel.Companion.CommonErrorType.NO_PERMISSION -> {
        R.string.zm_msg_error_message_no_permission_212554
    }

    MMFileStorageViewModel.Companion.CommonErrorType.APP_DISABLED_BY_ADMIN -> {
        R.string.zm_msg_error_message_app_disabled_by_admin_212554
    }

    MMFileStorageViewModel.Companion.CommonErrorType.APP_DISABLED_BY_ZOOM -> {
        R.string.zm_msg_error_message_app_disabled_by_zoom_212554
    }

    MMFileStorageViewModel.Companion.CommonErrorType.APP_NOT_FOUND -> {
        R.string.zm_msg_error_message_app_not_found_212554
    }

    MMFileStorageViewModel.Companion.CommonErrorType.RESOURCE_NOT_EXIST -> {
        R.string.zm_msg_error_message_resource_not_exist_212554
    }

    MMFileStorageViewModel.Companion.CommonErrorType.RESOURCE_CONFLICTS -> {
        R.string.zm_msg_error_message_resource_conflicts_212554
    }

    MMFileStorageViewModel.Companion.CommonErrorType.SYSTEM_BUSY -> {
        R.string.zm_msg_error_message_system_busy_212554
    }

    // No error: no text, like the sign-in case above.
    MMFileStorageViewModel.Companion.CommonErrorType.NO_ERROR -> {
        null
    }

    MMFileStorageViewModel.Companion.CommonErrorType.FILE_INTEGRATION_ERROR_FILE_NOT_FOUND -> {
        R.string.zm_msg_error_message_perform_action_error_file_not_found_212554
    }

    MMFileStorageViewModel.Companion.CommonErrorType.FILE_INTEGRATION_ERROR_NAME_EXISTED -> {
        R.string.zm_msg_error_message_perform_action_error_file_name_existed_212554
    }

    MMFileStorageViewModel.Companion.CommonErrorType.FILE_INTEGRATION_ERROR_FILE_IS_OPENING -> {
        R.string.zm_msg_error_message_perform_action_error_file_is_open_212554
    }
}.let {
    IdentityUtil.identity(it)
}
