/*
 * Two sleep states, None and Sleep, carrying no data or behaviour.
 */
package com.obrazo.reception.business

enum class SleepMode {
    None,
    Sleep,
}
