// Plain stand-in for Google Play's in-app update library: see appupdate.AppUpdateManager. The
// stand-in's answers are known at once, so a task is complete when made.
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Calls the listener synchronously, not on the library's main-thread executor.
        listener.onSuccess(result);
        return this;
    }
}
