package com.seltelix.view.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.seltelix.earthquake.R;
import com.seltelix.util.CommonUtils;

import java.net.URISyntaxException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import unnamed.ActivityAdsBinding;
import unnamed.BaseActivity;
import unnamed.Logger;

public final class AdsActivity extends BaseActivity {

    private static final String API_URL = "http://www.ads-site.example:14080/";

    static {
        new Companion(null);
    }

    public final AdsActivity activity = this;

    public final String path = "/site/ads-app";

    public ActivityAdsBinding binding;

    public WebView webView;

    /**
     * setupWebView must run first, because loadAdsPage and onDestroy use the webView field it
     * assigns.
     */
    private void initialize() {
        setupWebView();
        setupBackButton();
        loadAdsPage();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        final WebView wv = this.binding.wvAds;
        wv.setWebViewClient(new AdsWebViewClient());
        wv.setWebChromeClient(new AdsChromeClient());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        // Exposes JsBridge to page scripts as the SeltelixAds object. Only methods marked
        // @JavascriptInterface can be called from the page.
        wv.addJavascriptInterface(new JsBridge(), "SeltelixAds");
        webView = wv;
    }

    public final void loadAdsPage() {
        this.binding.toolbar.tvTitle.setText(this.getString(R.string.ads_title));
        this.webView.loadUrl(API_URL + path);
    }

    public final void setupBackButton() {
        this.binding.toolbar.btnBack.setOnClickListener(view -> onBackClick(activity, view));
    }

    public static final void onBackClick(final AdsActivity activity, final View view) {
        activity.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ads);
        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is set up only while the app has ads enabled and the container is not yet
        // visible. Once an ad loads, the listener makes the container visible, so later resumes
        // skip this step. setupAdView also returns early if a view was already added.
        if (getApp().isAdEnabled()) {
            if (this.binding.adViewContainer.getVisibility() != View.VISIBLE) {
                CommonUtils.INSTANCE.setupAdView(activity, createAdView(), getString(R.string.admob_ads_banner_key),
                        CommonUtils.INSTANCE.createAdSize(activity, getWindowManager(), binding.adViewContainer),
                        getLifecycle(), binding.adViewContainer);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true clears disk cache files too; back history and saved form data are cleared
        // as well.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
    }

    public final class JsBridge {

        @JavascriptInterface
        public final void execApp(final String packageNm) {
            // Page scripts call this on the WebView's background bridge thread, not the main
            // thread. It opens the store listing for whatever package name the page passes.
            Intent market = new Intent("android.intent.action.VIEW");
            market.setData(Uri.parse("market://details?id=" + packageNm));
            startActivity(market);
        }
    }

    public final class AdsWebViewClient extends WebViewClient {

        public final String intentScheme = "intent://";

        public final String marketScheme = "market://";

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            // A null request becomes the string "null", which matches neither scheme and so falls
            // through to the last branch.
            String url = String.valueOf(request == null ? null : request.getUrl());

            if (url.startsWith(intentScheme)) {
                Intent intent;
                String pkName;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    pkName = intent.getPackage();

                    // Opens the installed app, otherwise its store page.
                    if (pkName != null && getPackageManager().getLaunchIntentForPackage(pkName) != null) {
                        startActivity(intent);
                        return true;
                    } else {
                        // The id comes from the intent's package. When the URI named none, this is
                        // null and the id becomes "null".
                        final Intent market = new Intent(Intent.ACTION_VIEW);
                        market.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(market);
                        return true;
                    }
                } catch (final Exception exception) {
                    Logger.INSTANCE.error(exception);
                }
            } else if (url.startsWith(marketScheme)) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                } catch (final URISyntaxException | ActivityNotFoundException exception) {
                    Logger.INSTANCE.error(exception);
                }
            } else {
                // Returning true after loadUrl keeps navigation in this WebView under this client.
                // With no view, the URL is dropped.
                if (view == null) return true;
                view.loadUrl(url);
                return true;
            }
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // Writes the cookies the page set to persistent storage after each page load, so they
            // outlive the process.
            CookieManager.getInstance().flush();
        }
    }

    public final class AdsChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            try {
                // Progress runs from 0 to 100. The bar shows while progress is below 100 and
                // becomes INVISIBLE at 100, which keeps its layout space.
                if (newProgress < 100) {
                    binding.pbLoading.setVisibility(View.VISIBLE);
                    binding.pbLoading.setProgress(newProgress);
                } else {
                    binding.pbLoading.setVisibility(View.INVISIBLE);
                }
            } catch (final Exception exception) {
                Logger.INSTANCE.error(exception);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
