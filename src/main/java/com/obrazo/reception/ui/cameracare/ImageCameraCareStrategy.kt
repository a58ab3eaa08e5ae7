/*
 * Shows a camera feed as a series of still images fetched again and again from a repository, drawn
 * into a zoomable image view inflated into the given layout. `initializePlayer` inflates the views
 * and calls `start`. On a first attempt `start` begins polling at once; on a retry it waits
 * `videoPlaybackTimeout` seconds through `retryHandler`. `loadImageUrl` runs a flow on the main
 * dispatcher. It fetches each image on the IO dispatcher and decodes the base64 `imageData` into a
 * bitmap, looping until `canStopFeed` is set by `clear`, `onFinishVideo` or exhausted retries.
 * Failures go through `handleError` and `handleRetry`, which count attempts against
 * `videoPlaybackNumRetries`; any successful fetch resets that count and hides the error text.
 */
package com.obrazo.reception.ui.cameracare

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.StringRes

import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.repository.CameraCareRepository
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.ortiz.touchview.TouchImageView
import com.obrazo.reception.R
import com.obrazo.reception.model.central.CentralCameraViewResponse
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.Utils

import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ImageCameraCareStrategy(
    cameraCare: CentralCameraViewResponse,
    playerTrackView: ViewGroup,
    textViewErrorMessage: TextView
) : AbstractCameraCareStrategy(cameraCare, playerTrackView, textViewErrorMessage, null), KoinComponent {
    /**
     * Assigned in `initializePlayer`, so reading this or `progressBarVideo` before that call
     * throws `UninitializedPropertyAccessException`.
     */
    private lateinit var imageViewPlayer: TouchImageView
    private lateinit var progressBarVideo: ProgressBar

    /**
     * Resolved through Koin on first access, not at construction.
     */
    val cameraCareRepository: CameraCareRepository by inject()

    /**
     * A margin in progress units below the progress bar's max; a `ForbiddenAccess` error inside
     * this margin ends the feed instead of retrying.
     */
    private var feedEndTimeThreshold: Int = 5
    /**
     * The polling loop's exit condition, read once per iteration; `start` sets it back to false.
     */
    var canStopFeed = false
    /**
     * Pause after each iteration that does not throw, so at most 8 fetches per second (1000 /
     * 125), plus fetch time.
     */
    val fetchIntervalInMs = 125.milliseconds
    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * Kept so that each `loadImageUrl` call cancels the previous polling loop before launching a
     * new one.
     */
    private var feedJob: Job? = null

    override fun initializePlayer(context: Context, layoutView: ViewGroup, progressColor: Int) {
        // Resetting to 0 makes `start` take its immediate branch rather than the delayed retry
        // branch.
        this.countAttemptsOfRetryPlaying = 0
        this.context = context
        // With `attachToRoot` true, inflate returns `layoutView` itself, so the lookups below
        // search the whole container.
        val parent = LayoutInflater.from(context).inflate(R.layout.camera_care_image, layoutView, true)
        imageViewPlayer = parent.findViewById(R.id.viewPlayer)
        progressBarVideo = parent.findViewById(R.id.progress_wheel)

        textViewErrorMessage.visibility = View.GONE
        start()
    }

    /**
     * Only sets the flag; polling does not stop until the loop next checks its condition, after
     * the current fetch and its delay.
     */
    override fun clear() {
        LOG.logDebug(
            "ImageCameraCare - clear",
            LogSource(LogUtils.className, LogUtils.lineNumber),
            type = LogType.GENERAL,
            executor = LogUtils.threadName, sensitivity = LogSensitivity.NONSENSITIVE)
        canStopFeed = true
    }

    override fun onFinishVideo() {
        super.onFinishVideo()
        canStopFeed = true
        stopPlaying()
    }

    override fun onNetworkError() {
        LOG.logDebug(
            "onNetworkError",
            LogSource(LogUtils.className, LogUtils.lineNumber),
            type = LogType.GENERAL,
            executor = LogUtils.threadName,
            sensitivity = LogSensitivity.NONSENSITIVE)
        handleError(SdkExceptionReason.NetworkError)
    }

    /**
     * Does not restart fetching itself: the polling loop keeps running while `canStopFeed` is
     * false, so a retry is simply the loop's next iteration.
     */
    private fun handleRetry() {
        // Up to videoPlaybackNumRetries retries are allowed. For example, with 2 retries
        // configured, errors at counts 0 and 1 retry, and the next error stops playback.
        if (cameraCare.videoPlaybackNumRetries > countAttemptsOfRetryPlaying) {
            LOG.logWarn(
                "ImageCameraCare - Retrying connection attempt $countAttemptsOfRetryPlaying",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.NETWORK,
                executor = LogUtils.threadName,
                sensitivity = LogSensitivity.NONSENSITIVE
            )
            // Successful fetches reset this to 0, so the limit counts consecutive failures only.
            countAttemptsOfRetryPlaying++
        } else {
            // Once retries are used up, the loop is stopped and `stopPlaying` runs.
            clear()
            stopPlaying()
        }
    }

    internal fun handleError(reason: SdkExceptionReason) {
        LOG.logDebug(
            "handleError with reason ${reason.name}",
            LogSource(LogUtils.className, LogUtils.lineNumber),
            type = LogType.GENERAL,
            executor = LogUtils.threadName,
            sensitivity = LogSensitivity.NONSENSITIVE
        )
        when (reason) {
            SdkExceptionReason.ForbiddenAccess -> {
                // `progressBar` is nullable and comes from the superclass; when it is null the
                // check is false and a retry follows. For example, with max 100 and threshold 5,
                // progress 95 clears the feed and progress 94 retries. No error message is shown
                // in either case.
                if (progressBar?.let { it.progress >= it.max - feedEndTimeThreshold } == true) {
                    clear()
                } else {
                    handleRetry()
                }
            }

            SdkExceptionReason.NetworkError -> {
                showErrorMessage(R.string.notification_error_no_connection)
                handleRetry()
            }

            SdkExceptionReason.UnknownError -> {
                showErrorMessage(R.string.camera_care_mjpeg_error_stream)
                handleRetry()
            }

            else -> {
                showErrorMessage(R.string.camera_care_mjpeg_error_stream)
                handleRetry()
            }
        }
    }

    private fun start() {
        canStopFeed = false

        // Drops retries or watchdog checks already queued, so a second `start` cannot trigger a
        // pending `loadImageUrl` as well.
        retryHandler.removeCallbacksAndMessages(null)
        watchDogVideoStreamHandler.removeCallbacksAndMessages(null)

        progressBarVideo.visibility = View.VISIBLE
        if (removePositions == false) {
            playerTrackView.visibility = View.VISIBLE
        }
        // For example, `videoPlaybackTimeout` 10 on a retry waits 10,000 ms before polling
        // resumes.
        if (countAttemptsOfRetryPlaying == 0) {
            try {
                loadImageUrl()
                startPlaying()
                // `loadImageUrl` only launches the job and returns, so the spinner is hidden
                // before the first image arrives.
                progressBarVideo.visibility = View.GONE
            } catch (ex: Exception) {
                // Raising the counter makes the recursive `start` call take the delayed branch.
                // The counter also caps how many times this recursion can happen.
                if (countAttemptsOfRetryPlaying < cameraCare.videoPlaybackNumRetries) {
                    countAttemptsOfRetryPlaying++
                    canStopFeed = true
                    start()
                } else {
                    showErrorMessage(R.string.camera_care_mjpeg_error_stream)
                    clear()
                }
            }
        } else {
            retryHandler.postDelayed({
                LOG.logInfo(
                    "ImageCameraCare - start loadUrl",
                    LogSource(LogUtils.className, LogUtils.lineNumber),
                    LogType.GENERAL, executor = LogUtils.threadName,
                    sensitivity = LogSensitivity.NONSENSITIVE
                )
                loadImageUrl()
                startPlaying()
            }, TimeUnit.SECONDS.toMillis(cameraCare.videoPlaybackTimeout.toLong()))
        }
    }

    /**
     * Needs `context`, which `initializePlayer` sets, to resolve the string for the log. The image
     * spinner stays visible while the error is shown.
     */
    private fun showErrorMessage(
        @StringRes localizedMessage: Int,
    ) {
        LOG.logInfo(
            "ImageCameraCare - Showing error message: ${context.getString(localizedMessage)}",
            LogSource(LogUtils.className, LogUtils.lineNumber),
            type = LogType.USERINTERACTION,
            executor = LogUtils.threadName,
            sensitivity = LogSensitivity.NONSENSITIVE
        )
        textViewErrorMessage.visibility = View.VISIBLE
        textViewErrorMessage.setText(localizedMessage)
        if (removePositions == false) {
            playerTrackView.visibility = View.GONE
        }
        progressBarVideo.visibility = View.VISIBLE
    }

    /**
     * Reverses `showErrorMessage`; the loop calls it on the first successful fetch after an error.
     */
    internal fun clearErrorMessage() {
        textViewErrorMessage.visibility = View.GONE
        progressBarVideo.visibility = View.GONE
        if (removePositions == false) {
            playerTrackView.visibility = View.VISIBLE
        }
    }

    /**
     * When decoding returns null, the previous bitmap stays on screen.
     */
    internal fun updateImageFeed(imageData: String) {
        Utils.decodeBase64ToBitmap(imageData)?.also {
            imageViewPlayer.setImageBitmap(
                it
            )
        }
    }

    private fun loadImageUrl() {
        LOG.logDebug(
            "ImageCameraCare - start loadUrl",
            LogSource(LogUtils.className, LogUtils.lineNumber),
            LogType.NETWORK,
            executor = LogUtils.threadName,
            sensitivity = LogSensitivity.NONSENSITIVE
        )

        // The URL is built once per call, and every iteration of the loop reuses it.
        val completeUrl = getCameraVideoPath(cameraCare, cameraCare.mjpegPath)

        try {
            feedJob?.cancel()
            // Launched on Main so that the view changes in the loop and collector run on the main
            // thread; only the fetch itself moves to IO.
            feedJob = coroutineScope.launch(Dispatchers.Main) {
                flow {
                    while (canStopFeed == false) {
                        // Reset on every iteration, so a back-off applies only to the iteration
                        // that failed.
                        var delayTime = fetchIntervalInMs
                        try {
                            val response = withContext(Dispatchers.IO) {
                                cameraCareRepository.getCameraImage(completeUrl)
                            }
                            // A null response is treated as `UnknownError`: an error message and a
                            // retry count, but only the normal 125 ms pause.
                            response?.also {
                                if (textViewErrorMessage.visibility == View.VISIBLE) {
                                    clearErrorMessage()
                                }
                                countAttemptsOfRetryPlaying = 0
                                LOG.logDebug(
                                    "ImageCameraCare - finished load, starting image decode",
                                    LogSource(LogUtils.className, LogUtils.lineNumber),
                                    LogType.NETWORK,
                                    executor = LogUtils.threadName,
                                    sensitivity = LogSensitivity.NONSENSITIVE
                                )
                                // The collector runs in this coroutine, so `emit` returns only
                                // after the bitmap has been set.
                                emit(it)
                            } ?: run {
                                LOG.logWarn(
                                    "ImageCameraCare - Unknown response received",
                                    LogSource(LogUtils.className, LogUtils.lineNumber),
                                    LogType.NETWORK,
                                    executor = LogUtils.threadName,
                                    sensitivity = LogSensitivity.NONSENSITIVE
                                )
                                handleError(SdkExceptionReason.UnknownError)
                            }
                        } catch (ex: SdkException) {
                            val errorMessage = ex.message
                            // `ForbiddenAccess` is left unlogged here because `handleError` treats
                            // it as a possible normal end of the feed.
                            if (ex.reason != SdkExceptionReason.ForbiddenAccess) {
                                LOG.logError(
                                    if (errorMessage.isNullOrEmpty()) "ImageCameraCare - Sdk Exception when running Coroutine" else errorMessage,
                                    LogSource(LogUtils.className, LogUtils.lineNumber),
                                    type = LogType.NETWORK,
                                    executor = LogUtils.threadName,
                                    sensitivity = LogSensitivity.NONSENSITIVE,
                                    ex
                                )
                            }

                            // A host lookup failure wrapped in the SDK exception is reported as a
                            // network error, which shows the no-connection text.
                            if (ex.cause is UnknownHostException) {
                                handleError(SdkExceptionReason.NetworkError)
                            } else {
                                handleError(ex.reason)
                            }
                            delayTime = cameraCare.videoPlaybackTimeout.seconds // back off retries
                        } finally {
                            // Runs after success and failure alike, so stopping or changing state
                            // takes effect only after this pause. `delay` also ends promptly if
                            // `feedJob` is cancelled.
                            delay(delayTime)
                        }
                    }
                }
                    .cancellable()
                    .collect { response ->
                        response?.imageData?.let {
                            // Empty image strings are skipped and the last frame stays.
                            if (it.isNotEmpty()) {
                                updateImageFeed(it)
                            }
                        }
                    }
            }
        } catch (e: Exception) {
            LOG.logError(
                "ImageCameraCare - exception on flow",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.GENERAL, executor = LogUtils.threadName,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )
            // `SdkException` keeps its own reason; any other exception is mapped to
            // `UnknownError`.
            if (e is SdkException) {
                handleError(e.reason)
            } else {
                handleError(SdkExceptionReason.UnknownError)
            }
        }
    }
}
