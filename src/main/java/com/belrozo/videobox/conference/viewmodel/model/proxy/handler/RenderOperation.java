/*
 * Pairs a render operation type with a non-null value of any type in final fields, set once by the
 * constructor and read back through the two getters.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import androidx.annotation.NonNull;

/**
 * 一次渲染操作：操作类型及对应的值
 */
public class RenderOperation<T> {

  @NonNull
  private final ZmRenderOperationType type;
  @NonNull
  private final T value;

  public RenderOperation(@NonNull ZmRenderOperationType type, @NonNull T value) {
    this.type = type;
    this.value = value;
  }


  @NonNull
  public ZmRenderOperationType getType() {
    return type;
  }

  @NonNull
  public T getValue() {
    return value;
  }
}
