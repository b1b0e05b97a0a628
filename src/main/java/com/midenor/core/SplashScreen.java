/*
 * Shows a sequence of splash images listed in an asset ini file, at most once per process. Show
 * checks a static flag and the config, then starts this activity for a result. onCreate reads the
 * config again, builds a full-screen ImageView, and starts a background thread. That thread walks
 * sections SlashScreen_1 to count, posting each index to UpdateImageHandler and sleeping for that
 * section's period. The handler runs on the main thread, decodes each image from
 * assets/splashImage/ in place of the previous bitmap, and finishes the activity on the end
 * message.
 */
package com.midenor.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.InputStream;

public class SplashScreen extends Activity {

	//配置文件名称
	public static String CONFIG_FILE_NAME = "splash_screen.ini";
	
	//缓存配置文件
	ConfigFile imgConfigFile;
	
	//是否已显示，防止重复显示闪屏界面
	private static boolean IsHasShow = false;
	//Section的前缀
	private static final String PRE_SPLASH_SECTIONNAME = "SlashScreen_";
	// 背景图片资源
	private ImageView splashScreenImageView;

	// 容易资源
	private RelativeLayout splashCreenRelativeLayout;
	// 动画更新图片消息
	private UpdateImageHandler updateImageHandler;
	// 操作为下一个屏
	private static final int OP_SPLASH_NEXT = 1;
	// 操作为结束启动屏
	private static final int OP_SPLASH_END = 2;
	//显示的Bitmap资源
	private Bitmap showingBM = null;
	//记录屏幕规格
	private int showScreenType = 0;


    /**
     * The image view is sized to the display's pixel width and height and placed in a
     * LinearLayout, which becomes the content view.
     */
    private void createView() {
    	LinearLayout layout = new LinearLayout(this);
		splashScreenImageView = new ImageView(this);
		splashCreenRelativeLayout = new RelativeLayout(this);
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		splashScreenImageView.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));
		layout.addView(splashScreenImageView);
		setContentView(layout);
    }
	
	/**
	 * 提供启动屏的通用展示逻辑 <br/>
	 * 配置文件路径  资产目录：assets/配置文件CONFIG_FILE_NAME <br/>
	 * @param ctx
	 */
	public static void Show(Activity ctx) {
		//已显示，不再显示
		if(IsHasShow) return;
		Logger.Log("Show Splash Screen");
		// The flag is set before the config is read, so an empty or unreadable config also stops
		// later calls from trying again.
		IsHasShow = true;
		try {
			ConfigFile conf = GetConfigFile(ctx, CONFIG_FILE_NAME);
			//无配置内容，不展示
			if(conf == null || conf.getInt("size", "count", 0) ==0) return;
			//开启SplashScreen，启动一个新的Activity
            Intent intent = new Intent(ctx, SplashScreen.class);
            // onResume applies this value as the requested orientation.
            intent.putExtra("screen_type", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The request code is OP_SPLASH_NEXT (1), and finishSplashScreen returns the same
            // value as its result code.
            ctx.startActivityForResult(intent, OP_SPLASH_NEXT);
		} catch (Exception e) {
			//此次不进行显示
			Logger.Exception(e);
		}
	}
	
	/**
	 * 从assets目录下获取配置文件
	 *@param context
	 *@param fileName
	 *@return ConfigFile
	 */
	private static ConfigFile GetConfigFile(Activity context, String fileName) {
		ConfigFile conf = new ConfigFile();
		try {
			InputStream inputStream = context.getResources().getAssets().open(fileName);
			// When opening fails, the exception is logged and the empty ConfigFile is still
			// returned, so the result is never null.
			if(inputStream != null) conf.open(inputStream);
		} catch (Exception e) {
			Logger.Exception(e);
		}
		return conf;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		// Expects the intent built by Show, which carries screen_type; the value is applied in
		// onResume.
		showScreenType = getIntent().getExtras().getInt("screen_type");
        // Must run before setContentView, which createView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        createView();
		imgConfigFile = GetConfigFile(this, SplashScreen.CONFIG_FILE_NAME);
		if (imgConfigFile.getInt("size", "count", 0) == 0) {
			finishSplashScreen();
			return;
		}
		updateImageHandler = new UpdateImageHandler();
		// Sleeping happens off the main thread, and every view change goes through the handler.
		new Thread(new Runnable() {
            @Override
			public void run() {
				int count = imgConfigFile.getInt("size", "count", 0);
				Log.i(SplashScreen.class.getSimpleName(), "Count " + count);
				if (count <= 0) return;

				// Sections are numbered from 1; a count of 3 reads SlashScreen_1, SlashScreen_2
				// and SlashScreen_3.
				for (int i = 1; i <= count; i++) {
					try {
						String name = PRE_SPLASH_SECTIONNAME + i;
						String file = imgConfigFile.getString(name, "image", "");
						long wait = imgConfigFile.getInt(name, "period", 0, true);
						// A section with no image or a non-positive period is skipped with no
						// delay.
						if (file.isEmpty() || wait <= 0) {
							//file和period为必要参数
							continue;
						}
						Message messageNext = new Message();
						messageNext.what = OP_SPLASH_NEXT;
						// Only the index is sent, and the handler looks up the image name again.
						messageNext.obj = i;
						updateImageHandler.sendMessage(messageNext);
						// The image stays on screen for wait milliseconds before the next section.
						Thread.sleep(wait);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Sent after the loop even when every section was skipped, so the activity still
				// finishes.
				Message messageEnd = new Message();
				messageEnd.what = OP_SPLASH_END;
				updateImageHandler.sendMessage(messageEnd);
			}
		}).start();
    }	
    final class UpdateImageHandler extends Handler {
		// 显示图片
		private void showImage(String imageName) {
			if (imageName != "") {
				try {
					// 删除上一次图片
					if (showingBM != null) {
						// The bitmap is detached from the view before it is recycled.
						splashScreenImageView.setImageDrawable(null);
						showingBM.recycle();
					}

					InputStream is = SplashScreen.this.getAssets().open("splashImage/" + imageName);
					showingBM = BitmapFactory.decodeStream(is);
					is.close();
					if (showingBM != null)
						splashScreenImageView.setImageBitmap(showingBM);

				}catch (Exception e) {
					Logger.Exception(e);
				}
			}
		}
		
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
			try {
				if (msg.what == OP_SPLASH_NEXT) {
					// obj holds the boxed index; a null gives "" and the parse exception is caught
					// below.
					int index = Integer.parseInt(msg.obj == null ? "" : msg.obj.toString());
					String name = PRE_SPLASH_SECTIONNAME + index;
					String image = imgConfigFile.getString(name, "image", "");
					showImage(image);
				} else {
					finishSplashScreen();
				}
			} catch (Exception e) {
				Logger.Exception(e);
			}
        }
	}

	// 结束启动屏
	protected void finishSplashScreen() {
		setResult(OP_SPLASH_NEXT);
		finish();
	}
	@Override
	 protected void onResume() {
		// The orientation is requested only when it differs, for example when it switches to the
		// landscape value set by Show.
		if(getRequestedOrientation()!= showScreenType) setRequestedOrientation(showScreenType);
		super.onResume();
	}
	private Activity getContext() {
		return null;
	}
}
