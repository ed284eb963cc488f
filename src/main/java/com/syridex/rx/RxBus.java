/*
 * Posts events into one serialized PublishSubject, so posts may come from several threads while
 * observers still get one call at a time.
 */
package com.syridex.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: each posted event reaches the observers of its class.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    /**
     * Only observers subscribed at the moment of posting receive the event; nothing is replayed to
     * later subscribers.
     */
    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventClass) {
        return bus.ofType(eventClass);
    }
}
