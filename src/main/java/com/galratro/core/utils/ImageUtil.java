/*
 * Writes a base64 image to the public Pictures folder as a PNG named from the current time, then
 * broadcasts a media scan so that galleries list it.
 */
package com.galratro.core.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    /** Saves base64 image data (a data: prefix allowed) as a PNG in Pictures and has it scanned. */
    public static void savePic(Context context, String base64) {
        // indexOf gives -1 when there is no comma, so substring(0) keeps the whole string. For
        // "data:image/png;base64,…", only the part after the comma is decoded.
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "zk_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            LogUtil.e("savePic: " + e);
            // A failed write returns before the scan broadcast, so it is only logged.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
