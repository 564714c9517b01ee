/*
 * Supplies a circular mask for MaskedImageView. createMaskBitmap draws a black, anti-aliased oval
 * that fills the view's bounds onto a transparent ARGB_8888 bitmap of the same size.
 */
package com.torlenor.chaweizhang;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 遮罩--圆形图片
 */
public class CircularImage extends MaskedImageView {

    public CircularImage(Context context) {
        super(context);
    }
    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绘制遮罩图-圆形
     */
    @Override
    public Bitmap createMaskBitmap() {
        // Uses the view's current size, so this only works after layout; Bitmap.createBitmap
        // throws if the width or height is zero.
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mask);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        float x = getWidth();
        float y = getHeight();
        // The oval fills the whole rectangle, so a 100x60 view gets an ellipse rather than a
        // circle.
        RectF r = new RectF(0, 0, x, y);
        c.drawOval(r, p);
        return mask;
    }
}
