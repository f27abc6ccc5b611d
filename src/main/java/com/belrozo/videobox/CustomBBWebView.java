/*
 * A BBWebView subclass that installs its own web view client in a() and forwards page-load errors
 * and URL-loading decisions to an optional WebViewCallback set by the owner. The callback is asked
 * first in both cases. For errors the base client's handling still runs afterwards. For URL
 * loading the base decision is used unless the callback claims the URL.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.garrobex.bbwebview.BBWebView;

public class CustomBBWebView extends BBWebView {

	/**
	 * Null until setCallback is called; both client overrides check for null and then fall back to
	 * the base behaviour alone.
	 */
	WebViewCallback callback;

	public CustomBBWebView(Context context) {
		super(context);
	}

	@Override
	public void a() {
		// The client is set before the base a() runs.
		setWebViewClient(new CustomWebViewClient());
		super.a();
	}

	public void setCallback(WebViewCallback callback) {
		this.callback = callback;
	}

	public CustomBBWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomBBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomBBWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	class CustomWebViewClient extends com.garrobex.bbwebview.b_2 {
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			if (callback != null) {
				callback.onResourceError(request, error);
			}
			// The callback is told first, and the base error handling still runs afterwards.
			super.onReceivedError(view, request, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Returning true stops the WebView from loading the URL itself; the base decision is
			// used only when there is no callback or it returns false.
			if (callback != null && callback.shouldOverrideUrlLoading(view, request)) {
				return true;
			}
			return super.shouldOverrideUrlLoading(view, request);
		}
	}

	public interface WebViewCallback {
		void onResourceError(WebResourceRequest request, WebResourceError error);

		boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);
	}
}
