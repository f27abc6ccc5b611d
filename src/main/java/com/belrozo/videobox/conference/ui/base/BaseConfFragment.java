/*
 * Base screen that pauses and resumes itself on silent-mode scene changes. Once the view is
 * created, it registers one observer on its live-data manager. A true value calls onRealPause and
 * a false value calls onRealResume. onDestroyView calls removeObservers before the superclass
 * tears the view down, so each registration is paired with one view lifetime.
 */
package com.belrozo.videobox.conference.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;

import java.util.HashMap;

import us.zoom.androidlib.app.BaseResumeActivity;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.utils.ClickUtil;

public abstract class BaseConfFragment extends BaseResumeActivity {
  @NonNull
  protected ConfLiveDataImpl liveDataManager = new ConfLiveDataImpl();

  private void initBaseConfLiveLiveData() {
    HashMap<ZmConfLiveDataType, Observer> observerHashMap = new HashMap<>();
    observerHashMap.put(
        ZmConfLiveDataType.CONF_SILENT_MODE_SCENE_CHANGED,
        new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean isInScene) {
            // A null value carries no scene state, so only a warning is logged and neither pause
            // nor resume runs.
            if (null == isInScene) {
              WrongThreadReporter.logWarning("CONF_SILENT_MODE_SCENE_CHANGED");
              return;
            }

            if (isInScene) {
              onRealPause();
            } else {
              onRealResume();
            }
          }
        }
    );
    liveDataManager.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), observerHashMap);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    liveDataManager.removeObservers();
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initBaseConfLiveLiveData();
  }
}
