// Plain stand-in for Google Play's in-app update library, which the registries reached here don't
// serve: the members MainActivity calls, no store behind them. A test sets what the store offers.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;

import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    /** The version code that the store offers; 0, the default, offers none. */
    public static long availableVersionCode;
    /** Whether the store allows the immediate in-app flow for the offered version. */
    public static boolean immediateAllowed;
    /** The update type of the last flow started, -1 while none has started. */
    public static int startedUpdateType = -1;

    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        // Availability comes from availableVersionCode against the installed versionCode, with no
        // Google Play query as in the library.
        boolean available = availableVersionCode > installed;
        return new Task<AppUpdateInfo>(new AppUpdateInfo(
                available ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE,
                available && immediateAllowed));
    }

    /** Records the flow's type; the stand-in has no store to update from. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!info.isUpdateTypeAllowed(updateType)) {
            return false;
        }
        startedUpdateType = updateType;
        return true;
    }
}
