/*
 * Keeps one shared object that, in onCreate, records a text description of the device and a device
 * ID derived from build fields, then starts a crash handler and an HTTP system once each.
 * getRequest and postRequest only forward to that HTTP system, so they do nothing until onCreate
 * has run without failing, and onQuit stops it. The static SendMsgToUnity methods send each
 * message to Unity as a single "className;payload" string, where the payload is usually a
 * serialized MsgDataStruct.
 */
package com.midenor.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.UUID;

/**
 * 统一全局管理类
 * 主要是提供全局只有一份的实例 如 异常处理，Http连接
 *
 * AppCommon.getInatance().onCreate();
 * AppCommon.getInatance().onQuit();
 */
public class AppCommon {


    /**
     * Created when the class loads, so each getInatance call returns this same object.
     */
    private static AppCommon instance = new AppCommon();

    public static AppCommon getInatance(){
        if(instance == null){
            instance = new AppCommon();
        }
        return instance;
    }

    private String mInfoDeviceDetail = "";
    private String mInfoDeviceID = "";

    private CrashHandlerSystem mCrashHandler; //崩溃处理
    private HttpWebSystem mHttpWebSystem; //Http 链接


    /**
     * Call once from the Application before any request; a second call refreshes the two info
     * strings but skips the already created systems because of the null checks.
     */
    public void onCreate(Application application){

        // Any Throwable stops the remaining steps, so if reading the display fails, neither the
        // crash handler nor the HTTP system is started, and requests made later are silently
        // dropped.
        try{
            mInfoDeviceDetail = getDeviceDetail(application);
            mInfoDeviceID = getDevivceID(application);


            if(mCrashHandler == null){
                mCrashHandler = CrashHandlerSystem.getInstance();
                mCrashHandler.onCreate(application);
            }
            if (mHttpWebSystem == null){
                mHttpWebSystem = new HttpWebSystem();
                mHttpWebSystem.start();
            }
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }


    public void onQuit(){
        if (mHttpWebSystem != null){
            mHttpWebSystem.stop();
        }
    }

    /**
     * Before onCreate has started the HTTP system the request is dropped and callBack is never
     * handed on.
     */
    public void getRequest(String url,IHttpCallBack callBack){
        if (mHttpWebSystem != null){
            mHttpWebSystem.getRequest(url,callBack);
        }
    }

    public void postRequest(String url,HashMap data,IHttpCallBack callBack){
        if (mHttpWebSystem != null){
            mHttpWebSystem.postRequest(url,data,callBack);
        }
    }


    /** 获取-设备的基本信息 */
    public String getDeviceDetail(){
        return mInfoDeviceDetail;
    }

    /** 获取-本设备ID*/
    public String getDevivceID(){
        return mInfoDeviceID;
    }

    /**
     * Builds one space-separated line with a trailing space, for example "VERSION:10 MODEL:X
     * PRODUCT:Y DISPLAY:Z DISPLAY MERTIC:1080X2340 ", with the width and height taken from the
     * default display's metrics.
     */
    private String getDeviceDetail(Application application){
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);
        StringBuffer sb = new StringBuffer();
        sb.append("VERSION:"+Build.VERSION.RELEASE + " ");
        sb.append("MODEL:"+Build.MODEL + " ");
        sb.append("PRODUCT:"+Build.PRODUCT + " ");
        sb.append("DISPLAY:"+Build.DISPLAY + " ");
        sb.append("DISPLAY MERTIC:"+dm.widthPixels+"X"+dm.heightPixels + " ");
        return sb.toString();
    }


    private String getDevivceID(Application application){
        // Prefix "35" followed by thirteen digits, each the length of one Build field modulo 10;
        // for example a BOARD value of length 7 adds the digit 7 and one of length 12 adds 2.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);

        String serial  = null;
        // The prefix's hashCode becomes the UUID's high 64 bits and the serial's hashCode its low
        // 64 bits, so the same build fields and serial always give the same ID; if reading SERIAL
        // by reflection throws, the literal "serial" is hashed instead.
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial";
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }





    /**
     * className must not be null because isEmpty is called on it; an empty className sends
     * nothing, and a null msg is sent as an empty payload.
     */
    public static void SendMsgToUnity(String className, MsgDataStruct msg){
        if(className.isEmpty() == false){
            if(msg != null){
                SendMsgToUnity(className, msg.serialize());
            }
            else{
                SendMsgToUnity(className, "");
            }
        }
    }
    public static void SendMsgToUnity(String className, String msg){
        if(className.isEmpty() == false){
            try{
                // Unity receives the text on GameObject "GameMain", method "SDKEventMsgReceiver",
                // for example "ON_GAME_START;local data = {...}\nreturn data"; any failure in the
                // bridge is only printed.
                UnityPlayer.UnitySendMessage("GameMain", "SDKEventMsgReceiver", String.format("%s;%s", className, msg));
            }
            catch (Throwable e){
                e.printStackTrace();
            }
        }
    }
}
