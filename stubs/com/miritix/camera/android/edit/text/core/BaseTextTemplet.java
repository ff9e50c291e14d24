/*
 * Stand-in for the host app's text-edit core, which the host ships and no registry serves:
 * the state that single and group templets share.
 */
package com.miritix.camera.android.edit.text.core;

import android.content.res.Resources;
import android.graphics.RectF;

public abstract class BaseTextTemplet implements ITextTemplet {

    private final Resources mPluginRes;
    private final String mBaseTypefacePath;
    protected final RectF mBoundRectF;
    protected final RectF mVaildRectF = new RectF();
    protected String mDefaultString;
    protected String mDefaultFontPackageName;
    protected String mDefaultFontPath;
    private String mText;
    private float mScale = 1;
    private float mRotate;
    private float mFontSize;
    private float mMinFontSize;
    private float mMaxFontSize = Float.MAX_VALUE;
    private float mBackgroundAlpha;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;
    private boolean mSelected;
    private boolean mOperationFocused;
    private boolean mSelfLineBound = true;

    protected BaseTextTemplet(Resources pluginRes, String baseTypefacePath, RectF boundRectF) {
        mPluginRes = pluginRes;
        mBaseTypefacePath = baseTypefacePath;
        mBoundRectF = boundRectF;
    }

    /** Called once by the constructor, after the core's own fields are made. */
    public abstract void initBasedProperty(ITextTemplet baseTextTemplet);

    public static float dip2px(Resources res, float dp) {
        return dp * res.getDisplayMetrics().density;
    }

    public Resources getPluginResources() {
        return mPluginRes;
    }

    public String getBaseTypefacePath() {
        return mBaseTypefacePath;
    }

    public String getDefaultFontPackageName() {
        return mDefaultFontPackageName;
    }

    public String getDefaultFontPath() {
        return mDefaultFontPath;
    }

    @Override
    public RectF getValidRect() {
        return mVaildRectF;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public void setText(String text) {
        mText = text == null || text.isEmpty() ? mDefaultString : text;
    }

    @Override
    public float getScale() {
        return mScale;
    }

    /** Sets the absolute scale and returns its ratio to the previous one. */
    @Override
    public float setScale(float scale) {
        float changedScale = scale / mScale;
        mScale = scale;
        return changedScale;
    }

    @Override
    public float getRotate() {
        return mRotate;
    }

    public void rotate(float degrees) {
        mRotate = degrees;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public void setFontSize(float fontSize) {
        mFontSize = Math.max(mMinFontSize, Math.min(mMaxFontSize, fontSize));
    }

    public void setMinFontSize(float minFontSize) {
        mMinFontSize = minFontSize;
    }

    public void setMaxFontSize(float maxFontSize) {
        mMaxFontSize = maxFontSize;
    }

    public void setBackgroundAlpha(float backgroundAlpha) {
        mBackgroundAlpha = backgroundAlpha;
    }

    public boolean isFlipHorizontal() {
        return mFlipHorizontal;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        mFlipHorizontal = flipHorizontal;
    }

    public boolean isFlipVertical() {
        return mFlipVertical;
    }

    public void setFlipVertical(boolean flipVertical) {
        mFlipVertical = flipVertical;
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean getOperationFocused() {
        return mOperationFocused;
    }

    public void setOperationFocused(boolean operationFocused) {
        mOperationFocused = operationFocused;
    }

    /** The dashed border is drawn until the host turns it off, as it does to export. */
    public boolean getSelfLineBound() {
        return mSelfLineBound;
    }

    @Override
    public void setSelfLineBound(boolean selfLineBound) {
        mSelfLineBound = selfLineBound;
    }

    @Override
    public void move(float offsetX, float offsetY) {
        mVaildRectF.offset(offsetX, offsetY);
    }
}
