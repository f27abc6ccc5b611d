package com.garrobex.bbwebview;

import android.webkit.URLUtil;
import android.webkit.WebView;

import com.solmetro.gd.ndkproxy.GDLog;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports url events (load, start, commit, finish, progress) to listener.
 */
public class WebClientObserver {

  /**
   * Concurrent key sets let listeners register or unregister while a notify loop iterates, without
   * ConcurrentModificationException. A listener added twice is kept once and called once per
   * event.
   */
  public final Set<PageFinishedListener> pageFinishedListeners = ConcurrentHashMap
      .newKeySet();
  public final Set<PageCommitListener> pageCommitListeners = ConcurrentHashMap
      .newKeySet();
  public final Set<PageStartedListener> pageStartedListeners = ConcurrentHashMap
      .newKeySet();
  public final Set<UrlListener> urlListeners = ConcurrentHashMap.newKeySet();
  public final Set<ProgressListener> progressListeners = ConcurrentHashMap
      .newKeySet();

  /**
   * Notify all registered {@link ProgressListener} instances about load
   * progress.
   *
   * @param newProgress progress value
   */
  public void notifyProgress(int newProgress) {
    // Iteration is weakly consistent: a listener added during the loop may or may not be called. A
    // listener that throws stops the loop, and the remaining listeners miss the event.
    for (ProgressListener progressListener : progressListeners) {
      progressListener.onProgressChanged(newProgress);
    }
  }

  public void notifyPageStarted(WebView view, String url) {
    // Unlike notifyLoadUrl, there is no url filter here; every started page reaches the listeners.
    for (PageStartedListener listener : pageStartedListeners) {
      listener.onPageStarted(view, url);
    }
  }

  /**
   * Register {@link UrlListener} instance to observe url events
   *
   * @param listener listener instance
   */
  public void addUrlListener(UrlListener listener) {
    // Null is skipped because a ConcurrentHashMap key set throws NullPointerException on null.
    if (listener != null) {
      urlListeners.add(listener);
    }
  }

  /**
   * Register {@link PageStartedListener} instance to observe {@link
   * PageStartedListener#onPageStarted(WebView, String)} event
   *
   * @param listener listener instance
   */
  public void addPageStartedListener(PageStartedListener listener) {
    if (listener != null) {
      pageStartedListeners.add(listener);
    }
  }

  /**
   * Register {@link PageFinishedListener} instance to observe {@link
   * PageFinishedListener#onPageFinished(WebView, String)} event
   *
   * @param listener listener instance
   */
  public void addPageFinishedListener(PageFinishedListener listener) {
    if (listener != null) {
      pageFinishedListeners.add(listener);
    }
  }

  /**
   * Register {@link PageCommitListener} instance to observe {@link
   * PageCommitListener#onPageCommitted(WebView, String)} event
   *
   * @param listener listener instance
   */
  public void addPageCommitListener(PageCommitListener listener) {
    if (listener != null) {
      pageCommitListeners.add(listener);
    }
  }

  /**
   * Register {@link ProgressListener} instance to observe progress changes
   *
   * @param listener listener instance
   */
  public void addProgressListener(ProgressListener listener) {
    if (listener != null) {
      progressListeners.add(listener);
    }
  }

  /**
   * Notify all registered {@link UrlListener} instances about new notUrl
   * event.
   * Listeners are notified only when the url is a network url.
   *
   * @param notUrl new url value
   */
  public void notifyLoadUrl(String notUrl) {
    // isNetworkUrl accepts only http and https urls, so null, empty, file and other schemes are
    // dropped before any listener runs.
    if (!URLUtil.isNetworkUrl(notUrl)) {
      GDLog.DBGPRINTF(14, "BBWebView-WebClientObserver", "notifyLoadUrl: ignore not network url");
      return;
    }
    // The full network url is written to the debug log.
    GDLog.DBGPRINTF(14, "BBWebView-WebClientObserver", "notifyLoadUrl: new url " + notUrl);
    for (UrlListener urlListener : urlListeners) {
      urlListener.onLoadUrl(notUrl);
    }
  }

  public void notifyPageFinished(WebView view, String url) {
    for (PageFinishedListener listener : pageFinishedListeners) {
      listener.onPageFinished(view, url);
    }
  }


  /**
   * Unregister {@link UrlListener} instance
   *
   * @param listener listener instance
   */
  public void removeUrlListener(UrlListener listener) {
    // Null is skipped because remove(null) on a ConcurrentHashMap key set throws
    // NullPointerException; removing an unregistered listener does nothing.
    if (listener != null) {
      urlListeners.remove(listener);
    }
  }

  /**
   * Unregister {@link PageStartedListener} instance
   *
   * @param listener listener instance
   */
  public void removePageStartedListener(PageStartedListener listener) {
    if (listener != null) {
      pageStartedListeners.remove(listener);
    }
  }

  /**
   * Unregister {@link PageFinishedListener} instance
   *
   * @param listener listener instance
   */
  public void removePageFinishedListener(PageFinishedListener listener) {
    if (listener != null) {
      pageFinishedListeners.remove(listener);
    }
  }

  /**
   * Unregister {@link PageCommitListener} instance
   *
   * @param listener listener instance
   */
  public void removePageCommitListener(PageCommitListener listener) {
    if (listener != null) {
      pageCommitListeners.remove(listener);
    }
  }

  /**
   * Unregister {@link ProgressListener} instance
   *
   * @param listener listener instance
   */
  public void removeProgressListener(ProgressListener listener) {
    if (listener != null) {
      progressListeners.remove(listener);
    }
  }

  public void notifyPageCommitted(WebView view, String url) {
    for (PageCommitListener listener : pageCommitListeners) {
      listener.onPageCommitted(view, url);
    }
  }

  /**
   * Reports web view progress events.
   */
  public interface ProgressListener {

    void onProgressChanged(int newProgress);
  }

  /**
   * Reports url change events.
   */
  public interface UrlListener {

    void onLoadUrl(String url);
  }

  public interface PageStartedListener {

    void onPageStarted(WebView view, String url);
  }

  /**
   * Reports web view page finished events.
   */
  public interface PageFinishedListener {

    void onPageFinished(WebView view, String url);
  }

  /**
   * Reports web view page committed events.
   */
  public interface PageCommitListener {

    void onPageCommitted(WebView view, String url);
  }
}
