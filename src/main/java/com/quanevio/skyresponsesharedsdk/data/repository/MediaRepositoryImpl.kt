/*
 * Fetches a key/value dictionary from the media API for a language, type and version, and writes
 * each entry into the local media table in one transaction. It then returns the whole cached table
 * as a map. If the API returns nothing, it falls back to the cache and throws if that is empty
 * too. Every exception is logged and rethrown, and getDictAsync runs the same path on a
 * Default-dispatcher coroutine.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import co.touchlab.kermit.Logger
import com.quanevio.skyresponsesharedsdk.data.network.MediaApi
import com.quanevio.skyresponsesharedsdk.db.CentralDatabase
import com.quanevio.skyresponsesharedsdk.db.Dictionary
import com.quanevio.skyresponsesharedsdk.db.MediaQueries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class MediaRepositoryImpl : MediaRepository, KoinComponent {

    private val mediaApi: MediaApi by inject()
    private val centralDatabase: CentralDatabase by inject()
    /**
     * Resolved when the class is built, through the injected database, so Koin must already
     * provide CentralDatabase at that point.
     */
    private val mediaQueries: MediaQueries = centralDatabase.mediaQueries
    private val logger: Logger by inject()


    @Throws(Exception::class)
    override suspend fun getDict(
        language: String,
        type: String,
        version: String,
    ): Map<String, String> {
        try {
            // The API takes type, language, version, which differs from this method's parameter
            // order.
            val dictionaryListFromApi = mediaApi.getDict(type, language,version )
            if (dictionaryListFromApi.isNotEmpty()) {

                // The select runs in the same transaction as the updates, so it sees all of them;
                // a rollback or commit fires the matching log callback.
                val dictionaryListFromDb = mediaQueries.transactionWithResult {
                    afterRollback { logger.w("No item were inserted.") }
                    afterCommit {
                        logger.d(
                            dictionaryListFromApi.size.toString() + " were inserted."
                        )
                    }

                    dictionaryListFromApi.entries.forEach {
                        mediaQueries.updateValue(it.key, it.value)
                    }
                    // Returns every cached row, not only the keys just fetched.
                    mediaQueries.selectAllValues().executeAsList()
                }
                return convertDictionaryListToMap(dictionaryListFromDb)
            } else {
                val d = mediaQueries.selectAllValues().executeAsList()
                if(d.isEmpty()){
                    val message = "MediaRepository - Dict list cannot be empty in both cache and remote";
                    logger.e(message)
                    throw java.lang.Exception(message)
                } else {
                    return convertDictionaryListToMap(d)
                }
            }

        } catch (e: Exception) {
            logger.e(
                e.message.orEmpty().ifEmpty { "MediaRepository - Unknown Error when getting Dict" },
                e
            )
            throw e
        }
    }


    override fun getDictAsync(
        language: String,
        type: String,
        version: String
    ): Deferred<Map<String, String>> = CoroutineScope(Dispatchers.Default).async {
        getDict(language, type, version)
    }

    private fun convertDictionaryListToMap(listToConvert: List<Dictionary>): Map<String,String> {
        val returnValue = mutableMapOf<String, String>()
        listToConvert.forEach {
            // If keys repeat, later rows overwrite earlier ones.
            returnValue[it.key] = it.value_
        }
        return returnValue
    }
}
