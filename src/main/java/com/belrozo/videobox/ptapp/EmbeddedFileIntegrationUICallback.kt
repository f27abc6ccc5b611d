/*
 * A singleton turns serialized protobuf file-storage results into typed messages and passes them
 * to registered listeners. Each public entry point takes a byte array and hands it to a private
 * Impl method. That method parses the bytes into the matching FileStorage result, stops on null or
 * unparseable input, and calls the matching method on every registered listener. Auth results also
 * go to ThirdStorageFileHelper. Any Throwable raised along the way goes to the default uncaught
 * exception handler instead of the caller. The native side is set up once, when the object is
 * first accessed.
 */
package com.belrozo.videobox.ptapp

import com.google.protobuf.InvalidProtocolBufferException
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageAuthResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageBaseResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageCreateDirectLinkResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageCreateDownloadLinkResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageGetRootNodeInfoResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageGetShareInfoResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageSupportedTypeResult
import com.belrozo.videobox.util.ThirdStorageFileHelper
import us.zoom.androidlib.data.ListenerRegistry
import us.zoom.androidlib.util.TaskMarker

object EmbeddedFileIntegrationUICallback {
  private const val TAG = "EmbeddedFileIntegrationUICallback"
  /**
   * Handle returned by nativeInit; it stays 0 if nativeInit was never reached or threw, which is
   * what initialized() tests.
   */
  private var mNativeHandle: Long = 0
  /**
   * Entries are cast to IEmbeddedFileIntegrationUICallbackListener on every dispatch, and
   * addListener only adds that type.
   */
  private val mListenerList = ListenerRegistry()

  /**
   * Runs once, on first access to the object, so nativeInit is attempted a single time per
   * process.
   */
  init {
    if (!initialized()) {
      init()
    }
  }

  @JvmStatic
  fun getInstance(): EmbeddedFileIntegrationUICallback {
    return EmbeddedFileIntegrationUICallback
  }

  private fun init() {
    // Any Throwable, for example UnsatisfiedLinkError when the native library is not loaded, is
    // caught here and the handle keeps its 0 value.
    try {
      mNativeHandle = nativeInit()
    } catch (throwable: Throwable) {

    }
  }

  private fun initialized(): Boolean {
    return mNativeHandle != 0L
  }

  private fun onAuthResultImpl(data: ByteArray?) {
    if (data == null) return
    // A parse failure becomes null, so malformed bytes end the call without notifying anyone.
    val result = try {
      FileStorageAuthResult.parseFrom(data)
    } catch (e: InvalidProtocolBufferException) {
      null
    }
    if (result == null) return
    // If getAll returns null, no listener is called, but the helper below still runs.
    val listeners: Array<TaskMarker?>? = mListenerList.getAll()
    if (listeners != null) {
      // Each entry is cast before the call. A ClassCastException or a listener exception stops the
      // loop, skips the helper, and reaches the handler in onAuthResult.
      for (l in listeners) {
        (l as IEmbeddedFileIntegrationUICallbackListener).onAuthResult(result)
      }
    }
    // Runs only after every listener has returned normally.
    ThirdStorageFileHelper.getInstance().handleAuthResult(result)
  }

  /**
   * Same parse-and-dispatch sequence as the auth path, without the helper call.
   */
  private fun onCreateDirectLinkImpl(data: ByteArray?) {
    if (data == null) return
    val result = try {
      FileStorageCreateDirectLinkResult.parseFrom(data)
    } catch (e: InvalidProtocolBufferException) {
      null
    }
    if (result == null) return
    val listeners: Array<TaskMarker?>? = mListenerList.getAll()
    if (listeners != null) {
      for (l in listeners) {
        (l as IEmbeddedFileIntegrationUICallbackListener).onCreateDirectLink(result)
      }
    }
  }

  private fun onCreateDownloadLinkImpl(data: ByteArray?) {
    if (data == null) return
    val result = try {
      FileStorageCreateDownloadLinkResult.parseFrom(data)
    } catch (e: InvalidProtocolBufferException) {
      null
    }
    if (result == null) return
    val listeners: Array<TaskMarker?>? = mListenerList.getAll()
    if (listeners != null) {
      for (l in listeners) {
        (l as IEmbeddedFileIntegrationUICallbackListener).onCreateDownloadLink(result)
      }
    }
  }

  /**
   * Delete results use the generic FileStorageBaseResult and are delivered to
   * onFileStorageDeleteFileResult.
   */
  private fun onDeleteFileImpl(data: ByteArray?) {
    if (data == null) return
    val result = try {
      FileStorageBaseResult.parseFrom(data)
    } catch (e: InvalidProtocolBufferException) {
      null
    }
    if (result == null) return
    val listeners: Array<TaskMarker?>? = mListenerList.getAll()
    if (listeners != null) {
      for (l in listeners) {
        (l as IEmbeddedFileIntegrationUICallbackListener).onFileStorageDeleteFileResult(result)
      }
    }
  }

  /**
   * Delivered to onFileStorageSupportedTypeResult, whose name differs from the entry point.
   */
  private fun onGetFileStorageSupportedTypesImpl(data: ByteArray?) {
    if (data == null) return
    val result = try {
      FileStorageSupportedTypeResult.parseFrom(data)
    } catch (e: InvalidProtocolBufferException) {
      null
    }
    if (result == null) return
    val listeners: Array<TaskMarker?>? = mListenerList.getAll()
    if (listeners != null) {
      for (l in listeners) {
        (l as IEmbeddedFileIntegrationUICallbackListener).onFileStorageSupportedTypeResult(result)
      }
    }
  }

  private fun onGetRootNodeInfoImpl(data: ByteArray?) {
    if (data == null) return
    val result = try {
      FileStorageGetRootNodeInfoResult.parseFrom(data)
    } catch (e: InvalidProtocolBufferException) {
      null
    }
    if (result == null) return
    val listeners: Array<TaskMarker?>? = mListenerList.getAll()
    if (listeners != null) {
      for (l in listeners) {
        (l as IEmbeddedFileIntegrationUICallbackListener).onGetRootNodeInfo(result)
      }
    }
  }

  private fun onGetShareInfoImpl(data: ByteArray?) {
    if (data == null) return
    val result = try {
      FileStorageGetShareInfoResult.parseFrom(data)
    } catch (e: InvalidProtocolBufferException) {
      null
    }
    if (result == null) return
    val listeners: Array<TaskMarker?>? = mListenerList.getAll()
    if (listeners != null) {
      for (l in listeners) {
        (l as IEmbeddedFileIntegrationUICallbackListener).onGetShareInfo(result)
      }
    }
  }

  /**
   * A null listener is ignored.
   */
  fun addListener(l: IEmbeddedFileIntegrationUICallbackListener?) {
    if (l == null) return
    // Drop an earlier registration of the same listener before adding it again.
    val listeners: Array<TaskMarker?> = mListenerList.getAll()
    for (i in listeners.indices) {
      // Compares by reference (===), so a distinct object that is equal to l is not removed.
      if (listeners[i] === l) {
        val tmpListener = listeners[i] as IEmbeddedFileIntegrationUICallbackListener
        removeListener(tmpListener)
      }
    }
    mListenerList.add(l)
  }

  /**
   * Returns 0 when native initialization failed.
   */
  fun getNativeHandle(): Long {
    return mNativeHandle
  }

  /**
   * Errors from parsing or from listeners never propagate to the caller. If no default handler is
   * set, they are dropped, and the calling thread carries on either way.
   */
  fun onAuthResult(data: ByteArray?) {
    try {
      onAuthResultImpl(data)
    } catch (x: Throwable) {
      val handler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
      handler?.uncaughtException(Thread.currentThread(), x)
    }
  }

  /**
   * Same error routing as onAuthResult.
   */
  fun onCreateDirectLink(data: ByteArray?) {
    try {
      onCreateDirectLinkImpl(data)
    } catch (x: Throwable) {
      val handler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
      handler?.uncaughtException(Thread.currentThread(), x)
    }
  }

  fun onCreateDownloadLink(data: ByteArray?) {
    try {
      onCreateDownloadLinkImpl(data)
    } catch (x: Throwable) {
      val handler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
      handler?.uncaughtException(Thread.currentThread(), x)
    }
  }

  /**
   * Same error routing as onAuthResult.
   */
  fun onDeleteFile(data: ByteArray?) {
    try {
      onDeleteFileImpl(data)
    } catch (x: Throwable) {
      val handler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
      handler?.uncaughtException(Thread.currentThread(), x)
    }
  }

  fun onGetFileStorageSupportedTypes(data: ByteArray?) {
    try {
      onGetFileStorageSupportedTypesImpl(data)
    } catch (x: Throwable) {
      val handler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
      handler?.uncaughtException(Thread.currentThread(), x)
    }
  }

  fun onGetRootNodeInfo(data: ByteArray?) {
    try {
      onGetRootNodeInfoImpl(data)
    } catch (x: Throwable) {
      val handler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
      handler?.uncaughtException(Thread.currentThread(), x)
    }
  }

  fun onGetShareInfo(data: ByteArray?) {
    try {
      onGetShareInfoImpl(data)
    } catch (x: Throwable) {
      val handler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
      handler?.uncaughtException(Thread.currentThread(), x)
    }
  }

  /**
   * A null argument is passed to the registry unchanged.
   */
  fun removeListener(l: IEmbeddedFileIntegrationUICallbackListener?) {
    mListenerList.remove(l)
  }

  /**
   * Its return value becomes mNativeHandle; 0 is read as not initialized.
   */
  private external fun nativeInit(): Long
  private external fun nativeUninit(nativeHandle: Long)
  /**
   * Has one callback per result type. Dispatch always passes a parsed, non-null message, even
   * though the parameters are nullable.
   */
  interface IEmbeddedFileIntegrationUICallbackListener : TaskMarker {
    fun onAuthResult(resp: FileStorageAuthResult?)
    fun onCreateDirectLink(resp: FileStorageCreateDirectLinkResult?)
    fun onCreateDownloadLink(resp: FileStorageCreateDownloadLinkResult?)
    fun onFileStorageDeleteFileResult(resp: FileStorageBaseResult?)
    fun onFileStorageSupportedTypeResult(resp: FileStorageSupportedTypeResult?)
    fun onGetRootNodeInfo(resp: FileStorageGetRootNodeInfoResult?)
    fun onGetShareInfo(resp: FileStorageGetShareInfoResult?)
  }

  /**
   * No-op defaults, so a subclass overrides only the results it handles.
   */
  abstract class SimpleEmbeddedFileIntegrationUICallbackListener: IEmbeddedFileIntegrationUICallbackListener {
    override fun onAuthResult(resp: FileStorageAuthResult?) {}
    override fun onCreateDirectLink(resp: FileStorageCreateDirectLinkResult?) {}
    override fun onCreateDownloadLink(resp: FileStorageCreateDownloadLinkResult?) {}
    override fun onFileStorageDeleteFileResult(resp: FileStorageBaseResult?) {}
    override fun onFileStorageSupportedTypeResult(resp: FileStorageSupportedTypeResult?) {}
    override fun onGetRootNodeInfo(resp: FileStorageGetRootNodeInfoResult?) {}
    override fun onGetShareInfo(resp: FileStorageGetShareInfoResult?) {}
  }
}
