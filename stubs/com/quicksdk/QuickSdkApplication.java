// Stand-in for the QuickSDK channel SDK's application base, which this build cannot ship.
// It adds nothing to android.app.Application.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
