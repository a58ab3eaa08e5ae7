/*
 * File helpers for a log directory: they write, append, trim, list, measure and delete text files,
 * and pack a folder into an AES-256 encrypted zip. Most helpers first go through getDirectory,
 * which creates the target directory when it is missing, so callers need not create it beforehand.
 * The log path and the zip path are each fixed once, when this file's top-level values are
 * initialized.
 */
package com.quanevio.skyresponsesharedsdk

import com.quanevio.skyresponsesharedsdk.storage.StoragePaths

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.Files

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod

private val logsDirectory: String = "${StoragePaths.documentsDir}/files/logs"

fun getLogsDirectory(): String = logsDirectory

/**
 * A new temporary directory is created once, at initialization, and every call to
 * getZipFileDirectory returns this same zip path inside it.
 */
private val zipFileDirectory: String = "${Files.createTempDirectory(null)}/logsZipFile.zip"

fun getZipFileDirectory(): String = zipFileDirectory

fun directoryExists(path: String): Boolean {
    val file = File(path)
    return file.exists() && file.isDirectory
}

@Throws(IOException::class)
fun createFile(inDirectory: String, name: String, content: String): String {
    getDirectory(inDirectory)
    // java.io.File joins the parent and the child and drops the doubled slash, so "/name" still
    // resolves to a file inside inDirectory.
    val file = File(inDirectory, "/$name")
    file.writeText(content)
    return file.absolutePath
}

@Throws(IOException::class)
fun updateFile(inDirectory: String, name: String, content: String) {
    getDirectory(inDirectory)
    File(inDirectory, "/$name").appendText(content)
}

/**
 * Packs [fromDirectory] into an AES-256 encrypted zip at [toDirectory] and returns the zip's bytes.
 */
@Throws(IOException::class)
fun createZipFile(fromDirectory: String, toDirectory: String, withPassword: String?): ByteArray {
    val parameters = ZipParameters()
    parameters.compressionMethod = CompressionMethod.DEFLATE
    parameters.compressionLevel = CompressionLevel.ULTRA
    parameters.isEncryptFiles = true
    parameters.encryptionMethod = EncryptionMethod.AES
    parameters.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
    // ZipFile opens the archive at toDirectory if one is already there, so addFolder adds to it
    // rather than starting an empty archive.
    val file = ZipFile(toDirectory)
    if (withPassword != null) {
        file.setPassword(withPassword.toCharArray())
    }
    file.addFolder(File(fromDirectory), parameters)
    // The whole archive is read into memory after writing. The folder itself, not just its
    // contents, becomes the top entry.
    return file.file.readBytes()
}

fun deleteFile(filePath: String) {
    File(filePath).delete()
}

/**
 * Names of the log files (`log-*.txt`) in [inDirectory], sorted by name.
 */
fun getListOfFilenamesInDirectory(inDirectory: String, withExtension: Boolean = true): List<String> {
    // listFiles returns null when the path is not a readable directory, which yields an empty
    // list. Sorting is by string, so "log-10.txt" comes before "log-2.txt".
    return getDirectory(inDirectory).listFiles()
        ?.filter { it.isFile && it.name.endsWith(".txt") && it.name.startsWith("log-") }
        ?.sortedBy { it.name }
        ?.map { if (withExtension) it.name else it.nameWithoutExtension }
        ?: emptyList()
}

fun getDirectorySize(inDirectory: String): Long {
    // walkTopDown also descends into subdirectories, so nested files count toward the total.
    return getDirectory(inDirectory).walkTopDown()
        .filter { it.isFile }
        .map { it.length() }
        .sum()
}

fun getFileSize(inDirectory: String, name: String): Long {
    val directory = getDirectory(inDirectory)
    return File(directory, "/$name").length()
}

fun deleteAllFilesInDirectory(inDirectory: String) {
    // This removes the directory itself as well. The next helper call that goes through
    // getDirectory creates it again, empty.
    getDirectory(inDirectory).deleteRecursively()
}

@Throws(FileNotFoundException::class)
fun getFileLines(inDirectory: String, name: String): List<String> {
    val directory = getDirectory(inDirectory)
    return File(directory, "/$name").readLines()
}

/**
 * Rewrites the file without the given lines, joining the remaining ones with [separator].
 */
@Throws(IOException::class)
fun partiallyDeleteFile(inDirectory: String, name: String, linesToDelete: List<String>, separator: String) {
    val directory = getDirectory(inDirectory)
    val file = File(directory, "/$name")
    val lines = file.readLines().toMutableList()
    // Matching is by whole line, and every occurrence is removed. For example, [a, b, a] minus [a]
    // leaves [b].
    lines.removeAll(linesToDelete.toSet())
    // No separator follows the last line, so a trailing newline present before is not written
    // back.
    file.writeText(lines.joinToString(separator))
}

// Returns the directory, creating it if it does not exist yet.
private fun getDirectory(inDirectory: String): File {
    val file = File(inDirectory)
    // mkdirs runs only when the directory is missing. If a regular file already sits at the path,
    // mkdirs fails and the exception is thrown.
    if (!directoryExists(inDirectory) && !file.mkdirs()) {
        throw IllegalStateException("Directories could not be created: $file")
    }
    return file
}
