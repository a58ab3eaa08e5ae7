package com.obrazo.reception.model.central

/**
 * data is untyped; errors are plain strings.
 */
class CentralClearResponse(val data: Any?, val errors: ArrayList<String>?)
