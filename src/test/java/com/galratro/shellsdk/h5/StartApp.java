/*
 * Starts the stub server, builds the chosen activity through its full lifecycle, then prints what
 * is on screen and saves a picture of it. The view walk runs over the window's decor view, and
 * then over the latest dialog if that dialog is still showing. It prints the text of each visible
 * text view and the last URL loaded into each web view. The same decor view is then drawn into a
 * bitmap, which is written out as a PNG file.
 */
package com.galratro.shellsdk.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * The app's start under Robolectric, the host here (README): starts the server stand-in and the
 * launcher, or the activity named by -Dactivity, then prints what the screen shows and saves a PNG
 * of it to target/screen.png. Its name is outside surefire's test patterns, so only -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // With no -Dactivity property the launcher H5ShellActivity is used; asSubclass makes a
        // class name that is not an Activity fail with ClassCastException before anything is
        // built.
        String name = System.getProperty("activity", H5ShellActivity.class.getName());
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        System.out.println("== " + name + " ==");
        View root = activity.getWindow().getDecorView();
        print(root);
        // Returns the most recently created dialog or null when none was made; the isShowing check
        // skips one that was already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog --");
            print(dialog.getWindow().getDecorView());
        }
        // createBitmap rejects a zero width or height, so a decor view that was never laid out (0
        // x 0) becomes a 1 x 1 bitmap instead of failing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist; PNG is lossless, so the quality value 100 has no effect.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/screen.png");
    }

    /**
     * Pre-order depth-first walk: a view that is INVISIBLE or GONE returns at once, so its whole
     * subtree goes unprinted. EditText and Button are TextView subclasses and print under their
     * own class names; a text view with empty text prints nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            // The shadow reports null when nothing was loaded, so such a web view prints "WebView:
            // null".
            System.out.println("WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        // WebView is itself a ViewGroup, so its children are walked after its URL line.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
