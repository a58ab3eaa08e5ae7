package com.quanevio.skyresponsesharedsdk.data.repository.model

/**
 * Types of available sort methods
 *
 * @property value integer format of enum
 */
enum class SdkSortType(val value: Int) {
    SortTypePriority(0),
    SortTypeAlarmTime(1),
    SortTypeAlphabetically(2);

    companion object {
        /**
         * Unknown values return null, for example 3.
         */
        fun fromInteger(x: Int): SdkSortType? = values().find { it.value == x }
    }
}
