package com.velrerix.cruzr.mobilecontrol.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * A process-wide event bus over one RxJava PublishSubject. Subscribers get only the events sent
 * after they subscribe, filtered by type.
 */
public class RxBus {
    private static volatile RxBus sRxBus;
    private final Subject<Object> mBus;

    private RxBus() {
        mBus = PublishSubject.create().toSerialized();
    }

    public static RxBus getInstance() {
        if (sRxBus == null) {
            synchronized (RxBus.class) {
                if (sRxBus == null) {
                    sRxBus = new RxBus();
                }
            }
        }
        return sRxBus;
    }

    public void send(Object o) {
        mBus.onNext(o);
    }

    public <T> Observable<T> toObservale(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
