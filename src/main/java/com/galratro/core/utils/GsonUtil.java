/*
 * Turns JSON text into objects with one shared Gson instance; text that isn't valid for the class
 * is logged and returns null.
 */
package com.galratro.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    /** Parses json into cls; bad json gives null. */
    public static <T> T getJsonObject(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            LogUtil.e("GsonUtil parse error: " + e.getMessage());
            return null;
        }
    }
}
