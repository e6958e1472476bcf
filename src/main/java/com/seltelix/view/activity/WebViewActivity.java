/*
 * Shows a web page whose title and URL come from intent extras. onCreate configures the toolbar,
 * the WebView clients and JavaScript, then loads the URL and shows a progress bar, which the
 * chrome client hides near completion. Links stay inside the same WebView, and back first walks
 * its history. Only when no history is left are the cache and history cleared and the activity
 * closed.
 */
package com.seltelix.view.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.seltelix.earthquake.R;

import unnamed.ActivityWebviewBinding;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.IntentKey;

public final class WebViewActivity extends BaseActivity {

  public ActivityWebviewBinding binding;
  /**
   * Missing extras are replaced with empty strings, so the toolbar and loadUrl never receive null.
   */
  public String pageTitle = "", pageUrl = "";

  /**
   * Loads every link in this WebView itself; returning true tells the WebView the host has handled
   * the navigation.
   */
  public final class PageWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      if (view != null) {
        view.loadUrl(request.getUrl().toString());
      }
      return true;
    }
  }

  public final class PageChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // Hides progress once loading passes 95 percent rather than waiting for exactly 100; later
      // calls just repeat the hide.
      if (newProgress > 95) {
        AppUtils.INSTANCE.hideProgress(binding.pbLoading, WebViewActivity.this);
      }
      super.onProgressChanged(view, newProgress);
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  public final void setupWebView() {
    pageTitle = getIntent().getStringExtra(IntentKey.IN_WEB_TITLE.getKey());
    pageTitle = pageTitle == null ? "" : pageTitle;
    pageUrl = getIntent().getStringExtra(IntentKey.IN_WEB_URL.getKey());
    pageUrl = pageUrl == null ? "" : pageUrl;

    binding.toolbar.setTitle(pageTitle);
    binding.toolbar.setTitleTextColor(Color.WHITE);
    binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

    binding.webView.setWebViewClient(new PageWebViewClient());
    binding.webView.setWebChromeClient(new PageChromeClient());
    binding.webView.getSettings().setJavaScriptEnabled(true);
  }

  /**
   * Depends on setupWebView having set pageUrl first.
   */
  public final void loadPage() {
    binding.webView.loadUrl(pageUrl);
    AppUtils.INSTANCE.showProgress(binding.pbLoading, WebViewActivity.this);
  }

  public final void setupToolbarListener() {
    binding.toolbar.setNavigationOnClickListener(view -> onBackPressed());
  }

  public final void clearWebCache() {
    // Passing true also deletes the disk cache, not just the in-memory one.
    binding.webView.clearCache(true);
    binding.webView.clearHistory();
  }

  @Override
  public void onBackPressed() {
    if (binding.webView.canGoBack()) {
      binding.webView.goBack();
    } else {
      clearWebCache();
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_webview);
    setupWebView();
    setupToolbarListener();
    loadPage();
  }
}
