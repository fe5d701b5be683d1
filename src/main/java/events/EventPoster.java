package events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** The app's event bus: post an event, observe the events of one type. */
public final class EventPoster {

    /**
     * toSerialized lets post run from any thread. A PublishSubject replays nothing, so observers
     * miss earlier events.
     */
    private static final Subject<Object> BUS = PublishSubject.create().toSerialized();

    private EventPoster() {
    }

    public static void post(Object event) {
        BUS.onNext(event);
    }

    public static <T> Observable<T> observe(Class<T> type) {
        // ofType also passes subclasses of type.
        return BUS.ofType(type);
    }
}
