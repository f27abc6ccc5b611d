/*
 * Keeps the state for browsing a third-party file storage channel: the root folder, a loading
 * flag, a message holding a resolved OAuth link, and an error type mapped from server return
 * codes. A caller sets the session ID first. checkFileStorageChannelAndUpdate then validates it
 * and either posts a fallback folder or runs fetchRootNodeInfo. fetchRootNodeInfo prefers the
 * repository cache, and otherwise queries the network and routes the result through
 * processFileStorageResponse. An auth callback registered at construction clears the message after
 * a successful authorization.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback
import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.repository.EmbeddedFileIntegrationRepository
import com.belrozo.videobox.repository.FileStorageHelper
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel.Companion.CommonErrorType

import kotlinx.coroutines.flow.MutableStateFlow

open class MMFileStorageViewModel : ViewModel() {
    companion object {
        private const val TAG = "MMFileStorageViewModel"

        /**
         * Maps numeric return codes from the file storage backend to named errors; getByErrorCode
         * searches the constants in declaration order, so if two shared a code the first declared
         * would win.
         */
        enum class CommonErrorType(private val errorCode: Int) {
            // 网络相关
            NO_NETWORK(-50),            // 断网

            // 文件浏览删除相关
            DELETE_ERROR(-25),

            // 通用错误码
            NO_ERROR(0),                // 没有错误
            UNKNOWN_ERROR(-1),          // 未知错误
            NO_PERMISSION(4011),        // 没有权限
            APP_DISABLED_BY_ADMIN(4038),// 管理员禁用应用
            APP_DISABLED_BY_ZOOM(4039),
            APP_NOT_FOUND(4041),        // 应用程序不存在
            RESOURCE_NOT_EXIST(4044),   // 资源未找到
            RESOURCE_CONFLICTS(4091),   // 资源冲突
            SYSTEM_BUSY(10011),         // 系统繁忙

            // 业务相关
            FILE_INTEGRATION_ERROR_NEED_OAUTH(40300),     // 需要 OAuth 授权
            FILE_INTEGRATION_ERROR_FILE_NOT_FOUND(30003), // 文件未找到
            FILE_INTEGRATION_ERROR_NAME_EXISTED(30004),   // 名称已存在
            FILE_INTEGRATION_ERROR_FILE_IS_OPENING(30006); // 文件正在打开

            fun getErrorCode(): Int = errorCode

            companion object {
                // 找不到对应错误码时返回 UNKNOWN_ERROR
                fun getByErrorCode(errorCode: Int): CommonErrorType {
                    // Example: 4044 resolves to RESOURCE_NOT_EXIST, while an unlisted code such as
                    // 12345 falls back to UNKNOWN_ERROR.
                    return CommonErrorType.values().find { it.getErrorCode() == errorCode }
                        ?: CommonErrorType.UNKNOWN_ERROR
                }
            }
        }
    }

    private val repository = EmbeddedFileIntegrationRepository()
    private val helper = FileStorageHelper()

    // 当前会话 ID
    private val sessionId = MutableStateFlow("")

    // 错误类型统一管理
    private val errorType = MutableLiveData<CommonErrorType>().apply {
        // Seeded with NO_ERROR so observers receive a value before any response arrives.
        value = CommonErrorType.NO_ERROR
    }
    /**
     * Starts at 0 and is overwritten in init with the repository's current storage type.
     */
    private val statusCode = MutableLiveData<Int>().apply {
        value = 0
    }

    // 其他数据
    @JvmField protected val folder = MutableLiveData<ZmFolder?>()
    @JvmField protected val message = MutableLiveData<String?>()
    @JvmField protected val loading = MutableLiveData<Boolean>()

    // 授权回调监听器
    private val authListener =
        object : EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {
            override fun onAuthResult(fileStorageAuthResult: PTAppProtos.FileStorageAuthResult?) {
                // Only a non-null, successful auth result clears the message, which drops the
                // pending OAuth link; a failed result leaves it as it was.
                if (fileStorageAuthResult != null && fileStorageAuthResult.result) {
                    message.postValue(null)
                }
            }
        }

    init {
        // Registered here and paired with the removal in onCleared.
        EmbeddedFileIntegrationUICallback.getInstance().addListener(authListener)
        statusCode.value = repository.getCurrentFileStorageType()

    }

    /**
     * loading goes true first; fetchRootNodeInfo or the fallback branch posts it back to false.
     */
    suspend fun checkFileStorageChannelAndUpdate() {
        loading.postValue(true)
        // Reads the current session ID, so setSessionId must run first; a blank or non-third-party
        // session skips the network and posts the fallback folder.
        if (isSessionValid(sessionId.value)) {
            fetchRootNodeInfo()
        } else {
            folder.postValue(ZmFolder("", null, true))
            loading.postValue(false)
        }
    }

    protected fun getRepository(): EmbeddedFileIntegrationRepository = repository

    fun getErrorType(): LiveData<CommonErrorType> = errorType

    fun getStatusCode(): LiveData<Int> = statusCode

    protected val mutableErrorType: MutableLiveData<CommonErrorType> get() = errorType

    protected val folderData: MutableLiveData<ZmFolder?> get() = folder

    protected fun getMessageData(): MutableLiveData<String?> = message

    fun getFolder(): LiveData<ZmFolder?> = folder

    fun getMessage(): LiveData<String?> = message

    protected val sessionIdFlow: MutableStateFlow<String> get() = sessionId

    fun getLoading(): LiveData<Boolean> = loading

    override fun onCleared() {
        EmbeddedFileIntegrationUICallback.getInstance().removeListener(authListener)
        super.onCleared()
    }

    fun isSessionValid(sessionId: String?): Boolean {
        if (sessionId == null || sessionId.isBlank()) {
            return false
        }
        // A null or blank ID is rejected before the helper is consulted.
        return helper.is3rdFileStorageChannel(sessionId)
    }

    open fun setSessionId(sessionId: String) {
        this.sessionId.value = sessionId
    }

    internal suspend fun fetchRootNodeInfo() {
        // 先检查缓存
        val cachedInfo = repository.getCachedRootNodeInfo(sessionId.value)
        // A cache hit posts the root folder without touching errorType or message, so they keep
        // whatever earlier responses set.
        if (cachedInfo != null) {
            folder.postValue(ZmFolder(cachedInfo.rootNodeId))
            loading.postValue(false)
            return
        }

        // 异步请求根节点信息
        try {
            // A null network result throws at the non-null assertion and goes to the catch block,
            // which posts the fallback folder as it does for any other exception.
            val rootNodeInfoResult = repository.getRootNodeInfoFromNetwork(sessionId.value)!!
            // Passes isCommon as false, so a zero retCode counts as success only when the root
            // node ID is non-blank.
            processFileStorageResponse(rootNodeInfoResult.baseResult.reqId,
                rootNodeInfoResult.baseResult.retCode.toInt(),
                rootNodeInfoResult.baseResult.errorMessage,
                rootNodeInfoResult.baseResult.oauthLink,
                rootNodeInfoResult.rootNodeInfo.rootNodeId,
                false)
            // 调用后继续处理根节点信息
            if (rootNodeInfoResult.baseResult.retCode == 0L) {
                folder.postValue(ZmFolder(rootNodeInfoResult.rootNodeInfo.rootNodeId))
            } else {
                folder.postValue(ZmFolder("", null, true))
            }
        } catch (e: Exception) {
            folder.postValue(ZmFolder("", null, true))
        }

        // Reached on every non-cache path, including after an exception, so loading ends false
        // here.
        loading.postValue(false)

    }

    /**
     * Success needs a zero retCode and no OAuth link; for example, retCode 0 with no link and
     * nodeId "r1" posts NO_ERROR and clears the message.
     */
    fun processFileStorageResponse(reqId: String,
                                   retCode: Int,
                                   errorMessage: String? = null,
                                   oauthLink: String? = null,
                                   nodeId: String? = null,
                                   isCommon: Boolean = false) {
        // retCode 为 0 且 oauthLink 为空时才视为成功
        if (retCode == 0 && oauthLink.isNullOrBlank()) {
            // A zero retCode with a blank nodeId is still reported as UNKNOWN_ERROR unless the
            // call is a common operation that returns no node.
            if (isCommon || !nodeId.isNullOrBlank()) {
                // 处理成功
                message.postValue(null)
                errorType.postValue(CommonErrorType.NO_ERROR)
            } else {
                errorType.postValue(CommonErrorType.UNKNOWN_ERROR)
            }
        } else {
            // 处理错误
            if (oauthLink.isNullOrBlank()) {
                message.postValue(null)
            } else {
                // The message carries the resolved OAuth link, or an empty string if it cannot be
                // resolved; a failure without a link clears the message instead.
                message.postValue(resolveUrl(oauthLink))
            }
            // Example: retCode 40300 with a link posts the resolved link and
            // FILE_INTEGRATION_ERROR_NEED_OAUTH.
            errorType.postValue(CommonErrorType.getByErrorCode(retCode))
        }
    }


    fun resolveUrl(relativeUrl: String): String {
        // Blank input returns an empty string without calling the repository, and a null from
        // getCorrectLink also becomes an empty string.
        if (relativeUrl.isBlank()) return ""
        return repository.getCorrectLink(relativeUrl) ?: ""
    }
}
