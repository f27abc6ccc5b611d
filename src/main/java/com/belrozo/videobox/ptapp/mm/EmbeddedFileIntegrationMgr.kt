/*
 * Wraps JNI calls for an embedded file-storage integration bound to one native object. Each public
 * method first checks that the native handle is nonzero, and some also check their string
 * arguments. Failed checks return null, or 0 for the storage type, without entering native code.
 * Protobuf parameters are serialized to bytes before they are passed in, and byte results from the
 * two cache lookups are parsed back into protobuf messages.
 */
package com.belrozo.videobox.ptapp.mm

import android.text.TextUtils
import com.google.protobuf.InvalidProtocolBufferException
import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback
import com.belrozo.videobox.ptapp.PTAppProtos

/**
 * A handle of 0 means no native object is attached, so every method below short-circuits.
 */
class EmbeddedFileIntegrationMgr(val mNativeHandle: Long = 0) {

  fun registerUICallback(embeddedFileIntegrationUICallbackUI: EmbeddedFileIntegrationUICallback?) {
    // A zero handle or a null callback skips registration silently. Otherwise the native side
    // receives the callback's own native handle, not the Kotlin object.
    if (mNativeHandle == 0L || embeddedFileIntegrationUICallbackUI == null) return
    registerUICallbackImpl(mNativeHandle, embeddedFileIntegrationUICallbackUI.getNativeHandle())
  }

  fun getFileStorageSupportedTypes(): String? {
    if (mNativeHandle == 0L) return null
    return getFileStorageSupportedTypesImpl(mNativeHandle)
  }

  fun getFileStorageSupportedTypesFromCache(): List<PTAppProtos.FileStorageData>? {
    if (mNativeHandle == 0L) return null
    // A null array or a parse failure leaves the list null. An empty array parses as a default
    // protobuf message, so it gives an empty list rather than null.
    val cacheUpdate: ByteArray? = getFileStorageSupportedTypesFromCacheImpl(mNativeHandle)
    var result:  PTAppProtos.FileStorageSupportedTypeFromCacheResult? = null
    var fileStorageDataList: List<PTAppProtos.FileStorageData>? = null
    if (cacheUpdate != null) {
      try {
        result =  PTAppProtos.FileStorageSupportedTypeFromCacheResult.parseFrom(
            cacheUpdate)
        fileStorageDataList = result.supportedTypesList
      } catch (e: InvalidProtocolBufferException) {
      }
    }
    return fileStorageDataList
  }

  fun getCorrectLink(relativeUrl: String): String? {
    // isBlank rejects whitespace-only input such as "  " as well as "".
    return if (mNativeHandle == 0L || relativeUrl.isBlank()) {
      null
    } else getCorrectLinkImpl(mNativeHandle, relativeUrl)
  }

  fun getRootNodeInfo(imChannelId: String): String? {
    // TextUtils.isEmpty rejects only null or "", so "  " is still forwarded to native code.
    return if (mNativeHandle == 0L || TextUtils.isEmpty(imChannelId)) {
      null
    } else getRootNodeInfoImpl(mNativeHandle, imChannelId)
  }

  fun getRootNodeInfoFromCache(imChannelId: String): PTAppProtos.FileStorageRootNodeInfo? {
    if (mNativeHandle == 0L || TextUtils.isEmpty(imChannelId)) {
      return null
    }
    val getFromCacheUpdate: ByteArray? = getRootNodeInfoFromCacheImpl(mNativeHandle, imChannelId)
    // An empty array is caught here and returns null, so it never becomes a default message. A
    // parse failure also returns null.
    return if (getFromCacheUpdate == null || getFromCacheUpdate.size == 0) {
      null
    } else try {
      PTAppProtos.FileStorageRootNodeInfo.parseFrom(getFromCacheUpdate)
    } catch (e: InvalidProtocolBufferException) {
      null
    }
  }

  fun createDirectLink(imChannelId: String, nodeId: String): String? {
    return if (mNativeHandle == 0L || imChannelId.isBlank() || nodeId.isBlank()) {
      null
    } else createDirectLinkImpl(mNativeHandle, imChannelId, nodeId)
  }

  fun createDownloadLink(imChannelId: String, nodeId: String): String? {
    // Only nodeId is checked here, so a blank imChannelId is still passed to native code.
    return if (mNativeHandle == 0L || nodeId.isBlank()) {
      null
    } else createDownloadLinkImpl(mNativeHandle, imChannelId, nodeId)
  }

  fun getShareInfo(param: PTAppProtos.FileStorageGetShareInfoParam): String? {
    if (mNativeHandle == 0L) return null
    // The message is encoded to protobuf wire bytes for the native side, and its string reply is
    // returned unchanged.
    val fileGetShareInfo: ByteArray = param.toByteArray()
    return getShareInfoImpl(mNativeHandle, fileGetShareInfo)
  }

  fun deleteFile(param: PTAppProtos.FileStorageDeleteFileParam): String? {
    if (mNativeHandle == 0L) return null
    val fileDeleteFileParam: ByteArray = param.toByteArray()
    return deleteFileImpl(mNativeHandle, fileDeleteFileParam)
  }

  fun currentFileStorageType(): Int {
    // The 0 returned for a missing handle cannot be told apart from a native result of 0.
    return if (mNativeHandle == 0L) {
      0
    } else currentFileStorageTypeImpl(mNativeHandle)
  }

  /**
   * These JNI entry points need their native library loaded before the first call, or the call
   * throws UnsatisfiedLinkError.
   */
  private external fun registerUICallbackImpl(nativeHandle: Long, handler: Long)
  private external fun getFileStorageSupportedTypesImpl(nativeHandle: Long): String?
  private external fun getFileStorageSupportedTypesFromCacheImpl(nativeHandle: Long): ByteArray?
  private external fun getRootNodeInfoImpl(nativeHandle: Long, imChannelId: String): String?
  private external fun getCorrectLinkImpl(nativeHandle: Long, relativeUrl: String): String?

  private external fun getRootNodeInfoFromCacheImpl(nativeHandle: Long, imChannelId: String): ByteArray?

  private external fun createDirectLinkImpl(nativeHandle: Long, imChannelId: String, nodeId: String): String?

  private external fun createDownloadLinkImpl(nativeHandle: Long, imChannelId: String, nodeId: String): String?

  private external fun getShareInfoImpl(nativeHandle: Long, data: ByteArray?): String?

  private external fun deleteFileImpl(nativeHandle: Long, data: ByteArray?): String?

  private external fun currentFileStorageTypeImpl(nativeHandle: Long): Int

  companion object {
    private const val TAG = "EmbeddedFileIntegration"
  }
}
