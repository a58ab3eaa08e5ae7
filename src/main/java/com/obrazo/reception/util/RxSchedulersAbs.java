/*
 * Puts both the subscription and the delivery of an Rx stream on the scheduler that a subclass
 * returns. One transformer class implements all five transformer interfaces, so a single instance
 * can be passed to compose on Observable, Single, Maybe, Flowable or Completable.
 */
package com.obrazo.reception.util;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

import org.reactivestreams.Publisher;

/**
 * Schedulers for Rx streams, kept abstract so that tests can hand in their own.
 */
public abstract class RxSchedulersAbs {

    public abstract Scheduler getMainThreadScheduler();

    /**
     * Subscribes on and delivers to the main thread, for streams that drive the UI.
     */
    public <T> MainToMainTransformer<T> getMainToMainTransformer() {
        // Each call builds a new transformer around the scheduler returned at that moment.
        return new MainToMainTransformer<>(getMainThreadScheduler());
    }

    public static final class MainToMainTransformer<T> implements ObservableTransformer<T, T>,
            SingleTransformer<T, T>, MaybeTransformer<T, T>, FlowableTransformer<T, T>,
            CompletableTransformer {

        private final Scheduler scheduler;

        MainToMainTransformer(Scheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // subscribeOn runs the subscription and the source's work on the scheduler. observeOn
            // then brings every event back to it, even if an upstream operator switched threads.
            return upstream.subscribeOn(scheduler).observeOn(scheduler);
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return upstream.subscribeOn(scheduler).observeOn(scheduler);
        }

        @Override
        public MaybeSource<T> apply(Maybe<T> upstream) {
            return upstream.subscribeOn(scheduler).observeOn(scheduler);
        }

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return upstream.subscribeOn(scheduler).observeOn(scheduler);
        }

        @Override
        public CompletableSource apply(Completable upstream) {
            return upstream.subscribeOn(scheduler).observeOn(scheduler);
        }
    }
}
