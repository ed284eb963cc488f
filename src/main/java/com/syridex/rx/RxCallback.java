/*
 * Base observer for requests: subclasses override onNext to use results, and the default onError
 * toasts the error's message. RequestBuilder reads the showLoading flag once, when the request is
 * sent.
 */
package com.syridex.rx;

import com.syridex.core.Toaster;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives a request's parsed reply on the main thread; a refused or failed request is shown to the
 * user and no reply follows.
 */
public class RxCallback<T> implements Observer<T> {
    private boolean showLoading;

    /** Whether a loading dialog shows on the requester's screen while the request runs. */
    public RxCallback<T> showLoading(boolean showLoading) {
        // Must be set before the callback is passed to RequestBuilder.callback, which reads it
        // only at that point.
        this.showLoading = showLoading;
        return this;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T result) {
    }

    @Override
    public void onError(Throwable e) {
        // A subclass that overrides onError loses this toast unless it calls super.
        Toaster.show(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
