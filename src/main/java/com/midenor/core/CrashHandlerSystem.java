/*
 * Installs a process-wide uncaught-exception handler that logs the thread name, device details and
 * stack trace. It then passes the exception on to whatever handler was installed before onCreate
 * ran.
 */
package com.midenor.core;

import android.app.Application;
import android.util.Log;

/**
 * 崩溃处理
 * 记录未捕获的异常及设备信息, 然后交给原来的处理者
 */
public class CrashHandlerSystem implements Thread.UncaughtExceptionHandler {

    private static CrashHandlerSystem instance = new CrashHandlerSystem();

    public static CrashHandlerSystem getInstance(){
        return instance;
    }

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public void onCreate(Application application){
        // The previous handler must be read before it is replaced, or the chain to it is lost.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex){
        Logger.Error("Crash in thread " + thread.getName() + " DEVICE:" + AppCommon.getInatance().getDeviceDetail()
                + "\n" + Log.getStackTraceString(ex));
        if(mDefaultHandler != null){
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
