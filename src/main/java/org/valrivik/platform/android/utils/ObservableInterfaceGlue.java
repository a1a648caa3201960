/*
 * Lets callers subscribe with a single lambda for values, in place of a full rx Observer.
 */
package org.valrivik.platform.android.utils;

import com.annimon.stream.function.Consumer;

import rx.Observer;

import timber.log.Timber;

/**
 * An Observer that hands each value to a Consumer; errors are only logged.
 */
public class ObservableInterfaceGlue<T> implements Observer<T> {
    private final Consumer<T> onNext;

    public ObservableInterfaceGlue(Consumer<T> onNext) {
        this.onNext = onNext;
    }

    /**
     * Completion needs no action; the consumer only ever receives values.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The error is logged here and goes no further.
        Timber.e(e, "ObservableInterfaceGlue got an error");
    }

    @Override
    public void onNext(T t) {
        onNext.accept(t);
    }
}
