/*
 * Adds thread-screen actions to the file storage ViewModel: deleting a file, re-running the
 * channel check, and copying a pending OAuth link from the message into an input value for the UI.
 * The repository calls run in viewModelScope and report through the inherited
 * processFileStorageResponse.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.belrozo.videobox.viewmodel.wrapper.ValueWrapper

import kotlinx.coroutines.launch

class MMThreadsFragmentViewModel : MMFileStorageViewModel() {
    companion object {
        private const val TAG = "MMThreadsFragmentViewModel"
    }

    private val inputValue = MutableLiveData<ValueWrapper<String>>()

    init {
        inputValue.value = ValueWrapper("")
    }

    // 删除文件相关方法
    fun deleteFile(sessionId: String, nodeId: String) {
        viewModelScope.launch {
            try {
                // isCommon is true because deletion returns no node ID; any exception, including a
                // null result, is swallowed and leaves errorType and message unchanged.
                val baseResult = getRepository().deleteFile(sessionId, nodeId)!!
                processFileStorageResponse(baseResult.reqId,
                    baseResult.retCode.toInt(),
                    baseResult.errorMessage,
                    baseResult.oauthLink,
                    null,
                    true)
            } catch (e: Exception) {
                // 删除失败时忽略异常
            }
        }
    }

    // 检查授权状态
    fun checkAuthorization() {
        viewModelScope.launch {
            checkFileStorageChannelAndUpdate()
        }
    }

    /**
     * Returns true when no link is pending; otherwise posts the message, which holds the resolved
     * OAuth link, into inputValue and returns false.
     */
    fun updateInputValue():Boolean {
        // 检查 message 中的授权链接
        if (getMessage().value.isNullOrBlank()) {
            return true
        } else {
            inputValue.postValue(ValueWrapper(getMessage().value ?: ""))
        }
        return false
    }

    fun getInputValue(): LiveData<ValueWrapper<String>> = inputValue
}
