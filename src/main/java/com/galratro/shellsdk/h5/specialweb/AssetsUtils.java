/*
 * Reads a text file from the app's assets into one string, one line at a time.
 */
package com.galratro.shellsdk.h5.specialweb;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtils {
    public static String readFile(Context context, String name) {
        String res = "";
        try {
            InputStream in = context.getAssets().open(name);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so a last line without one gains one, and CR
                // LF endings become LF.
                res += (line + "\n");
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
