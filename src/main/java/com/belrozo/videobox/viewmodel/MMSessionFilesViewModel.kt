/*
 * Backs the file list of one chat session: it turns messenger and file-integration callbacks about
 * the current session into updates on FilesContentRepository, and runs paged web searches through
 * MMFileSearchRepository. The repository writes into the folder and file LiveData handed to it in
 * init. Mediator chains merge those lists into FileStorageItem lists, then into adapter rows with
 * month or letter headers and a loading footer, published as listResult. The paging state
 * (searchAfter, hasMoreFiles, canLoadMore) is shared by loadMore, continueSearch and
 * searchWithFilter. setFilterMode must run before setSessionId, because the default sort depends
 * on filterMode.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.belrozo.videobox.im.util.IMUtils
import com.belrozo.videobox.model.FileStorageItem
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.ptapp.SearchContentResultSortType
import com.belrozo.videobox.ptapp.ZoomMessengerUI
import com.belrozo.videobox.repository.FilesContentRepository
import com.belrozo.videobox.repository.MMFileSearchRepository
import com.belrozo.videobox.repository.other.Resource2
import com.belrozo.videobox.support.IdentityUtil
import com.belrozo.videobox.view.adapter.SessionFileAdapter
import com.belrozo.videobox.view.mm.MMSearchFilterParams
import com.belrozo.videobox.view.mm.MMZoomFile

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import us.zoom.androidlib.util.LocaleUtil
import us.zoom.androidlib.utils.StringUtils

/**
 * Uses sessionIdFlow, folderData, folder, loading, message and mutableErrorType from
 * MMFileStorageViewModel; every listener callback and search is scoped by sessionIdFlow.value.
 */
class MMSessionFilesViewModel : MMFileStorageViewModel() {

    companion object {
        private const val TAG = "MMSessionFilesViewModel"
    }

    /**
     * One repository per view model. setLiveData in init ties its writes to this class's folder
     * and file LiveData and to historyTimeFlow, so every listener callback surfaces through those
     * streams.
     */
    private val filesRepository = FilesContentRepository()

    /**
     * The final adapter rows. They are rebuilt whenever itemsLiveData or loadingLiveData changes,
     * and replaced by an error Resource2 that keeps the previous data when a search throws.
     */
    private val listResultLiveData = MediatorLiveData<Resource2<List<SessionFileAdapter.ListData.ListItem>>>()
    /**
     * Folders first, then files, as built by buildItems.
     */
    private val itemsLiveData = MediatorLiveData<List<FileStorageItem>>()
    /**
     * Posted true when a fresh reload starts and false when searchWithFilter returns or fails; it
     * feeds busy.
     */
    private val searchingLiveData = MutableLiveData<Boolean>()

    /**
     * The OR of searchingLiveData and the inherited loading, computed in updateBusy.
     */
    private val busyLiveData = MediatorLiveData<Boolean>()

    // Sorting types are different depending on whether it is displayed in the "All Files" or "Search Files" dimension page
    private val sortTypeFlow = MutableStateFlow(SearchContentResultSortType.MOST_RELEVANT)
    /**
     * Read-only view of the sort. toSortIndex turns it into the stored index 1, 2 or 3.
     */
    val sortType: StateFlow<SearchContentResultSortType> = sortTypeFlow

    /**
     * Stays -1 until NotifyOutdatedHistoryRemoved delivers a non-negative minTs; the repository
     * receives this flow in init.
     */
    private val historyTimeFlow = MutableStateFlow(-1L)

    // 上一次搜索返回的content，同一个查询条件下可以采用分页来获取全部的结果
    private var searchAfter = ""

    // 是否有更多的数据
    private var hasMoreFiles = true
    /**
     * Set from the returned cursor after non-crawl searches. A non-fresh loadMore continues while
     * either this or hasMoreFiles is true.
     */
    private var canLoadMore = true

    /**
     * Both lists are written by filesRepository and read by the itemsLiveData sources.
     */
    private val folderListLiveData = MutableLiveData<List<ZmFolder>>()
    private val fileListLiveData = MutableLiveData<List<MMZoomFile>>()

    /**
     * Drives the footer spinner. It is posted true before a non-fresh continueSearch and false at
     * the end of every searchWithFilter call that passes the blank-session check.
     */
    private val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * 0 selects the "All Files" sort rules in setSessionId. It also makes resetState start with
     * hasMoreFiles true and is passed on to webSearchFile.
     */
    private var filterMode = 0

    /**
     * Assigned to filterParamsLiveData in init, so the non-null assertions in continueSearch hold
     * before any setFilterParams call.
     */
    val defaultFilterParams = MMSearchFilterParams().apply {
        filtersType = 0
        fileType = 1
        ignoreSelectedSession = true
    }
    private val filterParamsLiveData = MutableLiveData<MMSearchFilterParams>()


    /**
     * Only selectFolder sets this, and only to true. Once set, root-node replies are ignored, and
     * fresh reloads search the chosen folder instead of calling checkFileStorageChannelAndUpdate.
     */
    private var folderSelected = false

    private val fileIntegrationListener =
        object : EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {
            // The root id is accepted only when it belongs to the current session, is non-empty
            // and no folder is chosen yet. For example, if the user picks a folder before the
            // reply arrives, the reply is dropped and does not overwrite folderData. postValue
            // lets the callback run off the main thread.
            override fun onGetRootNodeInfo(result: PTAppProtos.FileStorageGetRootNodeInfoResult?) {
                val sessionId = result?.sessionId
                val rootWebId = result?.rootNodeInfo?.rootNodeId
                if (sessionId == sessionIdFlow.value && !rootWebId.isNullOrEmpty()  // 成功继续往下走
                    && !folderSelected// 如果用户触发了目录切换要忽略;
                    && folderData.value?.id.isNullOrBlank() // 用户没有选中目录
                ) {
                    folderData.postValue(ZmFolder(rootWebId))
                }
            }
        }

    /**
     * Each handler forwards one messenger event to filesRepository. Most handlers skip events with
     * a non-zero result or a null id, and file ids go to removeFile together with a tag that names
     * the event.
     */
    private val messengerListener: ZoomMessengerUI.IZoomMessengerUIListener =
        object : ZoomMessengerUI.SimpleZoomMessengerUIListener() {

            override fun Indicate_FileActionStatus(
                action: Int,
                webFileId: String?,
                param2: String?,
                param3: String?,
                sessionId: String?,
                param5: String?
            ) {
                // Events for other sessions, or events without a file id, are ignored.
                if (sessionId == sessionIdFlow.value && webFileId != null) {
                    // 收到了pt中文件状态变化的通知，更新本地的数据库数据
                    handleFileActionStatus(action, webFileId)
                }
            }

            override fun onIndicateInfoUpdatedWithJID(jid: String) {
                if (jid.isEmpty()) {
                    return
                }
                // Every file owned by the updated jid is passed back to the repository, scoped to
                // the current session.
                val webFileIds = filesRepository.getWebIdsByOwnerJid(jid)
                filesRepository.updateOrAddOrDeleteContentFiles(webFileIds, sessionIdFlow.value)
            }

            override fun NotifyOutdatedHistoryRemoved(sessions: List<String>?, minTs: Long) {
                // Acts only when the removal lists the open session and minTs is non-negative; the
                // cutoff is published to historyTimeFlow before the session's stored files are
                // removed.
                if (sessions == null || sessions.isEmpty() || !sessions.contains(sessionIdFlow.value)) {
                    return
                }
                if (minTs < 0) {
                    return
                }
                // 历史记录已清除
                historyTimeFlow.value = minTs
                // 删除本地数据库的数据
                filesRepository.removeAllFiles(sessionIdFlow.value)
            }

            override fun Indicate_FileDeleted(reqID: String, webId: String?, result: Int) {
                if (result != 0) {
                    return
                }
                // The id is not checked against the current session, and it is deleted from both
                // tables because it may name either a file or a folder.
                if (webId != null) {
                    filesRepository.deleteContentFile(webId)
                    // 如果是文件夹，同步将文件夹删除
                    filesRepository.deleteContentFolder(webId)
                }
            }

            override fun Indicate_FileShared(
                reqID: String,
                webFileId: String?,
                sharee: String,
                newSession: String,
                newMsgXmppID: String,
                result: Int
            ) {
                if (result != 0) {
                    return
                }
                if (webFileId != null) {
                    filesRepository.removeFile(
                        webFileId,
                        sessionIdFlow.value,
                        "Indicate_FileShared"
                    )
                }
            }

            override fun Indicate_FileUnshared(reqId: String, webId: String?, result: Int) {
                if (result != 0) {
                    return
                }
                if (webId != null) {
                    filesRepository.removeFile(
                        webId,
                        sessionIdFlow.value,
                        "Indicate_FileUnshared"
                    )
                }
            }

            override fun Indicate_FileDownloaded(reqID: String, webId: String?, result: Int) {
                if (result != 0) {
                    return
                }
                if (webId != null) {
                    filesRepository.removeFile(
                        webId,
                        sessionIdFlow.value,
                        "Indicate_FileDownloaded"
                    )
                }
            }

            override fun Indicate_PreviewDownloaded(id: String, webId: String?, result: Int) {
                if (result != 0) {
                    return
                }
                if (webId != null) {
                    filesRepository.removeFile(
                        webId,
                        sessionIdFlow.value,
                        "Indicate_PreviewDownloaded"
                    )
                }
            }

            // Unlike the other handlers, this one does not check status or state, so every
            // progress event for a non-null id reaches removeFile.
            override fun FT_DownloadByFileID_OnProgress(
                reqId: String,
                fileId: String?,
                status: Int,
                percent: Int,
                state: Int
            ) {
                if (fileId != null) {
                    filesRepository.removeFile(
                        fileId,
                        sessionIdFlow.value,
                        "FT_DownloadByFileID_OnProgress"
                    )
                }
            }

            override fun Indicate_FileAttachInfoUpdate(
                reqID: String,
                webId: String?,
                result: Int
            ) {
                if (result != 0) {
                    return
                }
                if (webId != null) {
                    filesRepository.removeFile(
                        webId,
                        sessionIdFlow.value,
                        "Indicate_FileAttachInfoUpdate"
                    )
                }
            }

            // There is no result code here, so any non-null id is forwarded.
            override fun Indicate_NewFileSharedByOthers(webId: String?) {
                if (webId != null) {
                    filesRepository.removeFile(
                        webId,
                        sessionIdFlow.value,
                        "Indicate_NewFileSharedByOthers"
                    )
                }
            }

            override fun Indicate_QuerySessionFilesResponse(
                reqId: String,
                sid: String,
                errType: Int,
                crawlTs: MutableList<String>?,
                pageSize: Long,
                timeStamp: Long
            ) {
            }

            override fun Indicate_RenameFileResponse(
                errorType: Int,
                reqId: String,
                webFileId: String?,
                fileName: String
            ) {
                if (errorType != 0) {
                    return
                }
                if (webFileId != null) {
                    filesRepository.removeFile(
                        webFileId,
                        sessionIdFlow.value,
                        "Indicate_RenameFileResponse"
                    )
                }
            }

            override fun Indicate_ThirdPartyFileStorageEvent(resp: IMProtos.FileEventInfoRsp) {
                val sessionId = resp.sessionId
                // Events without a session or for another session are dropped. sortByName is
                // passed along with file nodes so that the repository sees whether name order is
                // active.
                if (sessionId.isNullOrBlank() || resp.sessionId != sessionIdFlow.value) {
                    return
                }
                val action = resp.action
                val sortByName = sortTypeFlow.value == SearchContentResultSortType.NAME_A_TO_Z
                when (action) {
                    // 添加
                    3 -> {
                        when (resp.nodetype) {
                            1 -> {
                                // 文件类型
                                filesRepository.removeFile(
                                    resp.fileId,
                                    sessionIdFlow.value,
                                    "ZoomMsgNotifyAction_AddFile", sortByName
                                )
                            }

                            2 -> {
                                // 文件夹类型
                                filesRepository.addFolder(resp.name, resp.fileId)
                            }
                        }
                    }

                    // 重命名
                    0 -> {
                        when (resp.nodetype) {
                            1 -> {
                                // 文件类型
                                filesRepository.removeFile(
                                    resp.fileId,
                                    sessionIdFlow.value,
                                    "ZoomMSGNotifyAction_RenameFile",
                                    sortByName
                                )
                            }

                            2 -> {
                                // 文件夹类型
                                filesRepository.renameFolder(resp.name, resp.fileId)
                            }
                        }
                    }

                    // 移动
                    15 -> {
                        // A move is applied only relative to the folder being shown. If that
                        // folder is the new parent, the file goes to removeFile. If it is the old
                        // parent, the id is deleted from both tables. For example, moving a file
                        // out of the open folder A into folder B matches originalParentId A and
                        // removes the file locally. Any other move is ignored.
                        val curFolder = folderData.value
                        if (curFolder == null || curFolder.id.isNullOrBlank()) {
                            return
                        }
                        if (curFolder.id == resp.parentId) {
                            filesRepository.removeFile(
                                resp.fileId,
                                sessionIdFlow.value,
                                "ZoomMSGNotifyAction_MoveFile",
                                sortByName
                            )
                        } else if (curFolder.id == resp.originalParentId) {
                            filesRepository.deleteContentFile(resp.fileId)
                            filesRepository.deleteContentFolder(resp.fileId)
                        }
                    }

                    // 删除
                    1 -> {
                        // Node type 1 deletes a file row and node type 2 deletes a folder row;
                        // other node types do nothing.
                        when (resp.nodetype) {
                            1 -> {
                                filesRepository.deleteContentFile(resp.fileId)
                            }

                            2 -> {
                                filesRepository.deleteContentFolder(resp.fileId)
                            }
                        }
                    }

                    // 编辑
                    7 -> {
                        when (resp.nodetype) {
                            1 -> {
                                // 文件类型
                                filesRepository.removeFile(
                                    resp.fileId,
                                    sessionIdFlow.value,
                                    "ZoomMsgNotifyAction_EditFile",
                                    sortByName
                                )
                            }
                        }
                    }
                }
            }

        }

    /**
     * Decides from the stored copy of the file how to react to a status change. If the file is not
     * stored, the id is still passed to deleteContentFile. Action 1 deletes. Action 2 keeps the
     * file, through removeFile, only if one of its shareAction entries names the current session
     * as sharee; otherwise it deletes it. Any other action goes to removeFile.
     */
    private fun handleFileActionStatus(action: Int, webFileId: String) {
        val fileInDb = filesRepository.getFileByWebId(webFileId)
        if (fileInDb == null) {
            filesRepository.deleteContentFile(webFileId)
            return
        }
        when (action) {
            1 -> {
                filesRepository.deleteContentFile(webFileId)
            }

            2 -> {
                var isSharedToCurrentSession = false
                // 遍历查找是否存在当前会话的jid
                for (shareInfo in fileInDb.shareAction) {
                    if (StringUtils.isSameString(shareInfo.sharee, sessionIdFlow.value)) {
                        isSharedToCurrentSession = true
                        break
                    }
                }
                if (isSharedToCurrentSession) {
                    filesRepository.removeFile(
                        webFileId,
                        sessionIdFlow.value,
                        "onIndicateFileActionStatus 1"
                    )
                } else {
                    filesRepository.deleteContentFile(webFileId)
                }
            }

            else -> {
                filesRepository.removeFile(
                    webFileId,
                    sessionIdFlow.value,
                    "onIndicateFileActionStatus 2"
                )
            }
        }
    }

    /**
     * Order matters: the listeners register first, then the default filter is set synchronously,
     * then the repository is wired before the mediators subscribe. viewModelScope launches on the
     * main dispatcher, where addSource and the setValue in buildItemsWithHeaders must run.
     */
    init {
        ZoomMessengerUI.getInstance().addListener(messengerListener)
        EmbeddedFileIntegrationUICallback.getInstance().addListener(fileIntegrationListener)
        filterParamsLiveData.value = defaultFilterParams

        filesRepository.setLiveData(folderListLiveData, fileListLiveData, historyTimeFlow)

        viewModelScope.launch {
            // Each source joins its new value with the latest value of the other list. The other
            // list may still be null, which buildItems treats as empty.
            itemsLiveData.addSource(folderListLiveData) {
                val items = buildItems(it, fileListLiveData.value)
                itemsLiveData.postValue(items)
            }
            itemsLiveData.addSource(fileListLiveData) {
                val items = buildItems(folderListLiveData.value, it)
                itemsLiveData.postValue(items)
            }
            // 根据sortType走不同的加字母分组
            listResultLiveData.addSource(itemsLiveData) { items ->
                buildItemsWithHeaders(items, loadingLiveData.value)
            }
            // A loading change only rebuilds the rows, so that the footer shows the new spinner
            // state.
            listResultLiveData.addSource(loadingLiveData) { isLoading ->
                buildItemsWithHeaders(itemsLiveData.value, isLoading)
            }
            busyLiveData.addSource(searchingLiveData) { isSearching ->
                updateBusy(isSearching, loading.value)
            }
            // A null value on either side counts as false in updateBusy.
            busyLiveData.addSource(loading) { isLoading ->
                updateBusy(isSearching = searchingLiveData.value, isLoading = isLoading)
            }
        }
    }

    override fun onCleared() {
        // Both listener registries are singletons, so without these calls the cleared view model
        // would keep receiving callbacks and writing to its repository.
        ZoomMessengerUI.getInstance().removeListener(messengerListener)
        EmbeddedFileIntegrationUICallback.getInstance().removeListener(fileIntegrationListener)
        super.onCleared()
    }

    val busy: LiveData<Boolean> get() = busyLiveData
    /**
     * Returns isSessionValid for the current session id; setSessionId uses the result to choose
     * between the two "All Files" sort rules.
     */
    fun isSelfSession(): Boolean {
        return isSessionValid(sessionIdFlow.value)
    }

    /**
     * The stored sort index is mapped per page. With index 1 stored, both a self session and
     * another session get MOST_RECENTLY_ADDED. With index 3, both get NAME_A_TO_Z. In search mode only 2 keeps MOST_RELEVANT. filterMode must already be set
     * before this runs.
     */
    override fun setSessionId(sessionId: String) {
        // The base class call comes first, so that isSelfSession reads the new id.
        super.setSessionId(sessionId)
        // 使用默认的排序类型
        val isMyself = isSelfSession()
        // Reads the index that continueSearch stored last.
        val sortIndex = IMUtils.getAllFilesSortType()
        when (filterMode) {
            0 -> {
                // 如果是"All Files"维度页的sortType
                if (isMyself) {  // 如果是跟自己的会话
                    if (sortIndex == 1) { // 如果是时间，则显示为时间
                        sortTypeFlow.value = SearchContentResultSortType.MOST_RECENTLY_ADDED
                    } else { // 其他都为名称
                        sortTypeFlow.value = SearchContentResultSortType.NAME_A_TO_Z
                    }
                } else {  // 非跟自己的会话
                    if (sortIndex == 3) { // 如果是名称，则显示为名称
                        sortTypeFlow.value = SearchContentResultSortType.NAME_A_TO_Z
                    } else { // 其他都为added date
                        sortTypeFlow.value = SearchContentResultSortType.MOST_RECENTLY_ADDED
                    }
                }
            }

            else -> {
                // 如果是"Search Files"维度页的sortType
                if (sortIndex == 2) { // 如果是相关性，则显示为相关性
                    sortTypeFlow.value = SearchContentResultSortType.MOST_RELEVANT
                } else { // 其他则显示为added date
                    sortTypeFlow.value = SearchContentResultSortType.MOST_RECENTLY_ADDED
                }
            }
        }
    }

    /**
     * 调用接口去搜索文件
     */
    fun continueSearch(nodeId: String?) {
        // 获取webSessionId
        if (sessionIdFlow.value.isBlank()) {
            // With no session, nothing is stored or searched.
            return
        }
        // 确定排序方式
        val sortType = this.sortType.value
        // Every search persists the current sort, so the next setSessionId starts from it.
        val sortTypeInInt = toSortIndex(sortType)
        IMUtils.setAllFilesSortType(sortTypeInInt)  // 在All files分区记录排序规则
        // hasMoreFiles becomes the isCrawl argument. It is forced false when no node is given or
        // any filter is active; otherwise it keeps the value from resetState or from the last
        // crawl. For example, a fresh reload in mode 0 with no filters and node "x" crawls,
        // because resetState set the flag true.
        if (nodeId.isNullOrBlank()) {
            hasMoreFiles = false
        } else {
            // 有过滤条件时不再分页查询
            if (filterParamsLiveData.value!!.filtersCount > 0) {
                hasMoreFiles = false
            }
        }
        // 开启搜索
        viewModelScope.launch {
            // Reads the params inside the coroutine, so a setFilterParams call that lands first is
            // the one used.
            val filterParams = filterParamsLiveData.value!!
            searchWithFilter(
                sessionIdFlow.value,
                filterParams,
                hasMoreFiles,
                searchAfter,
                sortTypeInInt,
                nodeId
            )
        }
    }

    /**
     * 删除文件
     * @param fileId 文件id
     */
    fun deleteFile(fileId: String) {
        // The blank check and the network check run inside the coroutine. With no messenger or no
        // file manager, the call returns without a message. With a poor connection, NO_NETWORK is
        // posted.
        viewModelScope.launch {
            if (fileId.isBlank()) {
                return@launch
            }

            val zoomMessenger = PTApp.getInstance().zoomMessenger ?: return@launch
            if (!zoomMessenger.isConnectionGood) {
                mutableErrorType.postValue(MMFileStorageViewModel.Companion.CommonErrorType.NO_NETWORK)
                return@launch
            }
            val zoomFileContentMgr = PTApp.getInstance().zoomFileContentMgr ?: return@launch
            val delRequestId = zoomFileContentMgr.deleteFile(
                filesRepository.getFileByWebId(fileId),
                sessionIdFlow.value
            )
            // A blank request id counts as failure. Otherwise the local row is deleted at once,
            // without waiting for Indicate_FileDeleted.
            if (delRequestId.isNullOrBlank()) {
                mutableErrorType.postValue(MMFileStorageViewModel.Companion.CommonErrorType.DELETE_ERROR)
            } else {
                filesRepository.deleteContentFile(fileId)
            }
        }
    }

    /**
     * Removes only the local row; no server request is made.
     */
    fun removeWebFile(webFileID: String) {
        filesRepository.deleteContentFile(webFileID)
    }

    val listResult: LiveData<Resource2<List<SessionFileAdapter.ListData.ListItem>>>
        get() = listResultLiveData

    val filterParams: LiveData<MMSearchFilterParams> get() = filterParamsLiveData

    /**
     * Null when the messenger or its own-user record is missing.
     */
    val myJid: String?
        get() = PTApp.getInstance().zoomMessenger?.myself?.jid

    /**
     * The inverse of the indexes read in setSessionId: name is 3, relevance is 2, recently added
     * is 1.
     */
    private fun toSortIndex(sortType: SearchContentResultSortType) = when (sortType) {
        SearchContentResultSortType.NAME_A_TO_Z -> {
            3
        }

        SearchContentResultSortType.MOST_RELEVANT -> {
            2
        }

        SearchContentResultSortType.MOST_RECENTLY_ADDED -> {
            1
        }
    }.let { IdentityUtil.identity(it) }

    /**
     * 重置一下标志位
     */
    private fun resetState() {
        // Clears the cursor, lets crawling start only in mode 0 and allows further pages. The
        // empty lists it posts make the mediators publish an empty row list with no footer.
        searchAfter = ""
        hasMoreFiles = filterMode == 0
        canLoadMore = true

        folderListLiveData.postValue(emptyList())
        fileListLiveData.postValue(emptyList())
    }

    /**
     * sortType被修改的回调函数
     */
    fun setSortType(type: SearchContentResultSortType) {
        // A fresh reload follows, so results are fetched again in the new order; the new sort is
        // persisted when continueSearch next runs.
        sortTypeFlow.value = type
        loadMore("sort type changed", true)
    }

    /**
     * 以某一个folder的id作为查询依据
     */
    fun selectFolder(folder: ZmFolder) {
        // This does not reload by itself. Setting folderSelected stops a later root-node reply
        // from replacing the chosen folder.
        folderSelected = true
        folderData.value = folder
    }

    /**
     * Runs on the IO dispatcher. A fresh reload resets paging, marks searching and either searches
     * the chosen folder or restarts the storage update. A non-fresh call continues only if a flag
     * allows it and folder.value has an id. continueSearch then launches its own coroutine on
     * viewModelScope.
     */
    fun loadMore(reason: String, isFreshReload: Boolean) {
        if (sessionIdFlow.value.isBlank()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            if (isFreshReload) {
                // 清空所有条件
                resetState()
                searchingLiveData.postValue(true)
                if (folderSelected) {
                    folder.value?.id?.let {
                        continueSearch(it)
                    }
                } else {
                    // 重新请求整个更新流程
                    checkFileStorageChannelAndUpdate()
                }
            } else {
                // 继续加载更多的逻辑
                if (hasMoreFiles || canLoadMore) {
                    loadingLiveData.postValue(true)
                    folder.value?.id?.let { continueSearch(it) }
                }
            }
        }
    }

    /**
     * Fetches one page of results. A null result or any exception falls into the catch, which
     * clears searching and republishes the last rows as an error.
     */
    private suspend fun searchWithFilter(
        webSessionId: String,
        filterParams: MMSearchFilterParams,
        isCrawl: Boolean,
        searchAfter: String,
        sortType: Int,
        parentId: String? = null
    ) {
        // 判空
        if (webSessionId.isBlank()) {
            return
        }
        try {
            // 获取返回结果，并且返回给UI
            val repository = MMFileSearchRepository()
            val results = repository.webSearchFile(
                sortType,
                false,
                filterParams,
                isCrawl,
                40,
                searchAfter,
                webSessionId,
                parentId,
                filterMode,
                folderSelected,
                message.value.isNullOrBlank()
            )!!
            // 搜索结束，关闭加载动画
            searchingLiveData.postValue(false)
            // The cursor is kept for the next page of the same query.
            this.searchAfter = results.searchAfter
            // 找完所有的没加载完的页之前，继续往下走
            var isContinueQuery =
                results.searchAfter.isNullOrBlank() && isCrawl
            // A crawl stores folders from the results; a non-crawl search stores files, and passes
            // whether fileType is 2.
            if (isCrawl) {
                hasMoreFiles = (!results.searchAfter.isBlank())
                // 直接将返回的数据更新到数据库
                filesRepository.addFoldersFromSearchResults(results.searchResultList)
            } else {
                // 如果是加载文件列表，可能用户会持续加载，这里保存切片
                canLoadMore = (!results.searchAfter.isBlank())
                // 直接将返回的数据更新到数据库
                filesRepository.updateFilesFromSearchResults(
                    results,
                    webSessionId,
                    filterParams.fileType == 2
                )
            }
            // 继续加载
            if (isContinueQuery) {
                loadMore("auto loading files", false)
            }
        } catch (e: Exception) {
            searchingLiveData.postValue(false)
            listResultLiveData.postValue(
                Resource2.error<List<SessionFileAdapter.ListData.ListItem>>(
                    listResultLiveData.value?.message
                        ?: "load failed", listResultLiveData.value?.data
                )
            )
        }
        // Runs after both success and failure, so the footer spinner always stops.
        loadingLiveData.postValue(false)
    }

    /**
     * Turns items into adapter rows: a header (viewType 0), an item (1) and a trailing footer (2).
     * Headers are added the first time their key appears, so they group items only if the items
     * arrive in the matching order.
     */
    private fun buildItemsWithHeaders(
        items: List<FileStorageItem>?,
        isLoading: Boolean? = false
    ) {
        val list = ArrayList<SessionFileAdapter.ListData.ListItem>()
        val items = items ?: emptyList()
        val sortTypeValue = sortTypeFlow.value
        when (sortTypeValue) {
            // 日期排序
            SearchContentResultSortType.MOST_RECENTLY_ADDED -> {
                // Folders get no header. Each file is grouped by the month of its latest share
                // time in this session. For example, two files from one month followed by one from
                // an earlier month give header, file, file, header, file.
                val groupHeaders = HashSet<String>()
                items.forEach { item ->
                    if (item.isFolder) {
                        list.add(
                            SessionFileAdapter.ListData.ListItem(
                                viewType = 1,
                                item = item
                            )
                        )
                        return@forEach
                    }
                    val file = item.mmFile!!
                    val formattedTimeValue =
                        file.getLastedShareTime(sessionIdFlow.value)
                    val headerTitle = formatMonth(formattedTimeValue)
                    if (groupHeaders.add(headerTitle)) {
                        list.add(
                            SessionFileAdapter.ListData.ListItem(
                                viewType = 0,
                                headerTitle = headerTitle
                            )
                        )
                    }
                    list.add(
                        SessionFileAdapter.ListData.ListItem(
                            viewType = 1,
                            item = item
                        )
                    )
                }
            }

            // 名称排序
            SearchContentResultSortType.NAME_A_TO_Z -> {
                // Headers are only the ASCII letters A to Z, each shown once. For example,
                // "apple", "Avocado", "beta" give A, apple, Avocado, B, beta. Folders, blank names
                // and names starting with any other character are listed without a header.
                val nameGroupHeaders = HashMap<Char, Boolean>().apply {
                    for (c in 'A'..'Z') {
                        put(c, false)
                    }
                }
                items.forEach { item ->
                    val fileName = item.name
                    if (!item.isFolder && !fileName.isBlank() && isAsciiLetter(fileName[0])) {
                        val headerTitle = fileName[0].uppercaseChar()
                        if (nameGroupHeaders.containsKey(headerTitle)
                            && !nameGroupHeaders[headerTitle]!!
                        ) {
                            nameGroupHeaders[headerTitle] = true
                            list.add(
                                SessionFileAdapter.ListData.ListItem(
                                    viewType = 0,
                                    headerTitle = headerTitle.toString()
                                )
                            )
                        }
                    }
                    list.add(
                        SessionFileAdapter.ListData.ListItem(
                            viewType = 1,
                            item = item
                        )
                    )
                }
            }

            // 相关性，不分组
            SearchContentResultSortType.MOST_RELEVANT -> {
                items.forEach { item ->
                    list.add(
                        SessionFileAdapter.ListData.ListItem(
                            viewType = 1,
                            item = item
                        )
                    )
                }
            }
        }.let { IdentityUtil.identity(it) }
        // An empty list gets no footer, so "no results" stays an empty list.
        if (list.size > 0) {
            list.add(
                SessionFileAdapter.ListData.ListItem(
                    viewType = 2,
                    footerIsLoading = isLoading ?: false
                )
            )
        }
        // setValue requires the main thread, which holds because this is only called from the
        // mediator callbacks.
        listResultLiveData.value = Resource2.success(list)
    }

    private fun formatMonth(timestamp: Long): String {
        val locale = LocaleUtil.getLocale()
        // The pattern gives year and month without a leading zero, such as year-3 for the third
        // month. A new formatter is made on each call, and the locale comes from LocaleUtil.
        val format = SimpleDateFormat("yyyy-M", locale)
        return format.format(Date(timestamp))
    }

    /**
     * Posting rather than setting lets this be called from any thread.
     */
    private fun updateBusy(isSearching: Boolean?, isLoading: Boolean?) {
        busyLiveData.postValue(
            (isSearching ?: false) || (isLoading
                ?: false)
        )
    }

    /**
     * Folders come first, then files. Each file is tagged with the session id current at build
     * time, which buildItemsWithHeaders later uses for share times.
     */
    private fun buildItems(folders: List<ZmFolder>?, files: List<MMZoomFile>?): List<FileStorageItem> {
        return mutableListOf<FileStorageItem>().apply {
            if (folders != null) {
                for (zmFolder in folders) {
                    val item = FileStorageItem(
                        webId = zmFolder.id,
                        isFolder = true,
                        mmFolder = zmFolder
                    )
                    add(item)
                }
            }
            if (files != null) {
                for (mmZoomFile in files) {
                    val webId = mmZoomFile.webID
                    val sessionId = sessionIdFlow.value
                    val item = FileStorageItem(
                        webId = webId,
                        isFolder = false,
                        mmFile = mmZoomFile,
                        sessionId = sessionId
                    )
                    add(item)
                }
            }
        }
    }

    fun setFilterParams(filterParams: MMSearchFilterParams) {
        // Replaces the filters and starts a fresh reload. continueSearch then disables paging
        // whenever filtersCount is above zero.
        filterParamsLiveData.value = filterParams
        loadMore("setFilterParamsAndReload", true)
    }

    /** Name order is offered on the all-files page (mode 0); the search pages offer relevance. */
    fun isSortByNameEnabled(): Boolean = filterMode == 0

    // 设置过滤模式
    fun setFilterMode(filterMode: Int) {
        this.filterMode = filterMode
    }

    /**
     * ASCII only: a name starting with an accented letter or a digit gets no letter header.
     */
    private fun isAsciiLetter(c: Char): Boolean {
        return c in 'a'..'z' || c in 'A'..'Z'
    }
}
