/*
 * Shows a meeting scene in which one user is sharing, using three views from its layout: an
 * active-user video view, a share render view and a content share view. registerUIs gives two
 * static callback holders to the scene model's share proxy and points them at this fragment's two
 * presenters, so scene updates pass from the proxy to a holder, then to a presenter, then to its
 * view. unRegisterUIs undoes that wiring. Live-data observers mostly ask the scene model to
 * refresh. Pause and resume stop the render views and unbind or rebind the presenters' observers,
 * and taps either go to the scene model or toggle the toolbar.
 */
package com.belrozo.videobox.conference.ui.backstage;

import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.ui.view.share.ZmBaseShareView;
import com.belrozo.videobox.conference.ui.view.share.ZmNewShareView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.proxy.ConfUiCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.ShareUiProxy;
import com.belrozo.videobox.conference.viewmodel.proxy.VideoUiCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.VideoUiTargetHolder;
import com.belrozo.videobox.conference.viewmodel.proxy.ViewportCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.ViewportTargetHolder;
import com.belrozo.videobox.conference.viewmodel.activevideo.ActiveVideoViewProxy;
import com.belrozo.videobox.conference.viewmodel.activevideo.ShareViewProxy;
import com.belrozo.videobox.conference.viewmodel.state.ConfViewModeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

/**
 * 用户分享场景的页面
 */
public class UserShareFragment extends BaseThumbnailFragment implements View.OnClickListener {

  /**
   * Serves both as the tag given to the two presenters and as the value getTAG returns.
   */
  private static final String FRAGMENT_TAG = "ZmUserShareFragment";

  /**
   * The three view fields are filled by id in onViewCreated and stay null if the layout lacks an
   * id, so every use checks them first.
   */
  @Nullable
  private ZmActiveUserVideoView videoView;
  @Nullable
  private ZmUserShareView shareVideoView;
  @Nullable
  private ZmNewShareView shareView;
  /**
   * Starts true and is flipped only by onThumbnailClick, which pushes each new value to the scene
   * model.
   */
  private boolean isToolbarVisible = true;

  /**
   * Static, so one holder is shared by every instance of this fragment. registerUIs points it at
   * the current instance's share presenter and unRegisterUIs clears it. Each callback reads the
   * target afresh and does nothing, or returns a neutral value, when none is set.
   */
  @NonNull
  private static ViewportTargetHolder<ShareViewProxy<ZmUserShareView>, UserShareFragment> shareVideoListener =
      new ViewportTargetHolder<ShareViewProxy<ZmUserShareView>, UserShareFragment>() {
        @Override
        public void onActiveVideoChanged(
            @NonNull UserInstTypeInfo user) {
          ShareViewProxy<ZmUserShareView> shareViewShareViewProxy = getTarget();
          if (shareViewShareViewProxy != null) {
            ZmUserShareView shareView = shareViewShareViewProxy.getView();
            if (shareView != null) {
              // The view is shown and initialised before the proxy hears of the new user, because
              // onEnabledChanged(false) leaves it released and hidden.
              shareView.setVisibility(View.VISIBLE);
              shareView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.BaseShare, true, true);
              shareViewShareViewProxy.onActiveVideoChanged(user);
            }
          }
        }

        @Override
        public void onReset() {
          ConfUiCallback callback = getTarget();
          if (callback != null) {
            callback.onReset();
          }
        }

        @Override
        public void release() {
          ViewportCallback viewportCallback = getTarget();
          if(viewportCallback != null) {
            viewportCallback.release();
          }
        }

        @Override
        public long getRenderInfo() {
          ViewportCallback viewportCallback = getTarget();
          if (viewportCallback != null) {
            return viewportCallback.getRenderInfo();
          }
          // Without a target the render info falls back to 0.
          return 0;
        }

        // The proxy is told first, while the view is still live. Only then, on disable, is the view
        // released and hidden, so a later onActiveVideoChanged must call init again.
        @Override
        public void onEnabledChanged(boolean enabled) {
          ShareViewProxy<ZmUserShareView> shareViewShareViewProxy = getTarget();
          if (shareViewShareViewProxy != null) {
            ZmUserShareView shareView = shareViewShareViewProxy.getView();
            if (shareView != null) {
              shareViewShareViewProxy.onEnabledChanged(enabled);
              if (!enabled) {
                shareView.release();
                shareView.setVisibility(View.GONE);
              }
            }
          }
        }

        @Override
        public void onListChanged(
            @NonNull List<RenderOperation> models) {
          ConfUiCallback callback = getTarget();
          if (callback != null) {
            callback.onListChanged(models);
          }
        }

        // The share view maps screen points itself; null means there is no target or no attached
        // view.
        @Override
        @Nullable
        public Point toViewportPoint(@NonNull Point screenPoint) {
          RenderViewModel<ZmUserShareView> targetHolder = getTarget();
          if (targetHolder != null) {
            ZmUserShareView shareView = targetHolder.getView();
            if (shareView != null) {
              return shareView.transformTouchPoint(screenPoint);
            }
          }
          return null;
        }

        // A point counts as inside only when the share view says it can scroll there; without a
        // target or view the answer is false.
        @Override
        public boolean isInside(float x, float y) {
          RenderViewModel<ZmUserShareView> targetHolder = getTarget();
          if (targetHolder != null) {
            ZmUserShareView shareView = targetHolder.getView();
            if (shareView != null) {
              return shareView.canScroll(x, y);
            }
          }
          return false;
        }

        @Override
        public void onRefresh() {
          ShareViewProxy<ZmUserShareView> shareViewShareViewProxy = getTarget();
          if (shareViewShareViewProxy != null) {
            shareViewShareViewProxy.onRefresh();
          }
        }
      };


  /**
   * Owned by this instance: attached to shareVideoView in registerUIs, detached in unRegisterUIs,
   * and bound to the view lifecycle on each real resume.
   */
  @NonNull
  private ShareViewProxy<ZmUserShareView> shareVideoPresenter = new ShareViewProxy<>(FRAGMENT_TAG);

  /**
   * Static holder for the active-user video, wired the same way as shareVideoListener. registerUIs
   * gives it to the share proxy as the UI callback and unRegisterUIs clears it.
   */
  @NonNull
  private static VideoUiTargetHolder<ActiveVideoViewProxy<ZmActiveUserVideoView>, UserShareFragment> activeVideoListener =
      new VideoUiTargetHolder<ActiveVideoViewProxy<ZmActiveUserVideoView>, UserShareFragment>() {

        @Override
        public void onActiveVideoChanged(@NonNull UserInstTypeInfo activeVideo) {
          ActiveVideoViewProxy<ZmActiveUserVideoView> activeUserVideoViewActiveVideoViewProxy = getTarget();
          if (activeUserVideoViewActiveVideoViewProxy == null) {
            return;
          }
          ZmActiveUserVideoView videoView = activeUserVideoViewActiveVideoViewProxy.getView();
          if (videoView == null) {
            return;
          }
          // Showing and re-initialising the view comes before forwarding the user, since a disable
          // released it and set it to GONE.
          videoView.setVisibility(View.VISIBLE);
          videoView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.BaseVideo, true, true);
          activeUserVideoViewActiveVideoViewProxy.onActiveVideoChanged(activeVideo);
        }

        @Override
        public void onReset() {
          VideoUiCallback videoUiCallback = getTarget();
          if (videoUiCallback != null) {
            videoUiCallback.onReset();
          }
        }

        @Override
        public void release() {
          VideoUiCallback videoUiCallback = getTarget();
          if (videoUiCallback != null) {
            videoUiCallback.release();
          }
        }

        @Nullable
        @Override
        public UserInstTypeInfo getActiveVideo() {
          VideoUiCallback videoUiCallback = getTarget();
          // Null both when no target is set and when the target itself has no active video.
          return videoUiCallback == null ? null : videoUiCallback.getActiveVideo();
        }

        // Notify first, then on disable release and hide the view. Reopening needs the init in
        // onActiveVideoChanged.
        @Override
        public void onEnabledChanged(boolean enabled) {
          ActiveVideoViewProxy<ZmActiveUserVideoView> activeUserVideoViewActiveVideoViewProxy = getTarget();
          if (activeUserVideoViewActiveVideoViewProxy == null) {
            return;
          }
          ZmActiveUserVideoView videoView = activeUserVideoViewActiveVideoViewProxy.getView();
          if (videoView == null) {
            return;
          }
          activeUserVideoViewActiveVideoViewProxy.onEnabledChanged(enabled);
          if (!enabled) {
            videoView.release();
            videoView.setVisibility(View.GONE);
          }
        }

        @Override
        public void onListChanged(@NonNull List<RenderOperation> models) {
          ConfUiCallback callback = getTarget();
          if (callback != null) {
            callback.onListChanged(models);
          }
        }

        @Override
        public void onRefresh() {
          ActiveVideoViewProxy<ZmActiveUserVideoView> activeUserVideoViewActiveVideoViewProxy = getTarget();
          if (activeUserVideoViewActiveVideoViewProxy != null) {
            activeUserVideoViewActiveVideoViewProxy.onRefresh();
          }
        }
      };


  /**
   * Owned by this instance and paired with videoView in the same way shareVideoPresenter is paired
   * with shareVideoView.
   */
  @NonNull
  private ActiveVideoViewProxy<ZmActiveUserVideoView> activeVideoPresenter = new ActiveVideoViewProxy<>(FRAGMENT_TAG);

  /**
   * 创建UserShareFragment对象
   *
   * @return 返回UserShareFragment对象
   */
  public static UserShareFragment newInstance() {
    // The arguments bundle is empty, so the fragment needs no parameters; it is set only so that
    // getArguments is non-null.
    Bundle args = new Bundle();
    UserShareFragment fragment = new UserShareFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private void checkPipMode() {
    // Registers four conference live-data observers, each of which looks up the SceneModel again
    // per event rather than caching it.
    HashMap<ZmConfLiveDataType, Observer> confLiveEvents = new HashMap<>();
    // This payload is not inspected; any change, even a null one, triggers a refresh.
    confLiveEvents.put(ZmConfLiveDataType.UPDATE_UI_STATUS, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean aBoolean) {
        SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
            .getViewModel(getActivity(), SceneModel.class.getName());
        if (sceneModel == null) {
          WrongThreadReporter.logWarning("UPDATE_UI_STATUS");
          return;
        }
        sceneModel.refresh();
      }
    });
    confLiveEvents.put(ZmConfLiveDataType.AUTO_MY_START_VIDEO, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean startVideo) {
        if (startVideo == null) {
          WrongThreadReporter.logWarning("AUTO_MY_START_VIDEO");
          return;
        }
        SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
            .getViewModel(getActivity(), SceneModel.class.getName());
        if (sceneModel == null) {
          WrongThreadReporter.logWarning("AUTO_MY_START_VIDEO");
          return;
        }
        sceneModel.refresh();
      }
    });
    confLiveEvents.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserInstTypeInfo>() {
      @Override
      public void onChanged(UserInstTypeInfo user) {
        if (user == null) {
          WrongThreadReporter.logWarning("ACTIVE_VIDEO_CHANGED");
          return;
        }
        SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
            .getViewModel(getActivity(), SceneModel.class.getName());
        // Unlike the other observers, a missing scene model is skipped here without a warning.
        if (sceneModel != null) {
          sceneModel.refresh();
        }
      }
    });
    confLiveEvents.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ConfViewModeInfo>() {
      @Override
      public void onChanged(ConfViewModeInfo confViewModeInfo) {
        if (confViewModeInfo == null) {
          WrongThreadReporter.logWarning("ON_USER_UI_EVENTS");
          return;
        }
        SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
            .getViewModel(getActivity(), SceneModel.class.getName());
        if (sceneModel == null) {
          WrongThreadReporter.logWarning("ON_USER_UI_EVENTS");
          return;
        }
        // Forwards only the page size from the UI event to the scene model; the other fields of
        // the info are not used here.
        sceneModel.setPageSize(confViewModeInfo.getPageSize());
      }
    });
    // Observers are tied to the lifecycle owner from ClickUtil, so they stop with it instead of
    // being removed by hand.
    mAddOrRemoveConfLiveDataImpl.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), confLiveEvents);
  }

  private void observeCommandLiveData() {
    // Command observers are keyed by integer command id in a SparseArray rather than by live-data
    // type.
    SparseArray<Observer> sparseArray = new SparseArray<>();
    // 11: video data size changed command
    sparseArray.put(11, new Observer<UserInstTypeInfo>() {
      @Override
      public void onChanged(UserInstTypeInfo user) {
        if (user == null) {
          WrongThreadReporter.logWarning("CMD_VIDEO_DATASIZECHANGED");
          return;
        }
        SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
            .getViewModel(getActivity(), SceneModel.class.getName());
        // A missing scene model makes the data-size change a silent no-op.
        if (sceneModel == null) {
          return;
        }
        sceneModel.onVideoDataSizeChanged();
      }
    });
    mAddOrRemoveConfLiveDataImpl.addConfCmdObservers(getActivity(), ClickUtil.getLifecycleOwner(this), sparseArray);
  }

  @Override
  protected void initLiveData() {
    // Both groups of observers are registered here together; neither depends on the other.
    checkPipMode();
    observeCommandLiveData();
  }

  @Override
  public void onClick(View v) {
    // Only the two render views toggle the toolbar; clicks from any other view are ignored.
    if (v == this.videoView || v == this.shareVideoView) {
      switchToolbar();
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container.
    return inflater.inflate(R.layout.zm_fragment_active_user_share_layout, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Listeners are cleared before stop so no callback reaches this fragment while the share view
    // shuts down.
    if (this.shareView != null) {
      this.shareView.clearListeners();
      this.shareView.stop();
    }
    SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), SceneModel.class.getName());
    if (sceneModel != null) {
      // The scene model is told the view is gone even when shareView was never found.
      sceneModel.onViewDestroyed();
    }
  }


  @Override
  public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode);

    ZmBaseShareView shareContentView = this.shareView;
    if (shareContentView != null) {
      // The content share view adjusts to the new mode first, then both presenters receive the
      // flag.
      shareContentView.onPipModeChanged();
    }

    activeVideoPresenter.toggleExtensions(isInPictureInPictureMode);
    shareVideoPresenter.setExtensionsEnabled(isInPictureInPictureMode);
  }

  @Override
  protected void onRealPause() {
    super.onRealPause();
    // Pausing stops the content share, unbinds both presenters from their live data, and stops
    // both render views with stopRunning(false).
    ZmBaseShareView contentShareView = this.shareView;
    if (contentShareView != null) {
      contentShareView.pause();
    }
    shareVideoPresenter.unregisterObservers();
    activeVideoPresenter.unregisterObservers();
    ZmAbsRenderView renderView = videoView;
    if (renderView != null) {
      renderView.stopRunning(false);
    }
    // The same local is reused because both render view types are assignable to ZmAbsRenderView.
    renderView = shareVideoView;
    if(renderView != null) {
      renderView.stopRunning(false);
    }
  }

  @Override
  public void onRealResume() {
    ZmBaseShareView contentShareView = this.shareView;
    if (contentShareView != null) {
      // The scene change goes to the main view model before the presenters are bound to the view
      // lifecycle.
      contentShareView.resume();
    }
    ConfMainViewModel mainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), ConfMainViewModel.class.getName());
    if (mainViewModel != null) {
      mainViewModel.applySceneChanged(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(2, null)));
    }
    FragmentActivity activity = getActivity();
    // With no activity, the method returns early: the presenters stay unbound and
    // super.onRealResume is not called.
    if (activity == null) {
      WrongThreadReporter.logWarning("onResumeView");
      return;
    }
    shareVideoPresenter.bindLifecycle(activity, getViewLifecycleOwner());
    activeVideoPresenter.bindLifecycle(activity, getViewLifecycleOwner());
    super.onRealResume();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The fields are set before super.onViewCreated runs, and the listeners below are installed
    // after it.
    videoView = view.findViewById(R.id.videoView);
    shareVideoView = view.findViewById(R.id.shareVideoView);
    shareView = view.findViewById(R.id.shareView);
    super.onViewCreated(view, savedInstanceState);
    if (shareVideoView != null) {
      // Taps on the share render view go to the scene model first, and the toolbar is toggled only
      // when the scene model does not handle the tap.
      shareVideoView.setOnClickListener(new ZmUserShareView.IOnClickListener() {
        @Override
        public boolean onClick(float x, float y) {
          SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
              .getViewModel(getActivity(), SceneModel.class.getName());
          if (sceneModel == null) {
            WrongThreadReporter.logWarning("onClick");
            return false;
          } else if (!sceneModel.handleClick(x, y)) {
            switchToolbar();
            return false;
          }
          return true;
        }


        @Override
        public boolean onDoubleClick(float x, float y) {
          // Double taps, double-finger drags and long presses are left entirely to the scene
          // model, and each returns false when it cannot be found.
          SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
              .getViewModel(getActivity(), SceneModel.class.getName());
          if (sceneModel == null) {
            WrongThreadReporter.logWarning("onDoubleClick");
            return false;
          }
          return sceneModel.handleDoubleClick(x, y);
        }


        @Override
        public boolean onDoubleDragging(float distanceX, float distanceY, float x, float y) {
          SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
              .getViewModel(getActivity(), SceneModel.class.getName());
          if (sceneModel == null) {
            WrongThreadReporter.logWarning("onDoubleDragging");
            return false;
          }

          return sceneModel.handleDoubleDragging(distanceX, distanceY, x, y);
        }

        @Override
        public boolean onLongClick(float x, float y) {
          SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
              .getViewModel(getActivity(), SceneModel.class.getName());
          if (sceneModel == null) {
            WrongThreadReporter.logWarning("onLongClick");
            return false;
          }
          return sceneModel.handleLongClick(x, y);
        }


      });
    }
    if (videoView != null) {
      // A tap on the active-user video always toggles the toolbar and reports the event as
      // consumed.
      videoView.setOnClickListener(new ZmActiveUserVideoView.IOnClickListener() {
        @Override
        public boolean onClick(float x, float y) {
          UserShareFragment.this.switchToolbar();
          return true;
        }
      });
    }
    if (shareView != null) {
      // The share view observes live data on the same lifecycle owner as this fragment's own
      // observers.
      shareView.initLiveData(false, getActivity(), ClickUtil.getLifecycleOwner(this));
    } else {
      WrongThreadReporter.logWarning("initLiveData");
    }
  }

  @Override
  protected void registerUIs() {
    super.registerUIs();
    // Each render view is initialised, given this fragment as its click listener, and then
    // attached to its presenter before any scene callbacks are wired.
    if (videoView != null) {
      videoView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.BaseVideo, true, true);
      videoView.setOnClickListener(this);
      activeVideoPresenter.attachView(videoView);
    }
    if (shareVideoView != null) {
      shareVideoView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.BaseShare, true, true);
      shareVideoView.setOnClickListener(this);
      shareVideoPresenter.attachView(shareVideoView);
    }
    SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), SceneModel.class.getName());
    // Without a scene model the views stay attached but neither static holder gets a target, so no
    // scene updates reach them.
    if (sceneModel == null) {
      WrongThreadReporter.logWarning("registerUIs");
      return;
    }
    ShareUiProxy shareUiProxy = sceneModel.getShareUiProxy();
    // The thumbnail page callback is installed only when paging is on; otherwise the proxy keeps
    // whatever page callback it already had.
    if (sceneModel.isPagingEnabled()) {
      shareUiProxy.setPageCallback(thumbnailEventHandler);
    }
    // The proxy receives the holders first, then each holder gets its presenter as target and this
    // fragment as secondary target.
    shareUiProxy.setUiCallback(activeVideoListener);
    shareUiProxy.setViewportCallback(shareVideoListener);
    activeVideoListener.setTarget(activeVideoPresenter);
    activeVideoListener.setSecondaryTarget(this);
    shareVideoListener.setTarget(shareVideoPresenter);
    shareVideoListener.setSecondaryTarget(this);
    // The views are drawn for the share active now.
    sceneModel.refresh();
  }

  @Override
  protected void unRegisterUIs() {
    super.unRegisterUIs();
    // Presenters are detached before the views are released, so they stop driving views that are
    // being torn down.
    activeVideoPresenter.detachView();
    shareVideoPresenter.detachView();

    if (videoView != null) {
      videoView.release();
    }
    if (shareVideoView != null) {
      shareVideoView.release();
    }
    SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), SceneModel.class.getName());
    // If the scene model cannot be found, the proxy and both static holders keep their current
    // targets.
    if (sceneModel == null) {
      WrongThreadReporter.logWarning("unRegisterUIs");
      return;
    }
    ShareUiProxy shareUiProxy = sceneModel.getShareUiProxy();
    // The proxy is cleared before the holders, so it stops calling them before their targets are
    // dropped.
    shareUiProxy.clear();
    activeVideoListener.clear();
    shareVideoListener.clear();
  }

  @Override
  protected void onThumbnailClick() {
    // The flag flips even when no scene model is found, but it is only pushed out when one exists.
    isToolbarVisible = !isToolbarVisible;
    SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), SceneModel.class.getName());
    if (sceneModel != null) {
      sceneModel.setToolbarVisible(isToolbarVisible);
      // Thumbnail observers are unbound and then bound again to the view lifecycle; when the
      // activity is gone they stay unbound.
      thumbnailModel.unregisterObservers();
      FragmentActivity ac = getActivity();
      if (ac == null) {
        WrongThreadReporter.logWarning("onClick");
        return;
      }
      thumbnailModel.bindLifecycle(ac, getViewLifecycleOwner());
    }
  }

  @Override
  protected void updateRenderVisibility() {
    // Render visibility is not computed here; the scene model's refresh works it out and redraws.
    SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), SceneModel.class.getName());
    if (sceneModel != null) {
      sceneModel.refresh();
    }
  }

  @NonNull
  @Override
  protected String getTAG() {
    return FRAGMENT_TAG;
  }

  @Override
  protected boolean shouldIgnoreClick() {
    // Always true for this fragment.
    return true;
  }
}
