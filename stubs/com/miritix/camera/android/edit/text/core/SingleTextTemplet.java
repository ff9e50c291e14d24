/*
 * Stand-in for the host app's text-edit core, which the host ships and no registry serves:
 * one text, whose look is kept on mTextPaint.
 */
package com.miritix.camera.android.edit.text.core;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;

import java.io.File;

public abstract class SingleTextTemplet extends BaseTextTemplet {

    protected final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Layout.Alignment mAlign = Layout.Alignment.ALIGN_NORMAL;
    private boolean mShadow;
    private ShadowLayer mShadowLayer;
    private float mTextAlpha = 1;

    public SingleTextTemplet(Resources pluginRes, String baseTypefacePath, RectF boundRectF) {
        this(pluginRes, baseTypefacePath, boundRectF, null);
    }

    public SingleTextTemplet(Resources pluginRes, String baseTypefacePath, RectF boundRectF,
            ITextTemplet baseTextTemplet) {
        super(pluginRes, baseTypefacePath, boundRectF);
        initBasedProperty(baseTextTemplet);
    }

    public float ensureScale(float scale) {
        return scale;
    }

    @Override
    public float setScale(float scale) {
        return super.setScale(ensureScale(scale));
    }

    @Override
    public void setFontSize(float fontSize) {
        super.setFontSize(fontSize);
        mTextPaint.setTextSize(getFontSize());
    }

    public Layout.Alignment getAlign() {
        return mAlign;
    }

    @Override
    public void setAlign(Layout.Alignment align) {
        mAlign = align;
    }

    /** Package "default" means this templet's own default font; a missing file gives the system font. */
    @Override
    public void setFont(String packageName, String fontPath) {
        if ("default".equals(packageName)) {
            fontPath = mDefaultFontPath;
        }
        mTextPaint.setTypeface(new File(fontPath).isFile() ? Typeface.createFromFile(fontPath) : Typeface.DEFAULT);
    }

    @Override
    public void setShadow(boolean shadow) {
        mShadow = shadow;
        applyShadow();
    }

    @Override
    public void setShaderLayer(ShadowLayer shadowLayer) {
        mShadowLayer = shadowLayer;
        applyShadow();
    }

    private void applyShadow() {
        if (mShadow && mShadowLayer != null) {
            mTextPaint.setShadowLayer(mShadowLayer.radius, mShadowLayer.dx, mShadowLayer.dy, mShadowLayer.color);
        } else {
            mTextPaint.clearShadowLayer();
        }
    }

    @Override
    public void setStyle(TextStyle style) {
        mTextPaint.setFakeBoldText(style == TextStyle.BOLD);
        mTextPaint.setTextSkewX(style == TextStyle.ITALIC ? -0.25f : 0);
    }

    @Override
    public void setColor(int color) {
        mTextPaint.setColor(color);
        setTextAlpha(mTextAlpha);
    }

    /** alpha runs from 0 (clear) to 1 (opaque). */
    @Override
    public void setTextAlpha(float alpha) {
        mTextAlpha = alpha;
        mTextPaint.setAlpha(Math.round(alpha * 255));
    }

    public boolean isSupportTextFont() {
        return false;
    }

    public boolean isSupportShadow() {
        return false;
    }

    public boolean isSupportTextStyle() {
        return false;
    }
}
