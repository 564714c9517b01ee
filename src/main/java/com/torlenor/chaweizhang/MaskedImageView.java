/*
 * Image view that draws its drawable through a mask supplied by subclasses. The drawable is
 * painted into an offscreen layer, then the mask bitmap is drawn over it with DST_IN, so only
 * drawable pixels under opaque mask pixels remain. restoreToCount then composites the layer back
 * onto the canvas. The paint is built once and reused, and the mask is cached between frames.
 */
package com.torlenor.chaweizhang;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImageView extends ImageView
{
  private static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
  private Bitmap maskBitmap;
  private Paint maskPaint;

  public MaskedImageView(Context context)
  {
    super(context);
  }

  public MaskedImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public MaskedImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * Called from onDraw the first time and again whenever the cached mask has been recycled. The
   * bitmap is drawn at the origin without scaling, so it should match the view's size.
   */
  public abstract Bitmap createMaskBitmap();

  protected void onDraw(Canvas canvas)
  {
    Drawable drawable = getDrawable();
    if (drawable != null)
      try
      {
        if (this.maskPaint == null)
        {
          this.maskPaint = new Paint();
          this.maskPaint.setFilterBitmap(false);
          this.maskPaint.setXfermode(maskXfermode);
        }
        // The separate layer is needed so DST_IN combines with this drawable alone, not with what
        // was already drawn beneath the view.
        int saveCount = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        if ((this.maskBitmap == null) || (this.maskBitmap.isRecycled()))
          this.maskBitmap = createMaskBitmap();
        canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.maskPaint);
        canvas.restoreToCount(saveCount);
      }
      catch (Exception e)
      {
        // Any exception thrown while drawing is caught here and only printed to standard output
        // rather than propagated.
        StringBuilder builder = new StringBuilder().append("Attempting to draw with recycled bitmap. View ID = ");
        System.out.println("localStringBuilder==" + builder);
      }
  }
}
