/*
 * Callback for a request that succeeds with or without a value, or fails with a Throwable. The
 * nested abstract classes each make one onSuccess form a no-op. The subclass must then supply the
 * other form plus onError.
 */
package app.battery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RequestCallback<T> {

    void onSuccess();

    void onSuccess(@Nullable T item);

    void onError(@NonNull Throwable throwable);

    /**
     * Callers that only care about the valued success extend this and implement onSuccess(T) and
     * onError.
     */
    abstract class VoidRequestCallback<T> implements RequestCallback<T> {
        @Override
        public void onSuccess() {
        }
    }

    /**
     * Callers that only care about the plain success extend this and implement onSuccess() and
     * onError.
     */
    abstract class ValueRequestCallback<T> implements RequestCallback<T> {
        @Override
        public void onSuccess(@Nullable T item) {
        }
    }

    /**
     * Ignores every outcome, for callers that need a callback but no result.
     */
    class EmptyRequestCallback<T> implements RequestCallback<T> {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onSuccess(@Nullable T item) {
        }

        @Override
        public void onError(@NonNull Throwable throwable) {
        }
    }
}
