package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.model.SdkCameraCareImageResponse

/**
 * Repository responsible for Downloading images from Camera Care
 */
interface CameraCareRepository {

    /**
     * Nullable result; the shown implementation reports failures by throwing SdkException.
     */
    suspend fun getCameraImage(cameraUrl: String): SdkCameraCareImageResponse?
}
