/*
 * Registers itself as the object whose public methods Unity calls, once the base activity's
 * onCreate has run.
 */
package com.midenor.mhxt;

import android.os.Bundle;

import com.midenor.core.CActivity;

/** 游戏主Activity, Unity 通过 onUnityCall 调用本类的 public 方法 */
public class GameActivity extends CActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setObjectInstance(this);
    }
}
