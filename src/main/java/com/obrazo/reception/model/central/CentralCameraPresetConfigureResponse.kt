package com.obrazo.reception.model.central

/**
 * data is untyped; errors are plain strings.
 */
class CentralCameraPresetConfigureResponse(val data: Any?, val errors: ArrayList<String>?)
