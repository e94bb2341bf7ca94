// Stand-in for com.google.android.gms.tasks.Task (Google Play services Tasks): an already finished
// piece of work, with a result or a failure. Success listeners are called on the main thread, after
// the caller returns, as the real Task calls them; a failed task calls none.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception failure;

    /** A task that succeeded with result (failure null), or failed with failure. */
    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener) {
        if (failure == null) {
            // The activity is ignored, whereas the real Task removes the listener when that
            // activity stops.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }
}
