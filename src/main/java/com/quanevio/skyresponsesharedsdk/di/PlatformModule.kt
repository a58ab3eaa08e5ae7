/*
 * Provides two named Settings singletons backed by Android SharedPreferences and gets the Context
 * from Koin through get(). The encrypted one wraps EncryptedSharedPreferences with an AES256-GCM
 * master key. If that setup throws, it falls back to a plain store with the same file name. The
 * unencrypted one is always a plain store in its own file.
 */
package com.quanevio.skyresponsesharedsdk.di

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * [Qualifier] to obtain from Koin an encrypted instance of [Settings]
 */
private val ENCRYPTED_SETTINGS = named("encryptedSettings")

/**
 * [Qualifier] to obtain from Koin an unencrypted instance of [Settings]
 */
private val UNENCRYPTED_SETTINGS = named("unencryptedSettings")
/**
 * Platform module, load here libraries that require `Context`
 */
val platformModule = module {

    // Because this is a single, the encrypt-or-fallback choice happens once per Koin start, when
    // the instance is first resolved.
    single<Settings>(ENCRYPTED_SETTINGS) {
        // Any Exception from creating the key or the file is caught, so this definition still
        // yields a Settings.
        try {
            // The second argument, false, is the commit flag, so writes are applied asynchronously
            // instead of committed.
            return@single SharedPreferencesSettings(
                EncryptedSharedPreferences.create(
                    get(),
                    "ENCRYPTED_SETTINGS",
                    MasterKey.Builder(get()).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                ),
                false
            ).also {
                SkyresponseLogger.logDebug(
                    "EncryptedSharedPreferences created successfully",
                    source = LoggerUtils.source,
                    type = LogType.GENERAL,
                    executor = LoggerUtils.thread
                )
            }
        } catch (
            e: Exception
        ) {
            // The warning is the only sign that encryption was skipped; callers cannot tell which
            // store they got.
            SkyresponseLogger.logWarn(
                "Error ${e.message} on EncryptedSharedPreferences. Creating unencrypted settings instead",
                source = LoggerUtils.source,
                type = LogType.GENERAL,
                executor = LoggerUtils.thread
            )
            // The fallback file is named ENCRYPTED_SETTINGS, so its values stay separate from
            // UNENCRYPTED_SETTINGS.
            SharedPreferencesSettings.Factory(get()).create("ENCRYPTED_SETTINGS")
        }

    }

    single<Settings>(UNENCRYPTED_SETTINGS) {
        // This Factory builds plain SharedPreferences with no encryption.
        val factory = SharedPreferencesSettings.Factory(get())
        factory.create(name = "UNENCRYPTED_SETTINGS")
    }
}
