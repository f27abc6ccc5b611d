package com.belrozo.videobox.model

import com.belrozo.videobox.view.mm.MMZoomFile

/** One entry of a session's file list: a folder of the third-party storage, or a file. */
data class FileStorageItem(
    val webId: String,
    val isFolder: Boolean,
    val mmFolder: ZmFolder? = null,
    val mmFile: MMZoomFile? = null,
    val sessionId: String? = null
) {
    /** The name shown: the folder's or the file's ("" when it has none). */
    val name: String
        get() = (if (isFolder) mmFolder?.name else mmFile?.fileName) ?: ""
}
