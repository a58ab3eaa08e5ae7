/*
 * Drives the torch through a Handler on the main looper. setBlinking clears any queued steps, then
 * posts one on step and one off step per blink at growing delays. stopBlinking clears the queue
 * and switches the torch off, and setTorch makes the actual CameraManager call. Both public
 * methods and the camera lookup are synchronized. The flash camera id is looked up on first use
 * and kept for the life of the object.
 */
package com.obrazo.reception.notification.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.util.LogUtils;

/**
 * Torch blinking through CameraManager.setTorchMode (Android M and later); needs no camera
 * permission. On a device without a flash unit nothing happens.
 */
public class FlashlightControllerAndroidM implements FlashlightController {

    private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    private final CameraManager cameraManager;
    /**
     * Bound to the main looper, so every torch step runs on the main thread whatever thread called
     * setBlinking; removeCallbacksAndMessages(null) drops all pending steps at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String cameraId;
    /**
     * A separate flag because a null cameraId also means "no flash found"; without it, a device
     * with no flash would rescan its cameras on every call.
     */
    private boolean cameraIdResolved;

    public FlashlightControllerAndroidM(Context context) {
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public synchronized void setBlinking(int tickMillis, int sleepMillis, int count) {
        handler.removeCallbacksAndMessages(null);
        if (getFlashCameraId() == null || count <= 0) {
            return;
        }
        // Worked example with tick 200, sleep 300 and count 2: on at 0, off at 200, on at 500, off
        // at 700; the final sleep adds no step.
        long time = 0;
        for (int i = 0; i < count; i++) {
            handler.postDelayed(() -> setTorch(true), time);
            time += tickMillis;
            handler.postDelayed(() -> setTorch(false), time);
            time += sleepMillis;
        }
    }

    @Override
    public synchronized void stopBlinking() {
        handler.removeCallbacksAndMessages(null);
        if (getFlashCameraId() != null) {
            setTorch(false);
        }
    }

    private void setTorch(boolean on) {
        String id = getFlashCameraId();
        if (id == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(id, on);
        } catch (CameraAccessException | IllegalArgumentException e) {
            LOG.logError("setTorchMode " + on + " failed",
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
        }
    }

    /**
     * The first camera with a flash unit, looked up once.
     */
    private synchronized String getFlashCameraId() {
        if (!cameraIdResolved) {
            // Set before the scan, so a missing CameraManager, an empty list or a failed scan all
            // end with a null id that is not looked up again.
            cameraIdResolved = true;
            if (cameraManager == null) {
                return null;
            }
            try {
                for (String id : cameraManager.getCameraIdList()) {
                    Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (Boolean.TRUE.equals(hasFlash)) {
                        cameraId = id;
                        break;
                    }
                }
            } catch (CameraAccessException | RuntimeException e) {
                LOG.logError("camera list not available",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            }
        }
        return cameraId;
    }
}
