package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

/**
 * 视图刷新的回调
 *
 */
public interface ViewRefreshListener {

  /**
   * 视频状态或视频数据大小改变且涉及当前用户时被调用，用于刷新视图
   */
  void refresh();
}
