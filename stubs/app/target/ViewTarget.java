// Stand-in for Universal-Image-Loader's ViewAware under the name the app's image targets call (see below).
package app.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.imaging.Size;

/**
 * Stands for Universal-Image-Loader's ViewAware (com.nostra13.universalimageloader.core.imageaware),
 * the view-backed image target that ImageViewTarget extends here under other member names. It holds
 * the view weakly, reports its size and sets images on the main thread only.
 */
public abstract class ViewTarget implements ImageTarget {
  protected Reference<View> viewRef;

  public ViewTarget(View view) {
    this.viewRef = new WeakReference<>(view);
  }

  @Override
  public Size getSize() {
    return new Size(getWidth(), getHeight());
  }

  @Override
  public int getWidth() {
    View view = viewRef.get();
    if (view == null) return 0;
    ViewGroup.LayoutParams params = view.getLayoutParams();
    int width = view.getWidth();
    if (width <= 0 && params != null && params.width > 0) width = params.width;
    return width;
  }

  @Override
  public int getHeight() {
    View view = viewRef.get();
    if (view == null) return 0;
    ViewGroup.LayoutParams params = view.getLayoutParams();
    int height = view.getHeight();
    if (height <= 0 && params != null && params.height > 0) height = params.height;
    return height;
  }

  @Override
  public View getView() {
    return viewRef.get();
  }

  @Override
  public boolean isAlive() {
    return viewRef.get() != null;
  }

  @Override
  public int getId() {
    View view = viewRef.get();
    return view == null ? super.hashCode() : view.hashCode();
  }

  @Override
  public boolean setDrawable(Drawable drawable) {
    View view = viewRef.get();
    if (view == null || Looper.myLooper() != Looper.getMainLooper()) return false;
    setDrawableInto(drawable, view);
    return true;
  }

  @Override
  public boolean setBitmap(Bitmap bitmap) {
    View view = viewRef.get();
    if (view == null || Looper.myLooper() != Looper.getMainLooper()) return false;
    setBitmapInto(bitmap, view);
    return true;
  }

  protected abstract void setDrawableInto(Drawable drawable, View view);

  protected abstract void setBitmapInto(Bitmap bitmap, View view);
}
