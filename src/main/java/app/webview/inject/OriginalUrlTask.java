package app.webview.inject;

import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runnable that stores the original URL of a WebView in a reference and releases a latch,
 * so that another thread can wait for the result.
 */
public final class OriginalUrlTask implements Runnable {
    public final AtomicReference result;
    public final WebView view;
    public final CountDownLatch latch;

    public OriginalUrlTask(AtomicReference result, WebView view, CountDownLatch latch) {
        this.result = result;
        this.view = view;
        this.latch = latch;
    }

    @Override
    public void run() {
        // WebView methods must be called on the thread that owns the view.
        result.set(view.getOriginalUrl());
        // Counting down after set means a thread returning from await sees the stored URL.
        latch.countDown();
    }
}
