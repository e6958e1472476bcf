/*
 * Shows the license page bundled in the app's assets in a WebView with zoom and a progress bar.
 * onCreate configures the WebView before the listeners and loadLicense, because loadLicense and
 * onBackPressed use the webView field that setupWebView assigns. Back first steps through the
 * WebView's history and closes the screen only when there is none, and the toolbar button takes
 * the same path. Inside the page, mailto: links open a mail app, tel: links open the dialer, and
 * all other links stay in the WebView.
 */
package com.seltelix.view.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.seltelix.earthquake.R;

import unnamed.ActivityLicenseBinding;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.Logger;

public final class LicenseActivity extends BaseActivity {

    public ActivityLicenseBinding binding;

    public WebView webView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_license);
        setupWebView();
        setupListeners();
        loadLicense();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        final ActivityLicenseBinding binding = this.binding;
        binding.toolbar.tvTitle.setText(getString(R.string.license_title));
        final WebView wv = binding.wvLicense;

        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport fits the page's width to the screen. Built-in zoom
        // keeps pinch zoom while the on-screen zoom buttons stay hidden.
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.setWebViewClient(new LicenseWebViewClient());
        wv.setWebChromeClient(new ProgressChromeClient());
        webView = wv;
    }

    public final void setupListeners() {
        final ActivityLicenseBinding binding = this.binding;
        final LicenseActivity context = this;
        binding.toolbar.btnBack.setOnClickListener(view -> onCloseClick(context, view));
    }

    public final void loadLicense() {
        webView.loadUrl("file:///android_asset/license.html");
    }

    @Override
    public void onBackPressed() {
        // canGoBack is true only after a link loaded inside the WebView, so the first back from
        // the license page itself closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public static final void onCloseClick(final LicenseActivity activity, final View view) {
        activity.onBackPressed();
    }

    public final class LicenseWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            LicenseActivity context = LicenseActivity.this;
            AppUtils instance = AppUtils.INSTANCE;
            ProgressBar progressBar = binding.pbLoading;
            // Hides the progress bar and stops the load when the WebView reports an error, so the
            // bar does not stay up after a failure.
            instance.hideProgress(progressBar, context);
            view.stopLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            try {
                if (url.startsWith("mailto:")) {
                    final LicenseActivity sendEmail = LicenseActivity.this;
                    // ACTION_SENDTO passes the mailto: URI to a mail app. ACTION_DIAL below only
                    // opens the dialer with the number filled in and does not place the call.
                    final Intent intentSendEmail = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    sendEmail.startActivity(intentSendEmail);
                } else if (url.startsWith("tel:")) {
                    final LicenseActivity dialTel = LicenseActivity.this;
                    final Intent intentDialTel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    dialTel.startActivity(intentDialTel);
                } else {
                    view.loadUrl(url);
                }
            } catch (final ActivityNotFoundException exception) {
                // When no app handles mailto: or tel:, the error is logged and the page stays
                // where it was.
                Logger.INSTANCE.error(exception);
            }
            // Returning true for every URL means the WebView never navigates on its own. Other
            // URLs are loaded explicitly above, so they stay under this client.
            return true;
        }
    }

    public final class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            // Shows the bar while progress is below 100 and hides it at 100. Both paths go through
            // AppUtils helpers that also take the activity.
            if (newProgress < 100) {
                AppUtils instance = AppUtils.INSTANCE;
                ProgressBar progressBar = binding.pbLoading;
                instance.showProgress(progressBar, LicenseActivity.this);
            } else {
                AppUtils instance = AppUtils.INSTANCE;
                ProgressBar progressBar = binding.pbLoading;
                instance.hideProgress(progressBar, LicenseActivity.this);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
