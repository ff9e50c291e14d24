/*
 * Stand-in for the host app's text-edit core, which the host ships and no registry serves:
 * the shadow a text is drawn with while its shadow is on.
 */
package com.miritix.camera.android.edit.text.core;

public class ShadowLayer {

    final float radius;
    final float dx;
    final float dy;
    final int color;

    public ShadowLayer(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }
}
