/*
 * Tests the gallery flow driven by Unity. The call opens a pick intent, a 40x20 PNG is served for
 * a fixed content URI, and the result comes back to Unity as a file path. It also checks that the
 * icon path asks for storage permission first. Cancelled, empty or unknown results must send
 * nothing.
 */
package com.midenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.midenor.mhxt.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

public class PhotoTest extends AppTestBase {

    private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    /** Unity asks for a picture, the picker answers with a 40x20 PNG; returns the path Unity got. */
    private static String pick(GameActivity game, String method, String message) throws Exception {
        game.onUnityCall(method, "");
        idle();
        // The picker must be started for result, so its request code can route the answer back.
        ShadowActivity.IntentForResult picker = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        // The content resolver serves these bytes when the activity opens PICKED.
        shadowOf(game.getContentResolver()).registerInputStream(PICKED, new ByteArrayInputStream(png.toByteArray()));
        // receiveResult delivers the answer with the picker's original request code.
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        String sent = unityMessages().get(0);
        assertTrue(sent.startsWith(message + ";"));
        MsgDataStruct msg = new MsgDataStruct();
        msg.setTable(sent);
        return msg.getValue("PATH", null);
    }

    @Test
    public void customImageComesBackAsFile() throws Exception {
        String path = pick(startGame(), "openCustonImage", "ON_CUSTOM_IMAGE");
        Bitmap image = BitmapFactory.decodeFile(path);
        // The full image keeps its 40x20 size; only icons are cropped.
        assertEquals(40, image.getWidth());
        assertEquals(20, image.getHeight());
    }

    @Test
    public void customIconNeedsStoragePermissionThenComesBackSquare() throws Exception {
        GameActivity game = startGame();
        game.onUnityCall("openCustonIcon", "");
        idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // Without permission, only the request with code 12001 is started, and no picker.
        assertEquals(12001, shadowOf(game).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File icon = new File(pick(game, "openCustonIcon", "ON_CUSTOM_ICON"));
        // Icons go to external files, unlike plain images.
        assertEquals(game.getExternalFilesDir(null), icon.getParentFile());
        Bitmap bitmap = BitmapFactory.decodeFile(icon.getPath());
        // Equal sides show the centre crop was applied.
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
    }

    @Test
    public void cancelOrForeignResultSendsNothing() {
        GameActivity game = startGame();
        game.onUnityCall("openCustonImage", "");
        idle();
        Intent picker = shadowOf(game).getNextStartedActivityForResult().intent;
        // A cancelled result, a result with no data and a result with request code 1 all arrive,
        // and none may reach Unity.
        shadowOf(game).receiveResult(picker, Activity.RESULT_CANCELED, null);
        shadowOf(game).receiveResult(picker, Activity.RESULT_OK, null);
        game.mCInteractivePhoto.OnActivityResult(game, 1, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertTrue(unityMessages().isEmpty());
    }
}
