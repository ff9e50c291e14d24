/*
 * Stand-in for the host app's text-edit core, which the host ships and no registry serves:
 * several templets edited as one. The group keeps its own scale, angle, flips, font size and
 * focus; its draw turns and mirrors the children together.
 */
package com.miritix.camera.android.edit.text.core;

import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;

import java.util.List;

public abstract class GroupTextTemplet extends BaseTextTemplet {

    protected List<ITextTemplet> mChildTextTemplet;

    public GroupTextTemplet(Resources pluginRes, String baseTypefacePath, RectF boundRectF) {
        this(pluginRes, baseTypefacePath, boundRectF, null);
    }

    public GroupTextTemplet(Resources pluginRes, String baseTypefacePath, RectF boundRectF,
            ITextTemplet baseTextTemplet) {
        super(pluginRes, baseTypefacePath, boundRectF);
        initBasedProperty(baseTextTemplet);
    }

    public void addTextTemplet(ITextTemplet textTemplet) {
        mChildTextTemplet.add(textTemplet);
    }

    /** Each child takes the text of the base's child at its index, or the base's own text. */
    public void applyText(ITextTemplet baseTextTemplet) {
        for (int i = 0; i < mChildTextTemplet.size(); i++) {
            mChildTextTemplet.get(i).setText(baseTextTemplet instanceof GroupTextTemplet
                    ? ((GroupTextTemplet) baseTextTemplet).mChildTextTemplet.get(i).getText()
                    : baseTextTemplet.getText());
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        mChildTextTemplet.forEach(child -> child.setText(text));
    }

    @Override
    public float setScale(float scale) {
        mChildTextTemplet.forEach(child -> child.setScale(scale));
        return super.setScale(scale);
    }

    @Override
    public void setAlign(Layout.Alignment align) {
        mChildTextTemplet.forEach(child -> child.setAlign(align));
    }

    @Override
    public void setFont(String packageName, String fontPath) {
        mChildTextTemplet.forEach(child -> child.setFont(packageName, fontPath));
    }

    @Override
    public void setShadow(boolean shadow) {
        mChildTextTemplet.forEach(child -> child.setShadow(shadow));
    }

    @Override
    public void setShaderLayer(ShadowLayer shadowLayer) {
        mChildTextTemplet.forEach(child -> child.setShaderLayer(shadowLayer));
    }

    @Override
    public void setStyle(TextStyle style) {
        mChildTextTemplet.forEach(child -> child.setStyle(style));
    }

    @Override
    public void setColor(int color) {
        mChildTextTemplet.forEach(child -> child.setColor(color));
    }

    @Override
    public void setTextAlpha(float alpha) {
        mChildTextTemplet.forEach(child -> child.setTextAlpha(alpha));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mChildTextTemplet.forEach(child -> child.setSelected(selected));
    }

    @Override
    public void setSelfLineBound(boolean selfLineBound) {
        super.setSelfLineBound(selfLineBound);
        mChildTextTemplet.forEach(child -> child.setSelfLineBound(selfLineBound));
    }

    @Override
    public void move(float offsetX, float offsetY) {
        super.move(offsetX, offsetY);
        mChildTextTemplet.forEach(child -> child.move(offsetX, offsetY));
    }
}
