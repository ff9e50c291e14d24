/*
 * Composes two child text layers and a vertical white bar into one movable, rotatable text group.
 * initBasedProperty builds the upper child (Simple1TextTemplet) and the lower child
 * (Simple2TextTemplet), then countValidRect sizes the group rect around both and rewrites each
 * child's rect and the bar's rect inside it. Each override that can change text size or shape
 * calls super first and then countValidRect, keeping the current center. draw rotates and flips
 * the canvas around the group center, draws both children in that frame, and paints the bar last.
 */
package com.miritix.camera.android.text.templet.ashby;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;

import com.miritix.camera.android.edit.text.core.GroupTextTemplet;
import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.core.ShadowLayer;
import com.miritix.camera.android.edit.text.core.TextStyle;
import com.miritix.camera.android.edit.text.utils.Utils;

import java.util.ArrayList;

public class PluginTextTemplet extends GroupTextTemplet {

    /**
     * Sizes in dp, converted with dip2px; countValidRect multiplies each of them by getScale(),
     * while LINE_PADDING_DP also sets mPadding once at init without scaling.
     */
    private static final float LINE_WIDTH_DISTANCE_DP = 10f;
    private static final float LINE_PADDING_DP = 10.0f;
    private static final float LINE_WIDTH_DP = 2f;
    private static final float SUB_TEXT_DISTANCE_DP = 16f;


    /**
     * Fills the bar; set to opaque white at init and not changed afterwards.
     */
    private Paint mLinePaint;
    /**
     * Bar bounds in the same absolute coordinates as mVaildRectF; countValidRect rebuilds them and
     * move shifts them.
     */
    private RectF mLineRect;
    /**
     * Unscaled margin added on every side of the text block when sizing mVaildRectF.
     */
    private float mPadding;
    /**
     * Reused on each draw for the flip transform, so drawing allocates no Matrix.
     */
    private Matrix mCacheMatrix;

    public PluginTextTemplet(Resources pluginRes, String baseTypefacePath, RectF boundRectF) {
        super(pluginRes, baseTypefacePath, boundRectF);
    }

    public PluginTextTemplet(Resources pluginRes, String baseTypefacePath, RectF boundRectF,
            ITextTemplet baseTextTemplet) {
        super(pluginRes, baseTypefacePath, boundRectF, baseTextTemplet);
    }

    public void initBasedProperty(ITextTemplet baseTextTemplet) {

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        mLinePaint.setColor(Color.WHITE);

        // The overrides below read mChildTextTemplet.get(0) and get(1), so the list must hold both
        // children before any of them runs.
        mChildTextTemplet = new ArrayList<>();
        mLineRect = new RectF();

        mPadding = dip2px(getPluginResources(), LINE_PADDING_DP);

        mCacheMatrix = new Matrix();

        mDefaultString = "\u5929\u7a7a\u4e4b\u57ce";

        float baseTextSize = dip2px(getPluginResources(), 24f);

        // With a base templet the children are centered on its valid rect; otherwise they are
        // centered on this group's bound rect.
        RectF subBoundRectF = null;
        if (baseTextTemplet != null) {
            subBoundRectF = baseTextTemplet.getValidRect();
        } else {
            subBoundRectF = mBoundRectF;
        }

        ITextTemplet subTextTemplet1 = new Simple1TextTemplet(getPluginResources(), getBaseTypefacePath(),
                subBoundRectF);
        ITextTemplet subTextTemplet2 = new Simple2TextTemplet(getPluginResources(), getBaseTypefacePath(),
                subBoundRectF);
        // Order matters: index 0 is laid out on top and index 1 below it in countValidRect.
        addTextTemplet(subTextTemplet1);
        addTextTemplet(subTextTemplet2);

        RectF subValidRect1 = subTextTemplet1.getValidRect();
        RectF subValidRect2 = subTextTemplet2.getValidRect();
        // Lays out the group once around the chosen center before the setters below, which then
        // relayout around mVaildRectF's own center.
        countValidRect(subBoundRectF.centerX(), subBoundRectF.centerY(), subValidRect1, subValidRect2);



        setMaxFontSize(dip2px(getPluginResources(), 100));
        setMinFontSize(dip2px(getPluginResources(), 7));
        // setFontSize is not overridden here, so no relayout happens until setShadow on the line
        // after next.
        setFontSize(baseTextSize);
        setColor(Color.WHITE);
        setShadow(false);
        setStyle(TextStyle.NORMAL);

        mDefaultFontPackageName = "default";
        mDefaultFontPath = "default";
        setFont(getDefaultFontPackageName(), getDefaultFontPath());

        setTextAlpha(1.0f);
        setBackgroundAlpha(1.0f);
        setSelected(false);
        setOperationFocused(false);

        setShaderLayer(new ShadowLayer(4, 4, 4, Color.BLACK));

        // Takes text, scale and rotation from the base templet; setScale also rescales the font
        // and relayouts, so it runs after the font setup above.
        if (baseTextTemplet != null) {
            applyText(baseTextTemplet);
            setScale(baseTextTemplet.getScale());
            rotate(baseTextTemplet.getRotate());
        } else {
            setText(null);
            setScale(1);
            rotate(0);
        }
    }


    /**
     * Stacks the first child's rect above the second with a scaled gap, and sizes the group from
     * their combined extent plus the bar and mPadding. Both child rects are rewritten in place.
     * Worked example with 1 px per dp, scale 1, rects 100x40 and 60x20: lineWidth is 2, textWidth
     * = max(2,100)+10+2 = 112, textHeight = 40+20+16 = 76, and the group measures 132x96.
     */
    private void countValidRect(float centerX, float centerY, RectF subValidRect1, RectF subValidRect2) {
        float subTextWidth1 = subValidRect1.width();
        float subTextHeight1 = subValidRect1.height();
        float subTextWidth2 = subValidRect2.width();
        float subTextHeight2 = subValidRect2.height();
        // subText之间的间距
        float subTextDistance = dip2px(getPluginResources(),SUB_TEXT_DISTANCE_DP) * getScale();
        // 竖线的线宽
        float lineWidth = dip2px(getPluginResources(),LINE_WIDTH_DP) * getScale();
        // 文字宽度
        float textWidth = Math.max(lineWidth, Math.max(subTextWidth1, subTextWidth2)) + dip2px(getPluginResources(),LINE_WIDTH_DISTANCE_DP) * getScale() + lineWidth;
        // 文字高度
        float textHeight = subTextHeight1 + subTextHeight2 + subTextDistance;

        // Utils.countRectF receives the center and the padded size, for example 132x96 from the
        // widths and heights above.
        Utils.countRectF(mVaildRectF, centerX, centerY, textWidth + mPadding * 2, textHeight + mPadding * 2);

        // Centers the upper text inside the group: (132-100)/2 = 16 px from the left and (96-76)/2
        // = 10 px from the top in the example.
        subValidRect1.left = mVaildRectF.left + (mVaildRectF.width() - subTextWidth1) / 2;
        subValidRect1.top = mVaildRectF.top + (mVaildRectF.height() - textHeight) / 2;
        subValidRect1.right = subValidRect1.left + subTextWidth1;
        subValidRect1.bottom = subValidRect1.top + subTextHeight1;

        // The lower text shares the upper text's right edge. The min lets it grow left when it is
        // wider: for width 60 the left edge becomes the upper left (rect widened to 100), while
        // for width 120 it becomes right-120.
        subValidRect2.right = subValidRect1.right;
        subValidRect2.left = Math.min(subValidRect2.right - subTextWidth2, subValidRect1.left);
        subValidRect2.top = subValidRect1.bottom + subTextDistance;
        subValidRect2.bottom = subValidRect2.top + subTextHeight2;


        // Scaled gap between the padded top and the bar's top; in the example the bar runs from
        // top+20 to top+86, matching the lower text's bottom.
        float lineMargin = dip2px(getPluginResources(),LINE_PADDING_DP) * getScale();

        // The vertical line sits at the right edge inside the padding.
        mLineRect.right = mVaildRectF.right - mPadding;
        // The bar takes the full scaled line width to the left of its right edge, 2 px in the
        // example.
        mLineRect.left = mLineRect.right - lineWidth;
        mLineRect.top = mVaildRectF.top + mPadding + lineMargin;
        // The line starts lineMargin below the padded top and ends at the bottom of the text
        // block. Its length is textHeight minus lineMargin.
        mLineRect.bottom = mLineRect.top + textHeight - lineMargin;
    }


    @Override
    public void setText(String text) {
        super.setText(text);

        // super.setText may change both children's sizes, so both are restacked around the current
        // center.
        countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(), mChildTextTemplet.get(0).getValidRect(),
                mChildTextTemplet.get(1).getValidRect());
    }


    @Override
    public float setScale(float scale) {
        float changedScale = super.setScale(scale);

        // The font size is multiplied by the value super.setScale returns before the relayout, so
        // the children's measured rects reflect the new size.
        float currentTextSize = getFontSize() * changedScale;
        setFontSize(currentTextSize);

        countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(), mChildTextTemplet.get(0).getValidRect(),
                mChildTextTemplet.get(1).getValidRect());

        return changedScale;

    }

    @Override
    public void setAlign(Layout.Alignment align) {
        super.setAlign(align);

        // An alignment change can resize the children's text, so the group is restacked around the
        // unchanged center.
        countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(), mChildTextTemplet.get(0).getValidRect(),
                mChildTextTemplet.get(1).getValidRect());

    }


    @Override
    public void setFont(String packageName, String fontPath) {
        super.setFont(packageName, fontPath);

        // Different glyph widths change both child rects, so the group is recomputed after the
        // font switch.
        countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(), mChildTextTemplet.get(0).getValidRect(),
                mChildTextTemplet.get(1).getValidRect());
    }

    @Override
    public void setShadow(boolean shadow) {

        super.setShadow(shadow);

        // Restacks the group after the shadow change, using the same current center.
        countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(), mChildTextTemplet.get(0).getValidRect(),
                mChildTextTemplet.get(1).getValidRect());
    }


    @Override
    public void setStyle(TextStyle style) {

        super.setStyle(style);

        // Restacks the group after the style change, using the same current center.
        countValidRect(mVaildRectF.centerX(), mVaildRectF.centerY(), mChildTextTemplet.get(0).getValidRect(),
                mChildTextTemplet.get(1).getValidRect());
    }


    @Override
    public void move(float offsetX, float offsetY) {
        super.move(offsetX, offsetY);

        // The bar is not recomputed on move, so it must be shifted by the same offset or it stays
        // behind when the group is dragged.
        mLineRect.offset(offsetX, offsetY);
    }


    @Override
    public void draw(Canvas canvas, RectF dirtyBounds) {


        int saveCount = canvas.save();
        // Clips to the dirty area only when the group is not under an active operation; otherwise
        // it draws unclipped.
        if (!getOperationFocused()) {
            canvas.clipRect(dirtyBounds);
        }

        // 进行旋转
        canvas.rotate(getRotate(), mVaildRectF.centerX(), mVaildRectF.centerY());

        // 进行翻转
        mCacheMatrix.reset();
        // A -1 factor mirrors the axis about the group center; 1 leaves it as is, so the flip
        // composes with the rotation above.
        float sx = isFlipHorizontal() ? -1 : 1;
        float sy = isFlipVertical() ? -1 : 1;
        mCacheMatrix.setScale(sx, sy, mVaildRectF.centerX(), mVaildRectF.centerY());
        canvas.concat(mCacheMatrix);

        for (ITextTemplet textTemplet : mChildTextTemplet) {
            // Each child gets the group's valid rect as its dirty bounds and draws inside the
            // already rotated and flipped canvas.
            textTemplet.draw(canvas, getValidRect());
        }

        // The bar is drawn after the text, so it sits on top and follows the same rotation and
        // flip.
        canvas.drawRect(mLineRect, mLinePaint);

        // Undoes the clip, rotation and flip, so later drawing on this canvas is unaffected.
        canvas.restoreToCount(saveCount);
    }

}
