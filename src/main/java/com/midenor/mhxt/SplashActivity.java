/*
 * A QuickSdk splash page with a white background; when the SDK reports that the splash is done, it
 * opens GameActivity.
 */
package com.midenor.mhxt;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    /**
     * SplashActivity 启动页结束时会调用到此方法，可以在此方法里面启动游戏的主activity
     */
    @Override
    public void onSplashStop() {
        // 启动游戏activity
        Intent intent = new Intent(this, GameActivity.class);
        this.startActivity(intent);
        // Closes the splash page so that Back does not return to it.
        finish();
    }

    /**
     * 加载页背景颜色，包含启动页(非动画)及等待界面颜色
     * @return 背景颜色
     */
    @Override
    public int getBackgroundColor(){
        return Color.WHITE;
    }

}
