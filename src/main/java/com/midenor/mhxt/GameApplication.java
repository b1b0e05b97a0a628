/*
 * Runs the QuickSdkApplication startup, then passes this application to the AppCommon singleton.
 */
package com.midenor.mhxt;

import com.midenor.core.AppCommon;
import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppCommon.getInatance().onCreate(this);
    }

}
