/*
 * Declares main-thread getters for SingleLiveData keyed the same way as the mapper and dispatcher
 * in this package, with nullable returns so a missing entry is an ordinary outcome callers must
 * handle.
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

public interface LiveDataProvider {

  /**
   * All getters need non-null keys and must run on the main thread.
   */
  @MainThread
  @Nullable
  SingleLiveData getSceneLiveData(@NonNull ZmSceneLiveDataType type);

  @MainThread
  @Nullable
  SingleLiveData getAnnotationLiveData(@NonNull ZmAnnotationLiveDataType type);

  @MainThread
  @Nullable
  SingleLiveData getJoinConfirmLiveData(@NonNull ZmJoinConfirmMLiveDataType type);

  @MainThread
  @Nullable
  SingleLiveData getShareLiveData(@NonNull ZmShareLiveDataType type);

  /**
   * Takes the same raw int position that removeConfCmdLiveData accepts, with no typed key to limit
   * its values.
   */
  @MainThread
  @Nullable
  SingleLiveData getConfCmdLiveData(int position);

  @MainThread
  @Nullable
  SingleLiveData getConfDialogLiveData(@NonNull ZmConfDialogLiveDataType type);
}
