// Stand-in for androidx.room.rxjava3.RxRoom from androidx.room:room-rxjava3 (not served on Maven
// Central). Only what Room 2.6.1's generated DAO code calls for the app's return types.
package androidx.room.rxjava3;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Single;

public final class RxRoom {

    private RxRoom() {
    }

    /**
     * Runs the query when subscribed. A query without a row throws EmptyResultSetException, which
     * reaches the observer as onError, like any other failure of the callable.
     */
    public static <T> Single<T> createSingle(final Callable<? extends T> callable) {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(callable.call());
            } catch (EmptyResultSetException e) {
                emitter.tryOnError(e);
            }
        });
    }
}
