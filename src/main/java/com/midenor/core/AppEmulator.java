/*
 * Decides whether the app runs on an emulator by checking several Build fields for known emulator
 * markers. A match on any one of them makes the result true.
 */
package com.midenor.core;

import android.content.Context;
import android.os.Build;

/** 模拟器检测 */
public class AppEmulator {

    public static boolean CheckIsEmulator(Context context){
        return Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.contains("sdk");
    }
}
