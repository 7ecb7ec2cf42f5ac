// Stand-in for Google Play services (client connection): wraps an answer that is already known, as every
// call of the in-process stand-in has one at once.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public final class PendingResults {

    private PendingResults() {
    }

    public static <R extends Result> PendingResult<R> immediatePendingResult(R result) {
        return new Done<R>(result);
    }

    private static final class Done<R extends Result> extends PendingResult<R> {

        private final R result;

        Done(R result) {
            this.result = result;
        }

        @Override
        public R await() {
            checkNotMainThread("await must not be called on the UI thread");
            return result;
        }

        @Override
        public R await(long time, TimeUnit units) {
            if (time > 0) {
                checkNotMainThread("await must not be called on the UI thread when time is greater than zero.");
            }
            return result;
        }

        /**
         * Each call posts its own delivery, and await may follow; the library's result is consumed
         * once, so a second await or callback throws IllegalStateException.
         */
        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }

        private static void checkNotMainThread(String message) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException(message);
            }
        }
    }
}
