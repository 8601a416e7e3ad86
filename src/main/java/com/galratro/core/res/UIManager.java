/*
 * Turns resource names into ids through getIdentifier, one thin wrapper per resource type.
 */
package com.galratro.core.res;

import android.content.Context;

/** Resource ids looked up by name in the app's own package; 0 when there is no such resource. */
public class UIManager {

    private static int get(Context context, String name, String type) {
        // Looks in the context's package; for example getLayout(context, "x") asks for layout "x"
        // there and yields 0 if it is missing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return get(context, name, "color");
    }

    /**
     * Returns the string's id, not its text; pass it to getString on the resources to read it.
     */
    public static int getString(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }
}
