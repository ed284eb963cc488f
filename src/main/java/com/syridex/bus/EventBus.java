/*
 * Forwards posts and subscriptions to the single RxBus, so events posted here reach observers
 * obtained here or from RxBus directly.
 */
package com.syridex.bus;

import com.syridex.rx.RxBus;

import io.reactivex.Observable;

/**
 * The app's event bus under another name: hands on to RxBus.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        RxBus.getInstance().post(event);
    }

    public <T> Observable<T> observe(Class<T> eventClass) {
        // Emits only posted events that are instances of eventClass, including subclasses.
        return RxBus.getInstance().toObservable(eventClass);
    }
}
