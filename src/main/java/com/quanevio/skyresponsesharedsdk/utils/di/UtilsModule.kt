/*
 * Registers two Koin singletons, a Json instance and the SerializersModule it pulls from the
 * container, which serializes FullDate contextually via FullDateSerializer.
 */
package com.quanevio.skyresponsesharedsdk.utils.di

import com.quanevio.skyresponsesharedsdk.utils.FullDateSerializer
import com.quanevio.skyresponsesharedsdk.utils.model.FullDate
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import org.koin.dsl.module

val utilsModule = module {
	single {
		Json {
			serializersModule = get()
		}
	}

	single {
		SerializersModule {
			contextual(FullDate::class, FullDateSerializer)
		}
	}
}
