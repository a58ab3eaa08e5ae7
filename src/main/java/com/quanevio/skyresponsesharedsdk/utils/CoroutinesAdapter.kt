package com.quanevio.skyresponsesharedsdk.utils

import kotlinx.coroutines.flow.StateFlow

/**
 * A function that converts a StateFlow to a CommonFlow
 */
fun <T> StateFlow<T>.asCommonFlow() = CommonFlow(this)
