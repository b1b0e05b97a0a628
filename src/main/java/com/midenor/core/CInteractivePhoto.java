/*
 * Lets Unity pick a picture from the system gallery and get it back as a PNG file. The two public
 * open methods start the same pick intent under different request codes. The host activity must
 * forward its results to OnActivityResult, which uses the request code to choose what to write. A
 * plain image is written at full size to internal files; an icon is cropped to a 128-pixel square
 * and written to external files. The file's absolute path is then sent to Unity under a message
 * name that matches the request.
 */
package com.midenor.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 自定义图片/头像
 * 打开系统相册, 将选中的图片写成文件, 并把文件路径发给Unity
 */
public class CInteractivePhoto {

    // 不能是1 (SplashScreen) 和 12001 (权限请求)
    private static final int REQUEST_IMAGE = 2001;
    private static final int REQUEST_ICON = 2002;
    private static final int ICON_SIZE = 128;

    public void OpenGalleryForImage(Activity activity){
        openGallery(activity, REQUEST_IMAGE);
    }

    public void OpenGalleryForIcon(Activity activity){
        openGallery(activity, REQUEST_ICON);
    }

    private void openGallery(Activity activity, int requestCode){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // Results with any other request code, a cancelled pick or an empty answer all return here
        // without sending anything to Unity.
        if(requestCode != REQUEST_IMAGE && requestCode != REQUEST_ICON) return;
        if(resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        try{
            InputStream in = activity.getContentResolver().openInputStream(uri);
            Bitmap picture = BitmapFactory.decodeStream(in);
            in.close();
            if(picture == null){
                Logger.Error("CInteractivePhoto can't read picture:" + uri);
                return;
            }
            File file;
            String msgName;
            if(requestCode == REQUEST_IMAGE){
                file = new File(activity.getFilesDir(), "custom_image.png");
                msgName = "ON_CUSTOM_IMAGE";
            }
            else{
                // 取中间的正方形, 缩放为小图标
                int side = Math.min(picture.getWidth(), picture.getHeight());
                // Example: a 40x20 picture gives side 20 and crop origin (10,0). The centre 20x20
                // square is kept and then scaled to 128x128.
                Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
                picture = Bitmap.createScaledBitmap(square, ICON_SIZE, ICON_SIZE, true);
                file = new File(activity.getExternalFilesDir(null), "custom_icon.png");
                msgName = "ON_CUSTOM_ICON";
            }
            FileOutputStream out = new FileOutputStream(file);
            // The quality value has no effect for lossless PNG. The same file name is overwritten
            // on every pick.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            MsgDataStruct msg = new MsgDataStruct();
            msg.setValue("PATH", file.getAbsolutePath());
            AppCommon.SendMsgToUnity(msgName, msg);
        }
        catch (Exception e){
            // A failure to read, decode or write is only logged, and Unity gets no message.
            Logger.Exception(e);
        }
    }
}
