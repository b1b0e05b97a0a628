/*
 * Static wrappers over android.util.Log that send every message under one tag. Exceptions are
 * logged as full stack traces at error level.
 */
package com.midenor.core;

import android.util.Log;

/** 日志输出, 统一使用一个Tag */
public class Logger {

    private static final String TAG = "Midenor";

    public static void Log(String msg){
        Log.i(TAG, msg);
    }

    public static void Warn(String msg){
        Log.w(TAG, msg);
    }

    public static void Error(String msg){
        Log.e(TAG, msg);
    }

    public static void Exception(Throwable e){
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
