package com.obrazo.reception.core.di;

import com.obrazo.reception.util.RxSchedulersAbs;

import dagger.Provides;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Schedulers for the Rx streams. Unscoped: every presenter gets its own instance.
 */
@dagger.Module
public class RxModule {

    @Provides
    RxSchedulersAbs provideRx() {
        return new RxSchedulersAbs() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return AndroidSchedulers.mainThread();
            }
        };
    }
}
