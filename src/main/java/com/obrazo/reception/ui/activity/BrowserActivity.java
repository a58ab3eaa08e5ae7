/*
 * Full-screen WebView page that loads a URL passed in the launch intent, with a toolbar title, an
 * optional loading spinner and an optional theme override. The start overloads pack the title,
 * URL, progress flag, login-check flag and theme into extras, and onCreate reads them back under
 * the same keys. Page-load callbacks show and hide the spinner. Web permission requests are
 * granted only when they come from the origin of the launched URL. Because it extends
 * BaseNFCActivity, NFC tags scanned while this page is shown are forwarded as well.
 */
package com.obrazo.reception.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;

public final class BrowserActivity extends BaseNFCActivity {
	private static final String EXTRA_TITLE = "EXTRA_TITLE";
	private static final String EXTRA_URL = "EXTRA_URL";
	private static final String EXTRA_SHOW_PROGRESS = "EXTRA_SHOW_PROGRESS";
	private static final String EXTRA_ALARM_THEME = "EXTRA_ALARM_THEME";
	private static final String NEED_CHECK_USER_LOGIN = "EXTRA_NEED_CHECK_USER_LOGIN";
	private WebView webView;
	private ProgressBar progressBar;
	private boolean showProgress;

	/**
	 * An alarmTheme of 0 tells onCreate to keep the current theme.
	 */
	public static void start(Context context, String title, String url, boolean showProgress, boolean needCheckUserLogin) {
		start(context, title, url, showProgress, needCheckUserLogin, 0);
	}

	/**
	 * This overload keeps the login check on and leaves the theme unchanged.
	 */
	public static void start(Context context, String title, String url, boolean showProgress) {
		start(context, title, url, showProgress, true, 0);
	}

	public static void start(Context context, String title, String url, boolean showProgress, int alarmTheme) {
		start(context, title, url, showProgress, true, alarmTheme);
	}

	/**
	 * Every overload ends here; the extra keys written here are the ones onCreate reads.
	 */
	public static void start(Context context, String title, String url, boolean showProgress, boolean needCheckUserLogin, int alarmTheme) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_SHOW_PROGRESS, showProgress);
		intent.putExtra(NEED_CHECK_USER_LOGIN, needCheckUserLogin);
		intent.putExtra(EXTRA_ALARM_THEME, alarmTheme);
		context.startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Example: with no theme extra the default AppTheme is nonzero and gets applied; an
		// explicit 0 skips setTheme. Any other value is applied as a style resource.
		if (getIntent().getIntExtra(EXTRA_ALARM_THEME, R.style.AppTheme) != 0) {
			setTheme(getIntent().getIntExtra(EXTRA_ALARM_THEME, R.style.AppTheme));
		}
		setContentView(R.layout.activity_browser);
		this.showProgress = getIntent().getBooleanExtra(EXTRA_SHOW_PROGRESS, true);
		// Overrides the base default before the base onResume checks it, so start(..., false, ...)
		// keeps the page open for a logged-out user.
		this.needCheckUserIsLoggedIn = getIntent().getBooleanExtra(NEED_CHECK_USER_LOGIN, true);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The up arrow is shown only in Normal operating mode.
		if(BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Normal){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		toolbar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));

		progressBar = findViewById(R.id.progress_wheel);
		if (!showProgress) {
			progressBar.setVisibility(View.GONE);
		}

		webView = findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The spinner is toggled only when progress was requested; otherwise it stays
				// hidden from onCreate onward.
				if (showProgress) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (showProgress) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public void onPermissionRequest(final PermissionRequest request) {
				// The grant or deny decision is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// All requested resources are granted when the origin matches the launched
						// URL on scheme, host and effective port. Example: an https origin with no
						// port against an https page URL on port 443 of the same host gives 443 on
						// both sides, so access is granted.
						if (isOriginOf(request.getOrigin(), getIntent().getStringExtra(EXTRA_URL))) {
							request.grant(request.getResources());
						} else {
							request.deny();
						}
					}
				});
			}
		};
		webView.setWebChromeClient(webChromeClient);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	/**
	 * Returns false when either side is null; the scheme and host comparisons ignore case.
	 */
	private static boolean isOriginOf(Uri origin, String url) {
		if (origin == null || url == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		String scheme = origin.getScheme();
		return scheme != null && scheme.equalsIgnoreCase(page.getScheme())
				&& origin.getHost() != null && origin.getHost().equalsIgnoreCase(page.getHost())
				&& effectivePort(origin) == effectivePort(page);
	}

	/**
	 * An explicit port wins; otherwise https maps to 443 and http to 80. Any other scheme gives
	 * -1, so two such URIs without ports compare as equal on port.
	 */
	private static int effectivePort(Uri uri) {
		int port = uri.getPort();
		if (port != -1) {
			return port;
		}
		if ("https".equalsIgnoreCase(uri.getScheme())) {
			return 443;
		}
		if ("http".equalsIgnoreCase(uri.getScheme())) {
			return 80;
		}
		return -1;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar up arrow behaves exactly like the back button.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed before super.onDestroy, while the activity and its views still
		// exist.
		webView.destroy();
		super.onDestroy();
	}
}
