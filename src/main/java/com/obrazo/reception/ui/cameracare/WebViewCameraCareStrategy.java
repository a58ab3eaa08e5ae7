/*
 * Shows a camera stream by loading its MJPEG path into a WebView and recovering from failures with
 * a limited number of retries. initializePlayer inflates one of two layouts and installs WebView
 * clients whose error callbacks lead to handleError. It also configures the WebView, starts a
 * background URL check that only changes the background colour, and then calls start. start loads
 * the URL, at once on the first attempt or after the playback timeout on a retry, and can arm a
 * watchdog that calls handleError if no page starts in time. handleError either retries through
 * start or shows a final error and tears the view down through clear, with the retry counter,
 * handlers and views shared by all of these paths.
 */
package com.obrazo.reception.ui.cameracare;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.obrazo.reception.util.LogUtils.getClassName;
import static com.obrazo.reception.util.LogUtils.getLineNumber;
import static com.obrazo.reception.util.LogUtils.getThreadName;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.central.CentralCameraViewResponse;
import com.obrazo.reception.util.NetworkHelper;
import com.obrazo.reception.util.NetworkUtils;

import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.future.FutureKt;

/**
 * Adds three views to the base strategy, found in the inflated layout; they are assigned only in
 * initializePlayer, so the other methods here expect that call to have run first.
 */
public class WebViewCameraCareStrategy extends AbstractCameraCareStrategy {
    private WebView webView;
    private ProgressBar progressBarVideo;
    private ImageView imgPlayOff;

    public WebViewCameraCareStrategy(CentralCameraViewResponse response, ViewGroup controlsLayout,
            TextView errorMessageView, ViewGroup playerTrackLayout) {
        super(response, controlsLayout, errorMessageView, playerTrackLayout);
    }

    /**
     * Must run before any other method here, because it creates the views and installs the clients
     * that drive the retry loop; it ends by calling start, so loading begins as soon as setup is
     * done.
     */
    @Override
    public void initializePlayer(Context context, ViewGroup target, int progressBarColor) {
        // Resetting the counter makes the start call at the end take the immediate-load branch
        // rather than the delayed retry branch.
        countAttemptsOfRetryPlaying = 0;
        this.context = context;
        View view;
        // removePositions chooses the fullscreen layout; the same flag later keeps every method
        // from touching controlsLayout and playerTrackView.
        if (this.removePositions) {
            view = LayoutInflater
                    .from(context)
                    .inflate(R.layout.camera_care_webview_fullscreen, target, true);
        } else {
            view = LayoutInflater
                    .from(context)
                    .inflate(R.layout.camera_care_webview, target, true);
        }
        // Because inflate attaches to target and returns it, these lookups search the whole target
        // group, not only the newly inflated views.
        webView = view.findViewById(R.id.viewPlayer);
        imgPlayOff = view.findViewById(R.id.imgPlayOff);
        progressBarVideo = view.findViewById(R.id.progress_wheel);
        progressBarVideo.setIndeterminateTintList(ColorStateList.valueOf(progressBarColor));
        // The chrome client only logs load progress and defers everything else to the default
        // behaviour.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LOG.logDebug(
                        "onProgressChanged, newProgress:" + newProgress,
                        new LogSource(getClassName(), getLineNumber()),
                        LogType.GENERAL,
                        getThreadName(),
                        LogSensitivity.NONSENSITIVE
                );
            }

            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }
        });

        // In this client a page start counts as success, while WebView errors, non-favicon HTTP
        // errors and SSL errors all lead to handleError.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LOG.logDebug(
                        "shouldOverrideUrlLoading",
                        new LogSource(getClassName(), getLineNumber()),
                        LogType.GENERAL,
                        getThreadName(),
                        LogSensitivity.NONSENSITIVE
                );
                return super.shouldOverrideUrlLoading(view, request);
            }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    LOG.logDebug(
                            "onPageStarted",
                            new LogSource(getClassName(), getLineNumber()),
                            LogType.GENERAL,
                            getThreadName(),
                            LogSensitivity.NONSENSITIVE
                    );
                    // A page start counts as the stream arriving, so the pending watchdog is
                    // cancelled before it can call handleError.
                    watchDogVideoStreamHandler.removeCallbacksAndMessages(null);
                    textViewErrorMessage.setVisibility(GONE);
                    progressBarVideo.setVisibility(GONE);
                    if (!removePositions) {
                        controlsLayout.setVisibility(VISIBLE);
                    }
                    // Clearing the counter here gives a later failure the full retry budget again,
                    // even after earlier retries were used.
                    countAttemptsOfRetryPlaying = 0;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LOG.logDebug(
                            "onPageFinished",
                            new LogSource(getClassName(), getLineNumber()),
                            LogType.GENERAL,
                            getThreadName(),
                            LogSensitivity.NONSENSITIVE
                    );
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    LOG.logDebug(
                            "onLoadResource, url:" + url,
                            new LogSource(getClassName(), getLineNumber()),
                            LogType.GENERAL,
                            getThreadName(),
                            LogSensitivity.NONSENSITIVE
                    );
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    LOG.logError(
                            "onReceivedError, errorCode:" + error.getErrorCode() + " errorDescription: " + error.getDescription(),
                            new LogSource(getClassName(), getLineNumber()),
                            LogType.GENERAL,
                            getThreadName(),
                            LogSensitivity.NONSENSITIVE,
                            error
                    );
                    super.onReceivedError(view, request, error);
                    // The default handler is called first, then the shared recovery path decides
                    // between retrying and giving up.
                    handleError();
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    LOG.logError(
                            "onReceivedHttpError, status code:" + errorResponse.getStatusCode() + " reason: " + errorResponse.getReasonPhrase(),
                            new LogSource(getClassName(), getLineNumber()),
                            LogType.GENERAL,
                            getThreadName(),
                            LogSensitivity.NONSENSITIVE,
                            errorResponse
                    );
                    super.onReceivedHttpError(view, request, errorResponse);
                    // A missing favicon does not affect the stream
                    if (!request.getUrl().toString().endsWith("favicon.ico")) {
                        // Any other failing response, including ones for subresources the page
                        // requests, is treated as a stream failure.
                        handleError();
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    LOG.logError(
                            "onReceivedSslError, error:" + error,
                            new LogSource(getClassName(), getLineNumber()),
                            LogType.GENERAL,
                            getThreadName(),
                            LogSensitivity.NONSENSITIVE,
                            error
                    );

                    if (ObrazoCore.getInstance().isRunningEspressoTest()) {
                        handler.proceed();
                        return;
                    }
                    super.onReceivedSslError(view, handler, error);
                    handleError();
                }

                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                }

                @Override
                public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                    super.onReceivedLoginRequest(view, realm, account, args);
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    LOG.logDebug(
                            "onRenderProcessGone",
                            new LogSource(getClassName(), getLineNumber()),
                            LogType.GENERAL,
                            getThreadName(),
                            LogSensitivity.NONSENSITIVE
                    );
                    return super.onRenderProcessGone(view, detail);
                }
            }

            );

            // A wide viewport with overview mode fits the stream page to the view width; zoom
            // gestures stay enabled while the on-screen zoom buttons are hidden.
            WebSettings settings = webView.getSettings();
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            textViewErrorMessage.setVisibility(GONE);
            // The background stays black unless the status check below reports success.
            webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            try {
                // Wraps the suspend checkUrlStatusCode call in a CompletableFuture so plain Java
                // can attach a callback; nothing waits on it, so start below can run before the
                // check finishes.
                FutureKt.<Boolean>future(CoroutineScopeKt.CoroutineScope(EmptyCoroutineContext.INSTANCE), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
                    return NetworkUtils.Companion.checkUrlStatusCode(
                            context,
                            getCameraVideoPath(cameraCare, cameraCare.getMjpegPath()),
                            250,
                            continuation
                    );
                }).whenComplete((b, c) -> {
                    LOG.logDebug(
                            "suspendCheckUrlStatusCode result: " + b + " error: " + c,
                            new LogSource(getClassName(), getLineNumber()),
                            LogType.NETWORK,
                            getThreadName(),
                            LogSensitivity.NONSENSITIVE
                    );
                    // whenComplete may run on a coroutine worker thread, so the colour change is
                    // posted to the WebView; a false or null result, or an error in c, leaves the
                    // background black.
                    if (Boolean.TRUE.equals(b))
                        webView.post(() -> webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white)));
                });
            } catch (Exception e) {
                // Only exceptions thrown while launching the future reach this block; failures
                // inside the check arrive later as c in whenComplete.
                LOG.logError(
                        "Failed to check custom camera with unkown exception: " + e.getMessage(),
                        new LogSource(getClassName(), getLineNumber()),
                        LogType.NETWORK,
                        getThreadName(),
                        LogSensitivity.NONSENSITIVE,
                        e
                );
                webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
            }
            start();
        }

        @Override
        public void onNetworkError () {
            LOG.logDebug(
                    "onNetworkError",
                    new LogSource(getClassName(), getLineNumber()),
                    LogType.GENERAL,
                    getThreadName(),
                    LogSensitivity.NONSENSITIVE
            );
            handleError();
        }

        @Override
        protected void onFinishVideo () {
            super.onFinishVideo();
            if (countAttemptsOfRetryPlaying > 0) {
                if (!NetworkHelper.isConnected(context)) {
                    textViewErrorMessage.setText(R.string.notification_error_no_connection);
                } else {
                    textViewErrorMessage.setText(R.string.camera_care_mjpeg_error_stream);
                }
            }
        }

        @Override
        public void clear () {
            LOG.logDebug(
                    "clear",
                    new LogSource(getClassName(), getLineNumber()),
                    LogType.GENERAL,
                    getThreadName(),
                    LogSensitivity.NONSENSITIVE
            );
            retryHandler.removeCallbacksAndMessages(null);
            watchDogVideoStreamHandler.removeCallbacksAndMessages(null);
            if (!removePositions) {
                controlsLayout.setVisibility(GONE);
            }
            webView.stopLoading();
            // Swapping in plain clients removes the overrides above, so callbacks fired by
            // stopLoading or the blank load below no longer reach handleError. The custom clients
            // are set only in initializePlayer.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            stopPlaying();

            // Loading empty data replaces the last stream frame with a blank page.
            webView.loadData("", "", "UTF-8");
            progressBarVideo.setVisibility(GONE);
        }

        /**
         * Every failure path ends here: the watchdog, WebView errors, HTTP errors other than the
         * favicon, SSL errors and network errors. Without a connection it gives up at once.
         * Otherwise it retries until the counter reaches getVideoPlaybackNumRetries().
         */
        private void handleError () {
            LOG.logDebug(
                    "handleError",
                    new LogSource(getClassName(), getLineNumber()),
                    LogType.GENERAL,
                    getThreadName(),
                    LogSensitivity.NONSENSITIVE
            );
            if (!removePositions) {
                controlsLayout.setVisibility(GONE);
            }
            // The watchdog is cancelled here so that, after a WebView error, it cannot fire a
            // second handleError for the same attempt.
            watchDogVideoStreamHandler.removeCallbacksAndMessages(null);
            progressBarVideo.setVisibility(GONE);
            webView.stopLoading();
            textViewErrorMessage.setVisibility(VISIBLE);
            // Without a connection there is no retry at all: the no-connection message is shown
            // and the view is torn down whatever the counter is.
            if (!NetworkHelper.isConnected(context)) {
                textViewErrorMessage.setText(R.string.notification_error_no_connection);
                imgPlayOff.setVisibility(VISIBLE);
                if (!removePositions) {
                    playerTrackView.setVisibility(GONE);
                }
                clear();
                stopPlaying();
            } else if (cameraCare.getVideoPlaybackNumRetries() > countAttemptsOfRetryPlaying) {
                textViewErrorMessage.setText(R.string.camera_care_error_stream_retry);
                // The counter is raised before start runs, so start sees a non-zero value and
                // takes the delayed branch.
                countAttemptsOfRetryPlaying++;
                start();
            } else {
                textViewErrorMessage.setText(R.string.camera_care_mjpeg_error_stream);
                imgPlayOff.setVisibility(VISIBLE);
                if (!removePositions) {
                    playerTrackView.setVisibility(GONE);
                }
                clear();
                stopPlaying();
            }
        }

        /**
         * Shows the loading state and schedules the next load; the counter chooses between loading
         * now on the first attempt and loading after a delay on a retry.
         */
        private void start () {
            LOG.logDebug(
                    "start",
                    new LogSource(getClassName(), getLineNumber()),
                    LogType.GENERAL,
                    getThreadName(),
                    LogSensitivity.NONSENSITIVE
            );
            // Dropping any queued retry keeps two delayed loads from stacking when start is called
            // again before the earlier one has run.
            retryHandler.removeCallbacksAndMessages(null);
            if (!removePositions) {
                controlsLayout.setVisibility(GONE);
            }
            imgPlayOff.setVisibility(GONE);
            progressBarVideo.setVisibility(VISIBLE);
            if (!removePositions) {
                playerTrackView.setVisibility(VISIBLE);
            }
            if (countAttemptsOfRetryPlaying == 0) {
                    LOG.logInfo(
                            "start loadUrl",
                            new LogSource(getClassName(), getLineNumber()),
                            LogType.GENERAL,
                            getThreadName(),
                            LogSensitivity.NONSENSITIVE
                    );
                    // A timeout of zero or less arms no watchdog, so a stalled stream that raises
                    // no error callback is never retried.
                    if (cameraCare.getVideoPlaybackTimeout() > 0) {
                        LOG.logInfo(
                                "schedule WatchDog",
                                new LogSource(getClassName(), getLineNumber()),
                                LogType.GENERAL,
                                getThreadName(),
                                LogSensitivity.NONSENSITIVE
                        );
                        // If onPageStarted does not cancel it first, this callback runs
                        // handleError once the timeout expires, counting the stall as a failure.
                        watchDogVideoStreamHandler.postDelayed(this::handleError, TimeUnit.SECONDS.toMillis(cameraCare.getVideoPlaybackTimeout()));
                    }
                    webView.loadUrl(getCameraVideoPath(cameraCare, cameraCare.getMjpegPath()));
                } else {
                    // The playback timeout doubles as the retry delay: with 10 the reload waits
                    // 10000 ms and then arms a new 10000 ms watchdog, so one retry cycle can take
                    // up to 20 seconds; with 0 the reload is posted with no delay.
                    long delayNetworkCall = TimeUnit.SECONDS.toMillis(cameraCare.getVideoPlaybackTimeout());
                    retryHandler.postDelayed(() -> {
                        LOG.logInfo(
                                "start loadUrl",
                                new LogSource(getClassName(), getLineNumber()),
                                LogType.GENERAL,
                                getThreadName(),
                                LogSensitivity.NONSENSITIVE
                        );
                        if (cameraCare.getVideoPlaybackTimeout() > 0) {
                            LOG.logInfo(
                                    "schedule WatchDog",
                                    new LogSource(getClassName(), getLineNumber()),
                                    LogType.GENERAL,
                                    getThreadName(),
                                    LogSensitivity.NONSENSITIVE
                            );
                            watchDogVideoStreamHandler.postDelayed(this::handleError, TimeUnit.SECONDS.toMillis(cameraCare.getVideoPlaybackTimeout()));
                        }
                        // The same URL is rebuilt on every attempt from cameraCare, so each retry
                        // loads the same stream path as the first load.
                        webView.loadUrl(getCameraVideoPath(cameraCare, cameraCare.getMjpegPath()));
                    }, delayNetworkCall);
                }
                // startPlaying runs at once on both branches, even when the actual load is still
                // waiting on retryHandler.
                startPlaying();
            }

        }
