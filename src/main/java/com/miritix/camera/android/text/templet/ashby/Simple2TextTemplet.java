/*
 * Lays out a line of text with a StaticLayout at its natural width, and places that layout inside
 * mVaildRectF according to the current alignment. Each setter that alters metrics calls super and
 * then refreshText, which rebuilds the layout, stores its width in mTextWidth and resizes the rect
 * about its center. draw rotates and flips around the rect center and offsets the layout by
 * alignment. The dashed outline is drawn after restore, so it stays unrotated.
 */
package com.miritix.camera.android.text.templet.ashby;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;

import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.core.ShadowLayer;
import com.miritix.camera.android.edit.text.core.SingleTextTemplet;
import com.miritix.camera.android.edit.text.core.TextStyle;
import com.miritix.camera.android.edit.text.utils.Utils;

import java.io.File;

public class Simple2TextTemplet extends SingleTextTemplet {

    private Paint mLinePaint;
    private float mPadding;
    private Matrix mCacheMatrix;
    /**
     * Layout width set by refreshText; draw compares it with the rect width to place the text by
     * alignment.
     */
    private int mTextWidth;
    /**
     * Rebuilt by refreshText whenever text, font, style, shadow, alignment or scale change.
     */
    private StaticLayout mTextLayout;


    public Simple2TextTemplet(Resources pluginRes, String baseTypefacePath,
                              RectF boundRectF, ITextTemplet baseTextTemplet) {
        super(pluginRes, baseTypefacePath, boundRectF, baseTextTemplet);
    }


    public Simple2TextTemplet(Resources pluginRes, String baseTypefacePath,
            RectF boundRectF) {
        super(pluginRes, baseTypefacePath, boundRectF);
    }


    @Override
    public void initBasedProperty(ITextTemplet baseTextTemplet) {

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        // On and off dash lengths are both 2 dp.
        float lineGap = dip2px(getPluginResources(), 2);
        DashPathEffect dashPath = new DashPathEffect(new float[] { lineGap, lineGap }, 0);
        mLinePaint.setColor(Color.parseColor("#7FFFFFFF"));
        mLinePaint.setPathEffect(dashPath);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dip2px(getPluginResources(), 1));

        mPadding = 0;
        mCacheMatrix = new Matrix();
        
        // Single line, so the layout height is one row at the current font size.
        mDefaultString = "A+CAMERA";

        setMaxFontSize(dip2px(getPluginResources(), 100));
        setMinFontSize(dip2px(getPluginResources(), 7));
        setFontSize(dip2px(getPluginResources(), 18));
        // Each overridden setter here calls refreshText, so the layout and rect follow each step
        // of the setup.
        setText(null);
        setColor(Color.WHITE);
        setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        setShadow(false);
        setStyle(TextStyle.NORMAL);

        mDefaultFontPackageName = "com.miritix.camera.android.text.font.ashbeb";
        mDefaultFontPath = getBaseTypefacePath() + "Ashbeb" + File.separator + mDefaultFontPackageName + ".ttf";
        setFont(getDefaultFontPackageName(), getDefaultFontPath());
        setTextAlpha(1.0f);
        setBackgroundAlpha(1.0f);
        // Needs mLinePaint, created at the top, because the override recolors it.
        setSelected(false);
        setOperationFocused(false);

        setShaderLayer(new ShadowLayer(4, 4, 4, Color.BLACK));

        // Rounded up so the width passed to StaticLayout is never below the measured width and the
        // text stays on one line.
        mTextWidth = (int)Math.ceil(StaticLayout.getDesiredWidth(getText(), mTextPaint));
        mTextLayout = new StaticLayout(getText(), mTextPaint, mTextWidth, getAlign(), 1f, 0, false);
        int textHeight = mTextLayout.getHeight();

        if (baseTextTemplet != null) {
            
            RectF rectF = baseTextTemplet.getValidRect();
            // Centers on the base templet's rect; setScale then rescales the font and relayouts
            // around that center.
            Utils.countRectF(mVaildRectF, rectF.centerX(), rectF.centerY(), mTextWidth + mPadding * 2, textHeight + mPadding * 2);
            
            setScale(baseTextTemplet.getScale());
            rotate(baseTextTemplet.getRotate());
        } else {
            Utils.countRectF(mVaildRectF, mBoundRectF.centerX(), mBoundRectF.centerY(), mTextWidth + mPadding * 2, textHeight + mPadding * 2);
            setScale(1);
            rotate(0);
        }
    }


    /**
     * Keeps mTextWidth and mTextLayout consistent, then resizes mVaildRectF to the new size around
     * its existing center.
     */
    private void refreshText() {
        mTextWidth = (int)Math.ceil(StaticLayout.getDesiredWidth(getText(), mTextPaint));
        mTextLayout = new StaticLayout(getText(), mTextPaint, mTextWidth, getAlign(), 1f, 0, false);
        int textHeight = mTextLayout.getHeight();
        
        // The center is read before countRectF overwrites the rect, so resizing does not shift the
        // text.
        Utils.countRectF(mVaildRectF, mVaildRectF.centerX(), mVaildRectF.centerY(), mTextWidth + mPadding * 2, textHeight + mPadding * 2);
    }


    @Override
    public void setText(String text) {

        super.setText(text);

        refreshText();
    }


    @Override
    public float setScale(float scale) {

        float changedScale = super.setScale(scale);
        // Scales the font by the value super.setScale returns; refreshText then measures the text
        // at the new size.
        float currentTextSize = getFontSize() * changedScale;

        setFontSize(currentTextSize);

        refreshText();

        return changedScale;
    }


    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        // Outline color depends only on the selected flag.
        mLinePaint.setColor(Color.parseColor(isSelected ? "#FD3987" : "#7FFFFFFF"));
    }


    @Override
    public void draw(Canvas canvas, RectF dirtyBounds) {


        int saveCount = canvas.save();

        // 进行旋转
        canvas.rotate(getRotate(), mVaildRectF.centerX(), mVaildRectF.centerY());

        // 进行翻转
        mCacheMatrix.reset();
        float sx = isFlipHorizontal() ? -1 : 1;
        float sy = isFlipVertical() ? -1 : 1;
        mCacheMatrix.setScale(sx, sy, mVaildRectF.centerX(), mVaildRectF.centerY());

        canvas.concat(mCacheMatrix);

        // Places the layout inside a rect that may be wider than mTextWidth. For a rect 100 px
        // wide and mTextWidth 60, ALIGN_OPPOSITE starts at left+40, ALIGN_NORMAL at left and
        // center at left+20.
        if (getAlign() == Layout.Alignment.ALIGN_OPPOSITE) {
            canvas.translate(mVaildRectF.left + mVaildRectF.width() - mTextWidth,
                    mVaildRectF.top + mPadding);
        } else if (getAlign() == Layout.Alignment.ALIGN_NORMAL) {
            canvas.translate(mVaildRectF.left, mVaildRectF.top + mPadding);
        } else {
            canvas.translate(mVaildRectF.left + (mVaildRectF.width() - mTextWidth) / 2,
                    mVaildRectF.top + mPadding);
        }

        // Draws from the translated origin, after the rotation and flip above.
        mTextLayout.draw(canvas);

        // Restores before the outline, so the outline ignores rotation and flip.
        canvas.restoreToCount(saveCount);


        if (getSelfLineBound()) {
            canvas.drawRect(mVaildRectF, mLinePaint);
        }
    }


    @Override
    public float ensureScale(float oldScale) {
        // Accepts the given scale as is; no limit is applied.
        return oldScale;
    }


    @Override
    public boolean isSupportTextFont() {
        return true;
    }


    @Override
    public boolean isSupportShadow() {
        return true;
    }


    @Override
    public boolean isSupportTextStyle() {
        return true;
    }


    @Override
    public void setAlign(Layout.Alignment align) {

        super.setAlign(align);

        // Alignment feeds both the StaticLayout and the offset chosen in draw.
        refreshText();
    }


    @Override
    public void setFont(String packageName, String fontPath) {

        super.setFont(packageName, fontPath);

        // A new font changes glyph widths, so mTextWidth and the rect are recomputed.
        refreshText();
    }


    @Override
    public void setShadow(boolean shadow) {

        super.setShadow(shadow);

        // Rebuilds the layout after the shadow change so the rect follows it.
        refreshText();
    }


    /**
     * Style changes run refreshText, so the rect is resized for them.
     */
    @Override
    public void setStyle(TextStyle style) {

        super.setStyle(style);

        refreshText();
    }


    @Override
    public void move(float offsetX, float offsetY) {
        // draw derives all positions from mVaildRectF, so shifting it through super is enough.
        super.move(offsetX, offsetY);
    }
}
