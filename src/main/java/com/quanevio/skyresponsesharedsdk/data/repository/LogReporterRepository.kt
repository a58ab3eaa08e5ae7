/*
 * Writes log records to per-day text files, trims the logs directory by size and by day count, and
 * packs it into a zip. addLog measures a record with createFormattedSpace, formats it with
 * constructLogString and appends it to a day file and a debug day file. clearSmellyLogs works on
 * the same day groups, found by the names of those files. createLogsZipFile exports the directory
 * and then deletes it along with the zip directory, so logs written before an export are gone
 * after it.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import co.touchlab.kermit.Logger
import com.quanevio.skyresponsesharedsdk.createFile
import com.quanevio.skyresponsesharedsdk.createZipFile
import com.quanevio.skyresponsesharedsdk.deleteAllFilesInDirectory
import com.quanevio.skyresponsesharedsdk.deleteFile
import com.quanevio.skyresponsesharedsdk.getDirectorySize
import com.quanevio.skyresponsesharedsdk.getFileLines
import com.quanevio.skyresponsesharedsdk.getFileSize
import com.quanevio.skyresponsesharedsdk.getListOfFilenamesInDirectory
import com.quanevio.skyresponsesharedsdk.getLogsDirectory
import com.quanevio.skyresponsesharedsdk.getZipFileDirectory
import com.quanevio.skyresponsesharedsdk.partiallyDeleteFile
import com.quanevio.skyresponsesharedsdk.updateFile
import com.quanevio.skyresponsesharedsdk.logger.LogLevel
import com.quanevio.skyresponsesharedsdk.logger.LogRecord
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.utils.DateUtils
import com.quanevio.skyresponsesharedsdk.utils.mask

class LogReporterRepository {
    /**
     * Most day groups clearSmellyLogs keeps; groups beyond this count are deleted, first in sort
     * order first.
     */
    private val daysLimit = 7
    /**
     * Byte ceiling for the logs directory, compared against getDirectorySize.
     */
    private val sizeLimit = 100000000 //100 megabytes

    private val PASSWORD = "ZIP_PASSWORD_PLACEHOLDER"

    fun addLog(record: LogRecord) {
        val currentDate = DateUtils.getCurrentDate()

        // DEBUG records go only to the debug file, while every other level is written to both
        // files, so the debug file holds the full log for the day.
        if (record.level != LogLevel.DEBUG.value) {
            updateFile(
                getLogsDirectory(),
                "log-$currentDate.txt",
                constructLogString(record, createFormattedSpace(record))
            )
        }

        updateFile(
            getLogsDirectory(),
            "log-$currentDate-debug.txt",
            constructLogString(record, createFormattedSpace(record))
        )
    }

    fun clearAllLogs() {
        deleteAllFilesInDirectory(getLogsDirectory())
    }

    fun clearSmellyLogs() {
        try {
            val filesList = getListOfFilenamesInDirectory(getLogsDirectory(), false)

            if (filesList.isEmpty()) return

            val fullDirSize = getDirectorySize(getLogsDirectory())

            if (fullDirSize > sizeLimit) {
                println("##### Will remove logs for Exceeding max Size. Current Size = $fullDirSize #####")

                // Names without "debug" stand for day groups, and each group's plain file and
                // "-debug" file are deleted together by adding those suffixes.
                val sizeGroupsList =
                    filesList.filter { !it.contains("debug") }.sorted().toMutableList()

                if (sizeGroupsList.size > 1) {
                    // Keep only the most recent day group
                    val groupToStay = sizeGroupsList.max()
                    // The greatest name in sort order stays, and every other group is deleted.
                    sizeGroupsList.remove(groupToStay)

                    sizeGroupsList.forEach {
                        deleteFile(getLogsDirectory() + "/$it.txt")
                        deleteFile(getLogsDirectory() + "/$it-debug.txt")
                    }
                }

                var continueToClearLogs = true

                while (continueToClearLogs) {
                    val remainingDirSize = getDirectorySize(getLogsDirectory())
                    if (remainingDirSize > sizeLimit) {
                        println("##### Will cut last day logs in half = $remainingDirSize #####")

                        val remainingFileNames = getListOfFilenamesInDirectory(getLogsDirectory())

                        if (remainingFileNames.isNotEmpty()) {
                            val fileNamesTotalSize = remainingFileNames.sumOf {
                                getFileSize(getLogsDirectory(), it)
                            }

                            // If the file sizes don't add up to the directory size, something else
                            // in the directory takes space, so the whole directory is cleared and
                            // the loop ends.
                            if (remainingDirSize == fileNamesTotalSize) {
                                remainingFileNames.forEach {
                                    //Rewrite File to new half size
                                    val allFileLines = getFileLines(getLogsDirectory(), it)
                                    // Holds the full line count; the filter below keeps indices
                                    // from half of it onward, so the later lines survive.
                                    val listSizeHalf = allFileLines.size
                                    val lastHalfSize = allFileLines.filterIndexed { index, _ ->
                                        index >= listSizeHalf / 2
                                    }

                                    partiallyDeleteFile(getLogsDirectory(), it, lastHalfSize, "\n")
                                }
                            } else {
                                clearAllLogs()
                                continueToClearLogs = false
                            }
                        } else {
                            continueToClearLogs = false
                        }

                    } else {
                        continueToClearLogs = false
                    }
                }
            }

            // The listing is read again because the size step may already have deleted groups; for
            // example, 9 groups give amount 2, and the two groups first in sort order are removed.
            val daysGroupsList = getListOfFilenamesInDirectory(getLogsDirectory(), false)
                .filter { !it.contains("debug") }.sorted().toMutableList()

            val amount = daysGroupsList.size - daysLimit
            if (amount > 0) {
                repeat(amount) {
                    val firstGroupToRemove = daysGroupsList.first()
                    deleteFile(getLogsDirectory() + "/$firstGroupToRemove.txt")
                    deleteFile(getLogsDirectory() + "/$firstGroupToRemove-debug.txt")
                    daysGroupsList.remove(firstGroupToRemove)
                }

                println("##### groupList that will remain  ${daysGroupsList.joinToString(",")} #####")
            }
        } catch (e: Throwable) {
            // Any failure is logged rather than thrown, with a fixed text when the exception has
            // no message.
            e.message.let { errorMessage ->
                if (errorMessage.isNullOrEmpty()) {
                    Logger.e(
                        "Error thrown when clearing logs",
                        e
                    )
                } else {
                    Logger.e(errorMessage, e)
                }
            }
        }
    }

    fun createLogsZipFile(userPreferences: Map<String, Any>?): ByteArray {
        if (userPreferences != null) {
            // Preferences are written into the logs directory, one entry per line, so they go into
            // the zip with the logs.
            createLogFile("userPreferences.txt", userPreferences.entries.joinToString("\n"))
        }
        val byteArray = createZipFile(getLogsDirectory(), getZipFileDirectory(), PASSWORD)
        // Both directories are deleted after the bytes are read, so the returned array is the only
        // copy left.
        deleteFile(getZipFileDirectory())
        deleteFile(getLogsDirectory())
        return byteArray
    }

    private fun createLogFile(name: String, content: String): String {
        return createFile(getLogsDirectory(), name, content)
    }

    /**
     * Widths are the field lengths of this same record, so the padEnd calls in constructLogString
     * leave each field unchanged; a null executor counts as 0.
     */
    fun createFormattedSpace(log: LogRecord): LogSpaces {
        return LogSpaces(
            log.date.length,
            log.time.length,
            log.executor?.length ?: 0,
            log.level.length,
            log.source.toString().length,
            log.type.length,
            log.message.length,
            log.sensitivity.length
        )
    }

    fun constructLogString(record: LogRecord, spaces: LogSpaces): String {
        // LogLevel.valueOf looks up record.level by constant name and throws
        // IllegalArgumentException when none matches, which addLog does not catch; SENSITIVE
        // messages are masked before they are written.
        return "${record.date.padEnd(spaces.date)} | ${record.time.padEnd(spaces.time)} | ${
            LogLevel.valueOf(
                record.level
            ).symbol
        } ${record.level.padEnd(spaces.level)} | ${
            record.executor.orEmpty().padEnd(spaces.executor)
        } | ${record.source.toString().padEnd(spaces.source)} | ${
            record.type.padEnd(spaces.type)
        } | ${if (record.sensitivity == LogSensitivity.SENSITIVE.value) record.message.mask().padEnd(spaces.sensitivity) else record.message.padEnd(spaces.sensitivity)}\n"
    }


    /**
     * Mutable column widths that all default to 0, and a width no larger than the text makes
     * padEnd add nothing.
     */
    class LogSpaces(
        var date: Int = 0,
        var time: Int = 0,
        var executor: Int = 0,
        var level: Int = 0,
        var source: Int = 0,
        var type: Int = 0,
        var message: Int = 0,
        var sensitivity: Int = 0
    )
}
