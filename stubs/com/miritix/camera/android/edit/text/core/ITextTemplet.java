/*
 * Stand-in for the host app's text-edit core, which the host ships and no registry serves:
 * what the host and a group call on any templet.
 */
package com.miritix.camera.android.edit.text.core;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;

public interface ITextTemplet {

    RectF getValidRect();

    float getScale();

    float getRotate();

    String getText();

    void setText(String text);

    float setScale(float scale);

    void setAlign(Layout.Alignment align);

    void setFont(String packageName, String fontPath);

    void setShadow(boolean shadow);

    void setShaderLayer(ShadowLayer shadowLayer);

    void setStyle(TextStyle style);

    void setColor(int color);

    void setTextAlpha(float alpha);

    void setSelected(boolean selected);

    void setSelfLineBound(boolean selfLineBound);

    void move(float offsetX, float offsetY);

    void draw(Canvas canvas, RectF dirtyBounds);
}
