/*
 * A singleton Function0 whose invoke does nothing and returns Unit.
 */
package com.obrazo.reception.ui.compose.screens

internal object ScheduledAlarmTabRowNoOp : Function0<Unit> {
    override fun invoke(): Unit = Unit
}
