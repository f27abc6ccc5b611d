/*
 * Keeps in-memory lists of folders and files in step with the native file content manager,
 * publishing them through LiveData and a StateFlow that the caller supplies. setLiveData must run
 * before any other method, because the lateinit fields throw if read unset. Each mutating method
 * copies the current list, edits the copy and posts it back with postValue, so observers get a new
 * list delivered asynchronously. File changes funnel through updateOrAddOrDeleteContentFiles,
 * which re-reads each ID from the manager to decide whether to drop, refresh or append it. Folder
 * changes only edit the local list.
 */
package com.belrozo.videobox.repository

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.view.mm.MMZoomFile
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Locale

class FilesContentRepository {
    private lateinit var foldersLiveData: MutableLiveData<List<ZmFolder>>
    private lateinit var filesLiveData: MutableLiveData<List<MMZoomFile>>
    private lateinit var eraseTimeLiveData: MutableStateFlow<Long>

    /**
     * Must be called first; without it every other method fails on an uninitialized lateinit
     * field.
     */
    fun setLiveData(
        foldersLiveData: MutableLiveData<List<ZmFolder>>,
        filesLiveData: MutableLiveData<List<MMZoomFile>>,
        _eraseTimeLiveData: MutableStateFlow<Long>
    ) {
        this.foldersLiveData = foldersLiveData
        this.filesLiveData = filesLiveData
        this.eraseTimeLiveData = _eraseTimeLiveData
    }

    /**
     * Returns null if the content manager or the file is unavailable; otherwise wraps the native
     * file together with the same manager.
     */
    fun getFileByWebId(fileId: String): MMZoomFile? {
        val ptApp = PTApp.getInstance()
        val fileContentMgr = ptApp.zoomFileContentMgr ?: return null
        val file = fileContentMgr.getFileWithWebFileID(fileId) ?: return null
        return MMZoomFile.initWithZoomFile(file, fileContentMgr)
    }

    /**
     * Empty IDs are ignored, and observers are notified only when an entry with that ID was
     * actually removed.
     */
    fun deleteContentFile(fileId: String) {
        if (fileId.isEmpty()) return
        val files = mutableListOf<MMZoomFile>()
        files.addAll(filesLiveData.value ?: emptyList())
        if (files.removeAll { it.webID == fileId }) {
            filesLiveData.postValue(files)
        }
    }

    fun deleteContentFolder(fileId: String) {
        if (fileId.isEmpty()) return
        val folders = mutableListOf<ZmFolder>()
        folders.addAll(foldersLiveData.value ?: emptyList())
        if (folders.removeAll { it.id == fileId }) {
            foldersLiveData.postValue(folders)
        }
    }

    /**
     * Returns the web IDs of matching files in list order; a blank jid short-circuits to an empty
     * list.
     */
    fun getWebIdsByOwnerJid(jid: String): List<String> {
        if (jid.isBlank()) return emptyList()
        val files = mutableListOf<MMZoomFile>()
        files.addAll(filesLiveData.value ?: emptyList())
        if (files.isEmpty()) return emptyList()
        return files.filter { TextUtils.equals(it.ownerJid, jid) }.map { it.webID }
    }

    /**
     * Returns true only for a file that is not pending deletion, has a positive last share time in
     * this session later than the current erase time, and is not type 6. For example, with erase
     * time 1000, share time 1500 passes, while 900 or 0 fails.
     */
    private fun isEraseCandidate(file: MMZoomFile, sessionId: String): Boolean {
        if (file.isDeletePending) return false
        val shareTime = file.getLastedShareTime(sessionId)
        if (shareTime <= 0) return false
        if (shareTime <= eraseTimeLiveData.value) return false
        if (file.fileType == 6) return false
        return true
    }

    /**
     * The folder is removed and reinserted at index 0 under its new name, so a renamed folder
     * moves to the top; unknown IDs change nothing.
     */
    fun renameFolder(name: String, id: String) {
        val folders = mutableListOf<ZmFolder>()
        folders.addAll(foldersLiveData.value ?: emptyList())
        if (folders.removeAll { it.id == id }) {
            folders.add(0, ZmFolder(id, name))
            foldersLiveData.postValue(folders)
        }
    }

    /**
     * Not an unconditional delete: the ID is re-checked, and the file leaves the list only if the
     * manager no longer has it or it fails isEraseCandidate; otherwise it is refreshed.
     */
    fun removeFile(webFileID: String, sessionId: String, reason: String, inSearch: Boolean = false) {
        if (webFileID.isEmpty() || sessionId.isEmpty()) {
            return
        }
        val ids = listOf(webFileID)
        updateOrAddOrDeleteContentFiles(ids, sessionId, inSearch, false)
    }

    /**
     * Re-checks every listed file the same way rather than clearing the list.
     */
    fun removeAllFiles(sessionId: String) {
        val ids = filesLiveData.value?.map { it.webID } ?: emptyList()
        updateOrAddOrDeleteContentFiles(ids, sessionId, false, false)
    }

    /**
     * IDs whose file is missing or fails isEraseCandidate are dropped; the rest get preview
     * downloads and an info sync, then replace their existing entry or are appended.
     */
    fun updateOrAddOrDeleteContentFiles(webIds: List<String>, sessionId: String, inSearch: Boolean = false, prepend: Boolean = false) {
        if (sessionId.isEmpty()) return

        val filesToDelete = mutableListOf<String>()
        val filesToUpdate = mutableListOf<MMZoomFile>()

        for (webId in webIds) {
            val file = getFileByWebId(webId)
            if (file == null || !isEraseCandidate(file, sessionId)) {
                filesToDelete.add(webId)
            } else {
                // In prepend mode, candidates with storage source 0 and type 7 are dropped as
                // well.
                if (prepend && file.fileStorageSource == 0 && file.fileType == 7) {
                    filesToDelete.add(webId)
                } else {
                    filesToUpdate.add(file)
                }
            }
        }

        // Deletions are applied to the copy before updates, so each ID lands in exactly one of the
        // two lists.
        val files = mutableListOf<MMZoomFile>()
        files.addAll(filesLiveData.value ?: emptyList())
        for (webId in filesToDelete) {
            files.removeAll { it.webID == webId }
        }

        for (file in filesToUpdate) {
            val type = file.fileType
            val fileContentMgr = PTApp.getInstance().zoomFileContentMgr
            if ((type == 1 || type == 1 || type == 4) && file.picturePreviewPath.isNullOrEmpty()) {
                fileContentMgr?.downloadImgPreview(file.webID)
            }
            if (file.isPlayableVideo && file.attachmentPreviewPath.isNullOrEmpty()) {
                fileContentMgr?.downloadPreviewAttachment(file.webID)
            }
            fileContentMgr?.syncFileInfoByFileID(file.webID)
            
            // An existing entry is replaced at its current position; a new file goes to the end.
            val index = files.indexOfFirst { it.webID == file.webID }
            if (index == -1) {
                files.add(file)
            } else {
                val replaced = files.map {
                    if (it.webID == file.webID) {
                        file
                    } else {
                        it
                    }
                }
                files.clear()
                files.addAll(replaced)
            }
        }
        // Sorting by name happens only for search results with at least two files.
        if (inSearch && files.size > 1) {
            files.sortWith(FileNameComparator())
        }
        filesLiveData.postValue(files)
    }

    fun addFolder(name: String, id: String) {
        val folders = mutableListOf<ZmFolder>()
        folders.addAll(foldersLiveData.value ?: emptyList())
        // New folders go to the top of the list.
        folders.add(0, ZmFolder(id, name))
        foldersLiveData.postValue(folders)
    }

    /**
     * Result file IDs keep their response order and run through the same drop/refresh logic.
     */
    fun updateFilesFromSearchResults(response: IMProtos.FileFilterSearchResults, sessionId: String, prepend: Boolean) {
        val fileIds = mutableListOf<String>()
        val resultList = response.searchResultList
        for (i in 0 until resultList.size) {
            val file = resultList[i]
            val fileId = file.fileId
            fileIds.add(fileId)
        }
        updateOrAddOrDeleteContentFiles(fileIds, sessionId, false, prepend)
    }

    fun addFoldersFromSearchResults(list: List<IMProtos.FileFilterSearchResult>) {
        val folders = list.map {
            val id = it.folderId
            val name = it.folderName
            ZmFolder(id, name)
        }

        val newFolders = mutableListOf<ZmFolder>()
        newFolders.addAll(foldersLiveData.value ?: emptyList())
        // Search-result folders are appended after the existing ones.
        newFolders.addAll(folders)
        foldersLiveData.postValue(newFolders)
    }

    /**
     * Compares lowercased names in the default locale, so "Alpha.mp4" sorts before "beta.txt"; a
     * null file or name sorts first, per compareValues.
     */
    internal class FileNameComparator : Comparator<MMZoomFile> {
        override fun compare(file1: MMZoomFile?, file2: MMZoomFile?): Int {
            return compareValues(
                file1?.fileName?.lowercase(Locale.getDefault()),
                file2?.fileName?.lowercase(Locale.getDefault())
            )
        }
    }

    companion object {
        private const val TAG = "FilesContentRepository"
    }
}
