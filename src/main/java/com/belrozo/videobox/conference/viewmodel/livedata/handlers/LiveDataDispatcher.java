/*
 * Declares main-thread operations that each take a key from one of five typed key families, or a
 * plain int for conference commands, and act on the SingleLiveData held for that key; only the int
 * variant returns nothing.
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

public interface LiveDataDispatcher {

  /**
   * Callers must accept a null result, and the key passed in must not be null.
   */
  @Nullable
  @MainThread
  SingleLiveData removeSceneLiveData(@NonNull ZmSceneLiveDataType type);

  @Nullable
  @MainThread
  SingleLiveData removeAnnotationLiveData(@NonNull ZmAnnotationLiveDataType type);

  @Nullable
  @MainThread
  SingleLiveData removeJoinConfirmLiveData(@NonNull ZmJoinConfirmMLiveDataType type);

  @Nullable
  @MainThread
  SingleLiveData removeShareLiveData(@NonNull ZmShareLiveDataType type);

  /**
   * Unlike its siblings it gives back nothing to inspect, and its int key carries no compile-time
   * limit on range.
   */
  @MainThread
  void removeConfCmdLiveData(int position);

  @Nullable
  @MainThread
  SingleLiveData removeConfDialogLiveData(@NonNull ZmConfDialogLiveDataType type);
}
