/*
 * Reports which file and line a log call came from, plus the current thread's name, by reading the
 * current stack trace at a fixed depth.
 */
package com.quanevio.skyresponsesharedsdk.utils

import com.quanevio.skyresponsesharedsdk.logger.LogSource

class LoggerUtils {
    companion object {

        /**
         * The depth is fixed, so adding or removing a wrapper between the log call and this getter
         * shifts which frame is read.
         */
        private const val stackTraceLevelsUp = 4

        val source: LogSource get() {
            val element = Thread.currentThread().stackTrace[stackTraceLevelsUp]

            // "Foo.kt" becomes "Foo"; with no file name, the last segment of the class name is
            // used.
            val fileName = element.fileName?.split('.')?.first() ?: element.className.split('.').last()
            val lineNumber = if (element.lineNumber != 0) {
                element.lineNumber
            } else {
                val newElement = Thread.currentThread().stackTrace[stackTraceLevelsUp - 1]
                if (newElement.lineNumber != 0) {
                    newElement.lineNumber
                } else {
                    1
                }
            }

            return LogSource(fileName, lineNumber)
        }

        val thread: String get() = Thread.currentThread().name
    }
}
