/*
 * Hosts the Unity player in an Activity and gives Unity a way to call Java methods. Only the first
 * instance created in the process (ID 1) is the main one: it builds the UnityPlayer and forwards
 * lifecycle, focus, configuration, key and touch events to it. Any later instance only calls super
 * and finishes itself on resume. Unity calls onUnityCall, which posts a "method;args" string to a
 * Handler. The Handler then uses reflection to find a public method with that name taking one
 * MsgDataStruct on the object given to setObjectInstance, and passes it the args parsed by
 * setTable. Results go back through AppCommon.SendMsgToUnity.
 */
package com.midenor.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class CActivity extends Activity
{
    /**
     * ID 0 means onCreate has not run yet, and ID 1 is the first activity created.
     * mStaticInstanceIndex is static and never reset, so every later instance in the same process,
     * including a recreated one, gets 2 or more and is not main.
     */
    public boolean IsMainInstance(){
        return mInstanceID == 0 || mInstanceID == 1;
    }

    protected int mInstanceID = 0;
    protected static int mStaticInstanceIndex = 0;
    protected UnityPlayer mUnityPlayer;
    protected Object mObjectInstance;
    protected Handler mMethodCallHandler;

    public CInteractivePhoto mCInteractivePhoto;

    // Setup activity layout
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        mStaticInstanceIndex++;
        mInstanceID = mStaticInstanceIndex;
        Logger.Log("UnityActivity onCreate:" + mInstanceID);

        // requestWindowFeature has to come before any content is set, and Android throws if a
        // window feature is requested after setContentView.
        if(IsMainInstance()){
            //隐藏Title栏 顺序不能调整
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);

            getWindow().setFormat(PixelFormat.RGBX_8888);

            // The player, the photo helper and the call handler exist only on the main instance,
            // so the many mUnityPlayer and mCInteractivePhoto uses below are guarded by
            // IsMainInstance.
            mUnityPlayer = new UnityPlayer(this);
            mUnityPlayer.requestFocus();

            mCInteractivePhoto = new CInteractivePhoto();
            initMethodCallHandler();

            setContentView(mUnityPlayer);
            SetMainInstance(this);



        }
        else{
            super.onCreate(savedInstanceState);
        }


    }

    @Override
    protected void onNewIntent (Intent intent) {
        // Keep the latest intent available through getIntent()
        setIntent(intent);
    }


    @SuppressLint("HandlerLeak")
    protected void initMethodCallHandler(){
        // Created with no Looper argument during onCreate, so the Handler is bound to the main
        // thread, and the reflected method always runs there whichever thread called onUnityCall.
        mMethodCallHandler = new Handler() {
            @Override
            public void handleMessage(Message msg){
                // Splits at the first ';' only, so the arguments may contain further ';'. For
                // example "onGameStart;{}" gives the method name "onGameStart" and the argument
                // text "{}". A missing or non-public method makes getMethod throw, and the error
                // is logged.
                String msgData = msg.obj.toString();
                int nIndex = msgData.indexOf(';');
                if(nIndex > -1){
                    try{
                        String MethodName = msgData.substring(0, nIndex);
                        String MethodArgs = msgData.substring(nIndex+1);

                        Method m = mObjectInstance.getClass().getMethod(MethodName, MsgDataStruct.class);
                        if(m != null){
                            MsgDataStruct param = new MsgDataStruct();
                            param.setTable(MethodArgs);
                            m.invoke(mObjectInstance, param);
                        }
                    }
                    catch (Throwable e){
                        Logger.Error("Fail to Call:"+nIndex);
                        Logger.Exception(e);
                    }
                }
            }
        };
    }

    protected void setObjectInstance(Object obj){
        mObjectInstance = obj;
    }





    /**
     * Ignored on a non-main instance, when no target object is set, or when methodName is empty. A
     * null argsString is sent as "", so the target method still gets an empty MsgDataStruct.
     */
    public void onUnityCall(final String methodName, final String argsString){
        if(IsMainInstance() == false)return;
        if(mObjectInstance == null){
            Logger.Error("ObjectInstance is Null , use setObjectInstance() to assignment it");
            return;
        }
        if(methodName.isEmpty() == false && mMethodCallHandler != null){
            Message msg = new Message();
            msg.what = 1;
            msg.obj = String.format("%s;%s", methodName, (argsString == null) ? "" : argsString);
            mMethodCallHandler.sendMessage(msg);
        }
    }

    protected void sendMsgToUnity(String className, MsgDataStruct msg) {
        AppCommon.SendMsgToUnity(className, msg);
    }


    // Quit Unity
    @Override protected void onDestroy ()
    {
        // Stops the shared HTTP system before quitting the Unity player, and only the main
        // instance does either.
        if(IsMainInstance()){
            AppCommon.getInatance().onQuit();
            mUnityPlayer.quit();
        }
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        if(IsMainInstance()){
            mUnityPlayer.pause();
        }
    }

    // Resume Unity
    @Override protected void onResume()
    {
        // A non-main instance closes itself as soon as it resumes, so only the main activity stays
        // on screen.
        super.onResume();
        if(IsMainInstance()){
            mUnityPlayer.resume();
        }
        else{
            finish();
        }
    }
    /**
     * Static, so the splash screen and onAppStart run once per process, on the main instance's
     * first onStart, and not again after a later stop and start.
     */
    private static boolean sHasAppStarted = false;
    @Override protected void onStart(){
        super.onStart();
        if(IsMainInstance() == false)return;

        //只触发一次App也就是第一个Activity调用
        if(sHasAppStarted == false){
            sHasAppStarted = true;
            SplashScreen.Show(this);
            onAppStart();
        }
    }

    /** App Start Here*/
    protected void onAppStart(){

    }


    /**
     * Returns true only when the permission is already granted. When it asks for it, the result
     * arrives later under request code 12001 and this call still returns false. Failures are
     * logged and also return false.
     */
    @SuppressLint("NewApi")
    protected boolean checkPermission(String permission, boolean requestIfMissing){
        try{
            if(checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED){
                return true;
            }
            else if(requestIfMissing == true){
                requestPermissions(new String[]{permission}, 12001);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Logger.Exception(e);
        }
        return false;
    }

    /**
     * Replies to Unity with four string fields, for example EMULATOR=0, DEVICE_MODEL="Pixel 5
     * google", SAFE_OFFSET=0 (always "0" here) and SYSTEM_VERSION; the incoming msg is not read.
     */
    public void onGameStart(MsgDataStruct msg){
        if(IsMainInstance() == false){
            return;
        }
        MsgDataStruct outMsg = new MsgDataStruct();
        outMsg.setValue("EMULATOR", AppEmulator.CheckIsEmulator(this) ? "1" : "0");
        outMsg.setValue("DEVICE_MODEL", Build.MODEL + " " + Build.BRAND);
        outMsg.setValue("SAFE_OFFSET", "0");
        outMsg.setValue("SYSTEM_VERSION", Build.VERSION.RELEASE);
        AppCommon.SendMsgToUnity("ON_GAME_START", outMsg);
    }

    //选择自定义图片
    public void openCustonImage(MsgDataStruct msg){
        mCInteractivePhoto.OpenGalleryForImage(this);
    }

    public void openCustonIcon(MsgDataStruct msg){
        // Before Android 6.0 permissions are granted at install, so the check and runtime request
        // are skipped; from 6.0 on, the gallery opens only when storage write access is already
        // held.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true)){
                mCInteractivePhoto.OpenGalleryForIcon(this);
            }
        }
        else{
            mCInteractivePhoto.OpenGalleryForIcon(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data){
        if(IsMainInstance()){
            // The photo helper sees every activity result first, then the normal Activity handling
            // runs.
            mCInteractivePhoto.OnActivityResult(this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        if(IsMainInstance()){
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
    }

    // Pass configuration changes to Unity
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(IsMainInstance()){
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    // Pass Window focus changes to Unity
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(IsMainInstance()){
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    // Force event injection of ACTION_MULTIPLE key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE key events are injected here; every other key event follows normal
        // dispatch and reaches onKeyDown or onKeyUp below.
        if(IsMainInstance()){
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
                return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to Unity
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Returning false when this is not the main instance or no player exists leaves the event
        // unconsumed.
        if(IsMainInstance()){
            if (mUnityPlayer == null)return false;
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(IsMainInstance()){
            if (mUnityPlayer == null)return false;
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        if(IsMainInstance()){
            if (mUnityPlayer == null)return false;
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        if(IsMainInstance()){
            if (mUnityPlayer == null)return false;
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }


    // ------ Main Instance ------

    private static Activity sMainInstance = null;
    protected Activity GetMainInstance(){
        return sMainInstance;
    }
    /**
     * Keeps only the first main activity; GetMainInstance returns null until the main onCreate
     * reaches this call.
     */
    private void SetMainInstance(Activity main){
        if(sMainInstance == null){
            sMainInstance = main;
        }
    }

}
