/*
 * Lays out one block of possibly multi-line text with a StaticLayout at its natural width, and
 * keeps mVaildRectF sized to that layout. Every setter that changes metrics calls super and then
 * refreshText, which rebuilds the layout and resizes the rect around its current center. draw
 * rotates and flips about the rect center, translates to the rect corner and draws the layout. The
 * dashed outline is drawn after the canvas is restored, so it stays unrotated.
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

public class Simple1TextTemplet extends SingleTextTemplet {

    /**
     * Dashed stroke for the outline drawn when getSelfLineBound() is true; its color follows the
     * selection state.
     */
    private Paint mLinePaint;
    private float mPadding;
    /**
     * Rebuilt by refreshText after each metric change; draw only reuses it.
     */
    private StaticLayout mTextLayout;
    private Matrix mCacheMatrix;


    public Simple1TextTemplet(Resources pluginRes, String baseTypefacePath,
                              RectF boundRectF, ITextTemplet baseTextTemplet) {
        super(pluginRes, baseTypefacePath, boundRectF, baseTextTemplet);
    }


    public Simple1TextTemplet(Resources pluginRes, String baseTypefacePath,
            RectF boundRectF) {
        super(pluginRes, baseTypefacePath, boundRectF);
    }

    @Override
    public void initBasedProperty(ITextTemplet baseTextTemplet) {

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Dashes and gaps are each 2 dp long, with phase 0.
        float lineGap = dip2px(getPluginResources(), 2);
        DashPathEffect dashPath = new DashPathEffect(new float[] { lineGap, lineGap }, 0);
        mLinePaint.setColor(Color.parseColor("#7FFFFFFF"));
        mLinePaint.setPathEffect(dashPath);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dip2px(getPluginResources(), 1));

        // With zero padding the rect matches the layout size exactly.
        mPadding = 0;

        mCacheMatrix = new Matrix();

        // Three lines, so the layout height covers three rows and the width follows the widest
        // line.
        mDefaultString = "GOOD\nON\nYOU";


        setMaxFontSize(dip2px(getPluginResources(), 100));
        setMinFontSize(dip2px(getPluginResources(), 7));
        setFontSize(dip2px(getPluginResources(), 36));
        // setText, setAlign, setShadow, setStyle and setFont each call refreshText, so the layout
        // is rebuilt after each call here.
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
        // The setSelected override recolors mLinePaint, so the paint must be created above before
        // this call.
        setSelected(false);
        setOperationFocused(false);

        setShaderLayer(new ShadowLayer(4, 4, 4, Color.BLACK));

        
        // getDesiredWidth returns the widest line, and ceil rounds it up (120.3 px becomes 121) so
        // the layout does not wrap lines.
        int textWidth = (int)Math.ceil(StaticLayout.getDesiredWidth(getText(), mTextPaint));
        mTextLayout = new StaticLayout(getText(), mTextPaint, textWidth, getAlign(), 1f, 0, false);
        int textHeight = mTextLayout.getHeight();

        if (baseTextTemplet != null) {
            
            RectF rectF = baseTextTemplet.getValidRect();
            // Centers the block on the base templet's rect. setScale then resizes the font and
            // relayouts around that center.
            Utils.countRectF(mVaildRectF, rectF.centerX(), rectF.centerY(), textWidth + mPadding * 2, textHeight + mPadding * 2);
            
            setScale(baseTextTemplet.getScale());
            rotate(baseTextTemplet.getRotate());
        } else {
            Utils.countRectF(mVaildRectF, mBoundRectF.centerX(), mBoundRectF.centerY(), textWidth + mPadding * 2, textHeight + mPadding * 2);
            setScale(1);
            rotate(0);
        }
    }


    /**
     * Rebuilds the layout from the current text, paint and alignment, then resizes mVaildRectF to
     * it while keeping its center.
     */
    private void refreshText() {
        
        int textWidth = (int)Math.ceil(StaticLayout.getDesiredWidth(getText(), mTextPaint));
        mTextLayout = new StaticLayout(getText(), mTextPaint, textWidth, getAlign(), 1f, 0, false);
        int textHeight = mTextLayout.getHeight();

        // Reads the center before countRectF overwrites the rect, so the text grows or shrinks
        // about a fixed point.
        Utils.countRectF(mVaildRectF, mVaildRectF.centerX(), mVaildRectF.centerY(), textWidth + mPadding * 2, textHeight + mPadding * 2);
    }


    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        // Swaps the outline color between the selected and unselected values.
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

        // Moves the origin to the padded top-left corner, because StaticLayout draws from (0,0).
        // ALIGN_OPPOSITE then sets shorter lines flush against the widest line's far edge.
        canvas.translate(mVaildRectF.left + mPadding, mVaildRectF.top + mPadding);
        
        mTextLayout.draw(canvas);

        canvas.restoreToCount(saveCount);


        // Drawn after restoreToCount, so the outline follows the rect's axes and is not rotated or
        // flipped.
        if (getSelfLineBound()) {
            canvas.drawRect(mVaildRectF, mLinePaint);
        }
    }


    @Override
    public float ensureScale(float oldScale) {
        // Returns the proposed scale unchanged, with no clamping.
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
        
        refreshText();
    }


    @Override
    public void setFont(String packageName, String fontPath) {

        super.setFont(packageName, fontPath);
        
        refreshText();
    }


    @Override
    public void setShadow(boolean shadow) {

        super.setShadow(shadow);
        
        refreshText();
    }
    
    @Override
    public void setText(String text) {

        super.setText(text);
        
        refreshText();
    }

    
    @Override
    public float setScale(float scale) {
        
        float changedScale = super.setScale(scale);
        // The font is multiplied by the value super.setScale returns, and refreshText then
        // measures the resized text.
        float currentTextSize = getFontSize() * changedScale;
        
        setFontSize(currentTextSize);

        refreshText();
        
        return changedScale;
    }


    @Override
    public void move(float offsetX, float offsetY) {
        // No extra geometry needs shifting here: draw positions everything from mVaildRectF, which
        // super.move updates.
        super.move(offsetX, offsetY);
    }


    /**
     * A style change refreshes the layout, so the rect follows the styled text.
     */
    @Override
    public void setStyle(TextStyle style) {
        
        super.setStyle(style);
        
        refreshText();
    }
}
