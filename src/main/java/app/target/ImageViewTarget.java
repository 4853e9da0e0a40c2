/*
 * Adapts the view-based image target to ImageView. Bitmaps and drawables are set on the ImageView,
 * animated drawables are started, and the size comes from the view while viewRef still returns it.
 * When the base class reports a width or height of zero or less, the ImageView's max-width or
 * max-height is read by reflection instead.
 */
package app.target;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

import app.imaging.Size;
import com.nostra13.universalimageloader.utils.L;

public class ImageViewTarget extends ViewTarget {

  public ImageViewTarget(ImageView view) {
    super(view);
  }

  // Reads ImageView's private max-size field by reflection; 0 when unset or unreadable.
  private static int getMaxDimension(Object target, String field) {
    try {
      Field f = ImageView.class.getDeclaredField(field);
      f.setAccessible(true);
      Integer dimension = (Integer) f.get(target);
      // Integer.MAX_VALUE counts as no limit, so it and any non-positive value give 0; a failing
      // lookup is logged and also gives 0.
      return dimension > 0 && dimension < Integer.MAX_VALUE ? dimension : 0;
    } catch (Exception e) {
      L.e(e);
    }
    return 0;
  }

  @Override
  public Size getSize() {
    ImageView view = (ImageView) viewRef.get();
    // Once viewRef no longer returns the view, the base class size is used.
    return view != null ? Size.fromView(view) : super.getSize();
  }

  @Override
  protected void setBitmapInto(Bitmap bitmap, View target) {
    ((ImageView) target).setImageBitmap(bitmap);
  }

  @Override
  protected void setDrawableInto(Drawable drawable, View target) {
    ((ImageView) target).setImageDrawable(drawable);
    if (drawable instanceof AnimationDrawable) {
      ((AnimationDrawable) drawable).start();
    }
  }

  @Override
  public int getHeight() {
    int height = super.getHeight();
    // If the view is gone, the base value is returned unchanged, so the result can still be zero
    // or less.
    if (height <= 0) {
      ImageView view = (ImageView) viewRef.get();
      if (view != null) {
        height = getMaxDimension(view, "mMaxHeight");
      }
    }
    return height;
  }

  @Override
  public int getWidth() {
    int width = super.getWidth();
    if (width <= 0) {
      ImageView view = (ImageView) viewRef.get();
      if (view != null) {
        width = getMaxDimension(view, "mMaxWidth");
      }
    }
    return width;
  }

  @Override
  public ImageView getView() {
    return (ImageView) super.getView();
  }
}
