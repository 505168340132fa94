// Plain stand-in for Google Play's in-app update library: see appupdate.AppUpdateManager.
package com.google.android.play.core.install.model;

public class AppUpdateType {
    public static final int IMMEDIATE = 1;
}
