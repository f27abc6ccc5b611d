/*
 * Turns file-search options into a FileSearchFilter and submits it through the PTApp search
 * manager. searchFiles only starts the search and returns its id, so the caller must collect the
 * results elsewhere. webSearchFile suspends the coroutine until a SearchFileResponseListener
 * registered on IMCallbackUI sees a response carrying the same id. Both methods fill the session,
 * sender and starred fields in the same way, from an id that is either a real session or one of
 * two sentinel strings. In webSearchFile the search is submitted first and the listener is added
 * afterwards; the listener is removed either on a matching response or on cancellation.
 */
package com.belrozo.videobox.repository

import android.text.TextUtils
import com.belrozo.videobox.ptapp.IMCallbackUI
import com.belrozo.videobox.ptapp.IMProtos.FileFilterSearchResults
import com.belrozo.videobox.ptapp.IMProtos.FileSearchFilter
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.view.mm.MMSearchFilterParams
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.annotations.Nullable
import us.zoom.androidlib.utils.StringUtils
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Keeps no state besides the companion constants, so each call builds its own filter builder.
 */
class MMFileSearchRepository {

    /**
     * 获取文件接口
     */
    @Nullable
    fun searchFiles(filter: String, sortType: Int, isSentByMe: Boolean, searchFilterParams: MMSearchFilterParams, pageSize: Int,
                    searchAfter: String = "", @Nullable parentId: String? = null, mShowScopeList: List<Int>? = null
    ): String? {
        // Read once because it drives both the session lookup and the starred flag below.
        val searchInSelectedSessionId = searchFilterParams.searchInSelectedSessionId
        // A missing search manager, messenger or current user falls through to the final null, so
        // null means either that the search was not started or that the returned id was blank.
        PTApp.getInstance().searchMgr?.let { searchMgr ->
            PTApp.getInstance().zoomMessenger?.let { zoomMessenger ->
                val myself = zoomMessenger.myself
                myself?.let {
                    val fileSearchFilterBuilder = FileSearchFilter.newBuilder()
                    fileSearchFilterBuilder.setKeyWord(filter)
                    fileSearchFilterBuilder.setSearchAfter(searchAfter)
                    fileSearchFilterBuilder.setPageSize(pageSize)
                    fileSearchFilterBuilder.setType(1)
                    fileSearchFilterBuilder.setResourceType(0)
                    fileSearchFilterBuilder.setSortType(sortType)
                    fileSearchFilterBuilder.fileType = searchFilterParams.fileType
                    fileSearchFilterBuilder.startTime = searchFilterParams.startTime
                    fileSearchFilterBuilder.endTime = searchFilterParams.endTime
                    // A null or empty scope list searches channel type 0 only; otherwise exactly
                    // the given types are used and 0 is not added.
                    if (mShowScopeList.isNullOrEmpty()) {
                        fileSearchFilterBuilder.addChannelType(0)
                    } else {
                        fileSearchFilterBuilder.addAllChannelType(mShowScopeList)
                    }

                    // A blank parentId is treated the same as null and leaves the field unset.
                    if (parentId != null && parentId.isNotBlank()) {
                        fileSearchFilterBuilder.setParentId(parentId)
                    }
                    // The two sentinel ids stand for all sessions or starred items rather than a
                    // real session, so they are never looked up. A group session restricts the
                    // search by session id, and any other session restricts it by sender jid with
                    // only-P2P on. An id the messenger cannot resolve leaves both fields unset.
                    if (!TextUtils.isEmpty(searchInSelectedSessionId)
                        && !StringUtils.isSameString(searchInSelectedSessionId, "filter_selected_type_all_session_id")
                        && !StringUtils.isSameString(searchInSelectedSessionId, "filter_selected_type_starred_session_id")
                    ) {
                        zoomMessenger.getSessionById(searchInSelectedSessionId)?.let { session ->
                            if (session.isGroup) {
                                fileSearchFilterBuilder.setOnlyP2P(false)
                                fileSearchFilterBuilder.setSessionId(searchInSelectedSessionId)
                            } else {
                                fileSearchFilterBuilder.setOnlyP2P(true)
                                fileSearchFilterBuilder.setSenderJid(searchInSelectedSessionId)
                            }
                        }
                    }
                    // Sent-by-me takes precedence over a chosen sender; an empty jid or the anyone
                    // sentinel leaves the sender unset.
                    if (isSentByMe) {
                        fileSearchFilterBuilder.setSendbyId(it.jid)
                    } else if (!StringUtils.isEmptyOrNull(searchFilterParams.sentBySelectedJid)
                        && !StringUtils.isSameString(searchFilterParams.sentBySelectedJid, "search_member_selected_type_anyone_jid")
                    ) {
                        fileSearchFilterBuilder.setSendbyId(searchFilterParams.sentBySelectedJid)
                    }
                    // Starred is true only for the starred sentinel, which also skipped the
                    // session lookup above.
                    fileSearchFilterBuilder.setIsStarred(StringUtils.isSameString(searchInSelectedSessionId, "filter_selected_type_starred_session_id"))
                    val searchId = searchMgr.searchFilesContent(fileSearchFilterBuilder.build())
                    // A blank id counts as failure and falls through to return null.
                    if (!searchId.isNullOrBlank()) {
                        return searchId
                    }
                }
            }
        }
        return null
    }

    /***
     * WEB获取聊天文件列表
     */
    suspend fun webSearchFile(sortType: Int, isSentByMe: Boolean, searchParams: MMSearchFilterParams,
                              isSingleFile: Boolean, pageSize: Int, searchAfter: String = "",
                              sessionId: String, @Nullable parentId: String? = null, viewType: Int, isSearchWithChannel: Boolean = false,
                              isOnlySearchWithChannel: Boolean = false): FileFilterSearchResults? {

        // Each failure path resumes with an exception and then returns from the lambda, so later
        // steps never touch an already resumed continuation.
        return suspendCancellableCoroutine { continuation ->
            PTApp.getInstance().searchMgr?.let { searchMgr ->
                PTApp.getInstance().zoomMessenger?.let { zoomMessenger ->
                    val fileSearchFilterBuilder = FileSearchFilter.newBuilder()
                    if (isSingleFile) {
                        fileSearchFilterBuilder.setResourceType(1)
                    } else {
                        fileSearchFilterBuilder.setResourceType(0)
                    }

                    if (parentId != null && parentId.isNotBlank()) {
                        fileSearchFilterBuilder.setParentId(parentId)
                    }

                    // 根据视图类型和频道选项选择要搜索的频道类型
                    if (viewType == MODE_TWO) {
                        fileSearchFilterBuilder.addChannelType(1)
                    } else if (isSearchWithChannel) {
                        fileSearchFilterBuilder.addChannelType(3)
                        fileSearchFilterBuilder.addChannelType(5)
                    } else if (isOnlySearchWithChannel) {
                        fileSearchFilterBuilder.addChannelType(0)
                    } else {
                        fileSearchFilterBuilder.addChannelType(4)
                        fileSearchFilterBuilder.addChannelType(2)
                    }

                    fileSearchFilterBuilder.setSearchAfter(searchAfter)
                    fileSearchFilterBuilder.setPageSize(pageSize)
                    fileSearchFilterBuilder.setType(1)
                    fileSearchFilterBuilder.setSortType(sortType)
                    // MODE_ONE forces file type 2 and MODE_TWO forces 7, so the caller's fileType
                    // applies only to other view types, such as MODE_DEFAULT.
                    fileSearchFilterBuilder.fileType = when (viewType) {
                        MODE_ONE -> {
                            2
                        }
                        MODE_TWO -> {
                            7
                        }
                        else -> {
                            searchParams.fileType
                        }
                    }
                    fileSearchFilterBuilder.startTime = searchParams.startTime
                    fileSearchFilterBuilder.endTime = searchParams.endTime
                    if (!TextUtils.isEmpty(sessionId)
                        && !StringUtils.isSameString(sessionId, "filter_selected_type_all_session_id")
                        && !StringUtils.isSameString(sessionId, "filter_selected_type_starred_session_id")
                    ) {
                        zoomMessenger.getSessionById(sessionId)?.let { session ->
                            if (session.isGroup) {
                                fileSearchFilterBuilder.setOnlyP2P(false)
                                fileSearchFilterBuilder.setSessionId(sessionId)
                            } else {
                                fileSearchFilterBuilder.setOnlyP2P(true)
                                fileSearchFilterBuilder.setSenderJid(sessionId)
                            }
                        }
                    }
                    // Unlike searchFiles, a missing current user fails this call only when
                    // sent-by-me is requested.
                    if (isSentByMe) {
                        val myself = zoomMessenger.myself
                        myself?.let {
                            fileSearchFilterBuilder.setSendbyId(it.jid)
                        } ?: kotlin.run {
                            continuation.resumeWithException(Exception("myself is null"))
                            return@suspendCancellableCoroutine
                        }
                    } else if (!StringUtils.isEmptyOrNull(searchParams.sentBySelectedJid)
                        && !StringUtils.isSameString(searchParams.sentBySelectedJid, "search_member_selected_type_anyone_jid")
                    ) {
                        fileSearchFilterBuilder.setSendbyId(searchParams.sentBySelectedJid)
                    }
                    fileSearchFilterBuilder.setIsStarred(StringUtils.isSameString(sessionId, "filter_selected_type_starred_session_id"))

                    val searchId = searchMgr.searchFilesContent(fileSearchFilterBuilder.build())
                    // No listener is registered on this path, so nothing is left to clean up.
                    if (searchId.isNullOrBlank()) {
                        continuation.resumeWithException(Exception("request failed"))
                        return@suspendCancellableCoroutine
                    }

                    // Registered only after the id is known, because the listener filters
                    // responses by that id. The cancellation hook removes it, so a cancelled call
                    // leaves no listener attached to IMCallbackUI.
                    val listener = SearchFileResponseListener(searchId, continuation)
                    IMCallbackUI.getInstance().addListener(listener)
                    continuation.invokeOnCancellation {
                        IMCallbackUI.getInstance().removeListener(listener)
                    }
                }?: kotlin.run {
                    // Runs only when zoomMessenger is null, because the let block above ends with
                    // invokeOnCancellation and so never yields null.
                    continuation.resumeWithException(Exception("zoomMessenger is null"))
                }
            }?: kotlin.run {
                // Runs only when searchMgr is null; the inner chain always yields Unit otherwise.
                continuation.resumeWithException(Exception("searchMgr is null"))
            }
        }
    }


    /**
     * Bridges the callback-style search response to the suspended coroutine, holding the id to
     * match and the continuation to resume.
     */
    class SearchFileResponseListener(
        private val searchId: String?,
        private val continuation: CancellableContinuation<FileFilterSearchResults?>
    ) : IMCallbackUI.SimpleIMCallbackUIListener() {

        override fun Indicate_SearchFileResponse(
            searchId: String?,
            respCode: Int,
            searchResult: FileFilterSearchResults?
        ) {
            // Responses for another search id, or successful ones with no result, are ignored.
            // Only a matching response removes this listener and resumes the coroutine. A nonzero
            // code resumes it with an exception.
            if (searchId == this.searchId && (searchResult != null || respCode != 0)) {
                // Removing the listener before resuming stops a later response with the same id
                // from resuming the continuation a second time.
                IMCallbackUI.getInstance().removeListener(this)
                if (respCode == 0) {
                    continuation.resume(searchResult)
                } else {
                    // For example, respCode 5 fails the call with the message "result is 5,
                    // expecting 0".
                    continuation.resumeWithException(Exception("result is $respCode, expecting 0"))
                }
            }
        }
    }

    companion object {
        private const val TAG = "MMFileSearchRepository"
        /**
         * The MODE_ values are compared with webSearchFile's viewType; MODE_DEFAULT, like any
         * unlisted value, takes the default branches there.
         */
        const val MODE_DEFAULT = 0
        const val MODE_ONE = 1
        const val MODE_TWO = 2
        const val DEFAULT_PAGE_SIZE = 40
    }
}
