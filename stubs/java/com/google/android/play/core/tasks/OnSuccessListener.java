// Plain stand-in for Google Play's in-app update library: see appupdate.AppUpdateManager.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
