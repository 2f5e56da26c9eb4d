/*
 * Base view that draws its image through a mask supplied by a subclass. onDraw draws the drawable
 * into an offscreen layer and then draws the mask over it with DST_IN, which keeps the image only
 * where the mask is opaque, before restoring the layer. The mask is built through createMask on
 * first draw and reused until it is recycled.
 */
package app.vitals;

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

public abstract class MaskImageView extends ImageView
{
  /**
   * Shared by every instance; DST_IN keeps destination pixels scaled by the source alpha.
   */
  public static final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
  public Bitmap cachedBitmap;
  public Paint paint;
  
  public MaskImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public abstract Bitmap createMask();
  
  @Override
  public void onDraw(Canvas canvas)
  {
    Drawable drawable = getDrawable();
    if (drawable == null) {
      return;
    }
    // Without the separate layer, DST_IN would also cut away whatever was already drawn beneath
    // this view.
    int saveCount = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), null, 31);
    try
    {
      if (this.paint == null)
      {
        this.paint = new Paint();
        this.paint.setFilterBitmap(false);
        this.paint.setXfermode(xfermode);
      }
      drawable.setBounds(0, 0, getWidth(), getHeight());
      drawable.draw(canvas);
      if ((this.cachedBitmap == null) || (this.cachedBitmap.isRecycled())) {
        this.cachedBitmap = createMask();
      }


      canvas.drawBitmap(this.cachedBitmap, 0.0F, 0.0F, this.paint);
      canvas.restoreToCount(saveCount);
    }
    catch (Exception e)
    {
      // The layer is restored here too, so later drawing does not land in it.
      canvas.restoreToCount(saveCount);
      StringBuilder builder = new StringBuilder("Attempting to draw with recycled bitmap. View ID = ");
      System.out.println("localStringBuilder==" + builder.append(getId()).append(": ").append(e));
    }
  }
}
