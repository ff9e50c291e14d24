/*
 * Stand-in for the host app's text-edit core, which the host ships and no registry serves.
 */
package com.miritix.camera.android.edit.text.utils;

import android.graphics.RectF;

public final class Utils {

    private Utils() {
    }

    /** Sets rect to width by height, centred on (centerX, centerY). */
    public static void countRectF(RectF rect, float centerX, float centerY, float width, float height) {
        rect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }
}
