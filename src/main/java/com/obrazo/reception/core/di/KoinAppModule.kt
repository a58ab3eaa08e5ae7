package com.obrazo.reception.core.di

import android.app.Application
import android.content.Context
import android.util.Log
import org.koin.dsl.module

fun appModule(app: Application) = module {
    // Exposes the Application under the Context type, so any Context lookup resolves to it.
    single <Context>{app}
    // Registers a startup callback that logs when invoked
    single {
        { Log.i("Startup","Koin Initialized successfully!") }
    }
}
