/*
 * Stand-in for Fresco's image pipeline (com.facebook.fresco): its AAR needs a support package that no
 * registry here serves. The code only initialises it, and nothing here draws through it.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    /**
     * Does nothing, unlike Fresco, which sets up its image pipeline here.
     */
    public static void initialize(Context context) {
    }
}
