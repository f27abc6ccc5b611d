/*
 * Declares main-thread lookups, one per key family, that get or create a SingleLiveData for a key;
 * the return types stay nullable, so callers still check the result after a create.
 */
package com.belrozo.videobox.conference.viewmodel.livedata.handlers;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.livedata.ZmAnnotationLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;

import us.zoom.androidlib.livedata.SingleLiveData;

public interface LiveDataMapper {

  /**
   * Every lookup here needs a non-null key and must be called on the main thread.
   */
  @MainThread
  @Nullable
  SingleLiveData getOrCreateConfDialogLiveData(@NonNull ZmConfDialogLiveDataType type);

  @MainThread
  @Nullable
  SingleLiveData getOrCreateJoinConfirmLiveData(@NonNull ZmJoinConfirmMLiveDataType type);

  /**
   * The one lookup keyed by a raw int instead of a typed key; its parameter is named type, while
   * the matching provider and dispatcher methods call it position.
   */
  @MainThread
  @Nullable
  SingleLiveData getOrCreateConfCmdLiveData(int type);

  @MainThread
  @Nullable
  SingleLiveData getOrCreateSceneLiveData(@NonNull ZmSceneLiveDataType type);

  @MainThread
  @Nullable
  SingleLiveData getOrCreateAnnotationLiveData(@NonNull ZmAnnotationLiveDataType type);

  @MainThread
  @Nullable
  SingleLiveData getOrCreateShareLiveData(@NonNull ZmShareLiveDataType type);
}
