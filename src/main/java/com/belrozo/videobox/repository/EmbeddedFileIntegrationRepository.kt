/*
 * Wraps the file-storage manager from PTApp so callers can await its request-id callbacks as
 * suspend functions. Each suspend method sends a request on the manager and gets a request id
 * back. It then registers a one-shot listener on the shared EmbeddedFileIntegrationUICallback
 * singleton and resumes the coroutine when a result carrying that id arrives. Listeners remove
 * themselves when they match and are removed when the coroutine is cancelled. When the manager is
 * absent, the suspend methods throw, while the plain getters return null or 0.
 */
package com.belrozo.videobox.repository

import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.ptapp.PTAppProtos
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class EmbeddedFileIntegrationRepository {
    companion object {
        private const val TAG = "EmbeddedFileIntegrationRepository"
    }

    /**
     * Every registered listener sees every supported-types result, so the reqId check picks out
     * the reply to this request. A null result or a different id is ignored and the coroutine
     * keeps waiting. The listener unregisters itself before resuming so that it resumes the
     * continuation only once.
     */
    class SupportedTypesListener(private val reqId: String?, private val continuation: CancellableContinuation<PTAppProtos.FileStorageSupportedTypeResult?>): EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {
        override fun onFileStorageSupportedTypeResult(result: PTAppProtos.FileStorageSupportedTypeResult?) {
            if (result != null && result.baseResult.reqId == reqId) {
                EmbeddedFileIntegrationUICallback.getInstance().removeListener(this)
                continuation.resume(result)
            }
        }
    }

    /**
     * Same matching rule as SupportedTypesListener, applied to root-node replies through the reqId
     * nested in baseResult.
     */
    class RootNodeInfoListener(private val reqId: String?, private val continuation: CancellableContinuation<PTAppProtos.FileStorageGetRootNodeInfoResult?>): EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {
        override fun onGetRootNodeInfo(result: PTAppProtos.FileStorageGetRootNodeInfoResult?) {
            if (result != null && result.baseResult.reqId == reqId) {
                EmbeddedFileIntegrationUICallback.getInstance().removeListener(this)
                continuation.resume(result)
            }
        }
    }

    /**
     * Unlike the other listeners, this one reads reqId directly from the result, because a delete
     * reply is itself the base result rather than wrapping one.
     */
    class DeleteFileListener(private val reqId: String?, private val continuation: CancellableContinuation<PTAppProtos.FileStorageBaseResult?>): EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {
        override fun onFileStorageDeleteFileResult(result: PTAppProtos.FileStorageBaseResult?) {
            if (result != null && result.reqId == reqId) {
                EmbeddedFileIntegrationUICallback.getInstance().removeListener(this)
                continuation.resume(result)
            }
        }
    }

    /**
     * Matches share-info replies by the reqId nested in baseResult, then unregisters itself and
     * resumes.
     */
    class ShareInfoListener(private val reqId: String?, private val continuation: CancellableContinuation<PTAppProtos.FileStorageGetShareInfoResult?>): EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {
        override fun onGetShareInfo(result: PTAppProtos.FileStorageGetShareInfoResult?) {
            if (result != null && result.baseResult.reqId == reqId) {
                EmbeddedFileIntegrationUICallback.getInstance().removeListener(this)
                continuation.resume(result)
            }
        }
    }

    /**
     * Returns null when the manager is unavailable; otherwise the manager's answer is passed
     * through unchanged.
     */
    fun getCorrectLink(relativeUrl: String): String? {
        val mgr = PTApp.getInstance().embeddedFileIntegrationMgr ?: return null
        return mgr.getCorrectLink(relativeUrl)
    }

    suspend fun getFileStorageSupportedTypes(): PTAppProtos.FileStorageSupportedTypeResult? = suspendCancellableCoroutine { continuation ->
        val mgr = PTApp.getInstance().embeddedFileIntegrationMgr
        if (mgr != null) {
            val reqId = mgr.getFileStorageSupportedTypes()
            // A null or blank id means the request was not issued, so no callback could ever match
            // it; the coroutine fails at once instead of waiting forever.
            if (reqId.isNullOrBlank()) {
                continuation.resumeWithException(Exception("request failed"))
                return@suspendCancellableCoroutine
            }
            val listener = SupportedTypesListener(reqId, continuation)
            // The listener is added only after the request id is known, since it needs that id to
            // filter replies.
            EmbeddedFileIntegrationUICallback.getInstance().addListener(listener)
            // If the caller is cancelled before the reply arrives, this removes the listener so it
            // does not stay on the singleton.
            continuation.invokeOnCancellation {
                EmbeddedFileIntegrationUICallback.getInstance().removeListener(listener)
            }
        } else {
            continuation.resumeWithException(Exception("mgr null"))
        }
    }

    fun getCurrentFileStorageType(): Int {
        // 0 when the manager is unavailable (no file storage)
        val mgr = PTApp.getInstance().embeddedFileIntegrationMgr ?: return 0
        return mgr.currentFileStorageType()
    }

    /**
     * Only an empty sessionId is rejected here; a whitespace-only id is still sent to the manager.
     * The reply flows through RootNodeInfoListener.
     */
    suspend fun getRootNodeInfoFromNetwork(sessionId: String): PTAppProtos.FileStorageGetRootNodeInfoResult? = suspendCancellableCoroutine { continuation ->
        if (sessionId.isEmpty()) {
            continuation.resumeWithException(Exception("invalid/empty sessionId"))
        } else {
            val mgr = PTApp.getInstance().embeddedFileIntegrationMgr
            if (mgr != null) {
                val reqId = mgr.getRootNodeInfo(sessionId)
                if (reqId.isNullOrBlank()) {
                    continuation.resumeWithException(Exception("request failed"))
                    return@suspendCancellableCoroutine
                }
                val listener = RootNodeInfoListener(reqId, continuation)
                EmbeddedFileIntegrationUICallback.getInstance().addListener(listener)
                continuation.invokeOnCancellation {
                    EmbeddedFileIntegrationUICallback.getInstance().removeListener(listener)
                }
            } else {
                continuation.resumeWithException(Exception("mgr null"))
            }
        }
    }

    /**
     * Reads the manager's cache with no network round trip. Returns null for an empty sessionId,
     * for a missing manager, or whenever the cache has no entry.
     */
    fun getCachedRootNodeInfo(sessionId: String): PTAppProtos.FileStorageRootNodeInfo? {
        if (sessionId.isEmpty()) {
            return null
        }
        val mgr = PTApp.getInstance().embeddedFileIntegrationMgr ?: return null
        return mgr.getRootNodeInfoFromCache(sessionId)
    }

    /**
     * The channel id is checked with isEmpty and the node id with isBlank, so "  " passes as a
     * channel but fails as a node. Valid input is packed into a protobuf param before the request
     * is sent.
     */
    suspend fun deleteFile(imChannelId: String, nodeId: String): PTAppProtos.FileStorageBaseResult?  = suspendCancellableCoroutine { continuation ->
        if (imChannelId.isEmpty() || nodeId.isBlank()) {
            continuation.resumeWithException(Exception("invalid deleteFile input"))
        } else {
            val mgr = PTApp.getInstance().embeddedFileIntegrationMgr
            if (mgr != null) {
                val param = PTAppProtos.FileStorageDeleteFileParam.newBuilder().setImChannelId(imChannelId).setNodeId(nodeId).build()
                val reqId = mgr.deleteFile(param)
                if (reqId.isNullOrBlank()) {
                    // This failure message differs from the other methods' "request failed", which
                    // lets callers tell which request could not be issued.
                    continuation.resumeWithException(Exception("deleteFile request failed"))
                    return@suspendCancellableCoroutine
                }
                val listener = DeleteFileListener(reqId, continuation)
                EmbeddedFileIntegrationUICallback.getInstance().addListener(listener)
                continuation.invokeOnCancellation {
                    EmbeddedFileIntegrationUICallback.getInstance().removeListener(listener)
                }
            } else {
                continuation.resumeWithException(Exception("mgr null"))
            }
        }
    }

    /**
     * Needs a non-empty source channel, plus a non-blank node and target channel. These three ids
     * are built into one protobuf param, and the reply is matched by ShareInfoListener.
     */
    suspend fun getShareInfo(sourceImChannelId: String, nodeId: String, targetImChannelId: String): PTAppProtos.FileStorageGetShareInfoResult?  = suspendCancellableCoroutine { continuation ->
        if (sourceImChannelId.isEmpty() || nodeId.isBlank() || targetImChannelId.isBlank()) {
            continuation.resumeWithException(Exception("invalid getShareInfo input"))
        } else {
            val mgr = PTApp.getInstance().embeddedFileIntegrationMgr
            if (mgr != null) {
                val param = PTAppProtos.FileStorageGetShareInfoParam.newBuilder().setSourceImChannelId(sourceImChannelId).setNodeId(nodeId).setTargetImChannelId(targetImChannelId).build()
                val reqId = mgr.getShareInfo(param)
                if (reqId.isNullOrBlank()) {
                    continuation.resumeWithException(Exception("request failed"))
                    return@suspendCancellableCoroutine
                }
                val listener = ShareInfoListener(reqId, continuation)
                // Registration, the reqId filter and cancellation cleanup follow the same order as
                // the other suspend methods, so a change to that sequence should be made in all
                // four.
                EmbeddedFileIntegrationUICallback.getInstance().addListener(listener)
                continuation.invokeOnCancellation {
                    EmbeddedFileIntegrationUICallback.getInstance().removeListener(listener)
                }
            } else {
                continuation.resumeWithException(Exception("mgr null"))
            }
        }
    }
}
