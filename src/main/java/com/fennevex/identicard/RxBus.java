/*
 * Process-wide event bus built on an RxJava PublishSubject. post wraps a request-code type and
 * optional data in an RxEvent, and subscribe delivers each event to a callback on the Android main
 * thread. Subscribers see only events posted after they subscribe; nothing is buffered for late
 * ones.
 */
package com.fennevex.identicard;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Rx 总线
 */

public class RxBus {
    private static RxBus instance;

    private Subject<Object> subject;


    static {
        instance = new RxBus();
    }

    private RxBus() {
        // toSerialized lets post be called from several threads at once without breaking the
        // subject's ordering rules.
        subject = PublishSubject.create().toSerialized();
    }

    public static RxBus getInstance() {
        return instance;
    }

    public void post(@Constants.RequestCode int type) {
        post(type, null);
    }

    public void post(@Constants.RequestCode int type, Object data) {
        subject.onNext(new RxEvent(type, data));
    }

    private Observable<RxEvent> getObservable() {
        return subject.ofType(RxEvent.class);
    }

    /**
     * Keep the returned Disposable and pass it to unsubscribe when the receiver goes away;
     * otherwise the callback keeps being invoked.
     */
    public Disposable subscribe(@NonNull final EventCallback callback) {
        return getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object object) throws Exception {
                dispatch((RxEvent) object);
            }

            public void dispatch(RxEvent rxEvent) throws Exception {
                callback.onEvent(rxEvent.type, rxEvent.data);
            }
        });
    }

    /**
     * Null and already-disposed subscriptions are ignored, so repeat calls are harmless.
     */
    public static void unsubscribe(Disposable subscription) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private static class RxEvent {
        private Object data;
        private int type;

        RxEvent(@Constants.RequestCode int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public interface EventCallback {
        void onEvent(@Constants.RequestCode int type, Object data);

    }

}
