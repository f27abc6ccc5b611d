/*
 * Converts a group chat into a channel by renaming it through the messenger and reports the
 * outcome as LiveData. setGroupId must be called first: it stores the group id that both the
 * rename and the listener filter read, and posts a display name. convertToChannelWithName posts
 * loading, rejects names already in use, then requests the property change. Success or a failure
 * code arrives later through the messenger listener, which is registered at construction and
 * removed in onCleared.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.ptapp.ZoomMessengerUI
import com.belrozo.videobox.ptapp.mm.GroupAction
import com.belrozo.videobox.repository.livedata.setError
import com.belrozo.videobox.repository.livedata.setLoading
import com.belrozo.videobox.repository.livedata.setSuccess
import com.belrozo.videobox.repository.other.Resource
import com.belrozo.videobox.repository.other.ResourceData
import kotlinx.coroutines.launch
import us.zoom.androidlib.utils.StringUtils
import us.zoom.videomeetings.R

class MMConvertToChannelViewModel : ViewModel() {
    /**
     * Data is never set on success; an error message is either a resource ID, a group action code
     * or the literal 10, each as a string.
     */
    private val _convertResult = MutableLiveData<Resource<ResourceData<String>>>()
    val convertResult: LiveData<Resource<ResourceData<String>>>
        get() = _convertResult

    private val _groupNameData = MutableLiveData<String>()
    val groupNameData: LiveData<String>
        get() = _groupNameData

    private val _chatTopicNameData = MutableLiveData<String>()
    val chatTopicNameData: LiveData<String>
        get() = _chatTopicNameData

    /**
     * Empty until setGroupId runs, and while it is blank modifyGroupName rejects any rename.
     */
    private var mGroupId: String = ""

    private val listener: ZoomMessengerUI.IZoomMessengerUIListener =
        object : ZoomMessengerUI.SimpleZoomMessengerUIListener() {
            // Only events for the current group started by the signed-in user update the result;
            // events from other users or groups are ignored, as are all events when there is no
            // messenger or no self.
            override fun onGroupAction(groupAction: Int, action: GroupAction, errorCode: String?) {
                if (!StringUtils.isSameString(action.groupId, mGroupId)) {
                    return
                }
                PTApp.getInstance().zoomMessenger?.myself?.let {
                    if (!StringUtils.isSameString(it.jid, action.actionOwnerId)) {
                        return
                    }
                    // 0 means the action succeeded; any other value is reported as the error
                    when (groupAction) {
                        0 -> {
                            _convertResult.setSuccess()
                        }
                        else -> {
                            _convertResult.setError(groupAction.toString())
                        }
                    }
                }
            }
        }

    init {
        ZoomMessengerUI.getInstance().addListener(listener)
    }

    /**
     * For a group with a topic, returns its display name and also posts it to chatTopicNameData;
     * otherwise returns the helper's name list text, with null turned into an empty string. No
     * messenger or no group gives an empty string and leaves chatTopicNameData unchanged.
     */
    private fun resolveGroupName(): String {
        PTApp.getInstance().zoomMessenger?.let { zoomMessenger ->
            val group = zoomMessenger.getGroupById(mGroupId)
            group ?: return ""
            if (group.hasChatTopic()) {
                val groupDisplayName = group.getGroupDisplayName(null) ?: ""
                _chatTopicNameData.postValue(groupDisplayName)
                return groupDisplayName
            }
            var result  = group.getChatTopicDisplayNameListHelper(true, 3)
            if (result == null) {
                result = ""
            }
            return result
        }
        return ""
    }

    override fun onCleared() {
        ZoomMessengerUI.getInstance().removeListener(listener)
        super.onCleared()
    }

    fun setGroupId(groupId: String) {
        mGroupId = groupId
        // The name is resolved synchronously here and only the result is posted.
        _groupNameData.postValue(resolveGroupName())
    }

    fun convertToChannelWithName(name: String) {
        viewModelScope.launch {
            // Loading is posted before any check so the view can show progress; a request that
            // succeeds stays in loading until onGroupAction posts the outcome.
            _convertResult.setLoading()
            PTApp.getInstance().zoomMessenger?.let { zoomMessenger ->
                val nameExisted = zoomMessenger.checkChannelNameExists(name)
                if (nameExisted) {
                    // The message carries the resource ID as a decimal string, not the text
                    // itself.
                    _convertResult.setError(R.string.zm_mm_create_same_group_name_error_59554.toString())
                    return@launch
                }
                val result = modifyGroupName(mGroupId, name)
                if (!result) {
                    _convertResult.setError(10.toString())
                }
            } ?: kotlin.run {
                _convertResult.setError()
            }
        }
    }

    /**
     * Renames only a multi-user group with a non-blank id and name, returning false otherwise.
     * Every other property is copied from the current group so that only the name changes, except
     * the eighth argument, which is always sent as false.
     */
    private fun modifyGroupName(groupId: String, newGroupName: String): Boolean {
        if (groupId.isBlank() || newGroupName.isBlank()) {
            return false
        }

        PTApp.getInstance().zoomMessenger?.let { messenger ->
            val group = messenger.getGroupById(mGroupId) ?: return false
            val property = group.groupProperty ?: return false
            if (!property.isMuc) {
                return false
            }
            // When this returns true, the caller posts nothing more, and the final result is left
            // to onGroupAction.
            return messenger.modifyGroupProperty(
                mGroupId,
                newGroupName, group.groupDesc, group.groupClassificationID,
                property.isPublic, property.isRestrictSameOrg,
                property.isNewMemberCanSeeMessageHistory, false,
                property.isExternalUsersCanAddExternalUsers, property.announceType, property.announcersList
            )
        }
        return false
    }
}
