package com.obrazo.reception.util

class LogUtils {

    companion object {

        // Stack depth of the caller of the LogUtils accessor
        private const val STACK_TRACE_LEVELS_UP = 4

        @JvmStatic
        val lineNumber: Int
            get() = Thread.currentThread().stackTrace[STACK_TRACE_LEVELS_UP].run outer@{
                if (lineNumber != 0) lineNumber
                else Thread.currentThread().stackTrace[STACK_TRACE_LEVELS_UP - 1].run {
                    if (lineNumber != 0) lineNumber
                    else {
                        this@outer.lineNumber
                        1
                    }
                }
            }


        @JvmStatic
        val threadName: String get() = Thread.currentThread().name

        @JvmStatic
        val className: String
            get() = Thread.currentThread().stackTrace[STACK_TRACE_LEVELS_UP].run {
                if (fileName != null) fileName.split(*charArrayOf())
                    .first() else className.split(*charArrayOf())
                    .last()
            }

        // Kotlin callers use the accessor form too; going through here keeps the stack depth of
        // the Java path (static bridge, then getter).
        @JvmName("callerClassName")
        fun getClassName(): String = className

        @JvmName("callerLineNumber")
        fun getLineNumber(): Int = lineNumber

        @JvmName("callerThreadName")
        fun getThreadName(): String = threadName
    }
}
