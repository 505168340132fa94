// Plain stand-in for Google Play's in-app update library: see AppUpdateManager.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.AppUpdateType;

public class AppUpdateInfo {
    private final int updateAvailability;
    private final boolean immediateAllowed;

    AppUpdateInfo(int updateAvailability, boolean immediateAllowed) {
        this.updateAvailability = updateAvailability;
        this.immediateAllowed = immediateAllowed;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        // Any type other than IMMEDIATE is refused here, unlike the library.
        return updateType == AppUpdateType.IMMEDIATE && immediateAllowed;
    }
}
