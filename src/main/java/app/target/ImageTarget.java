/*
 * Declares an image destination that takes a drawable or bitmap and reports its view, size,
 * dimensions, id and liveness.
 */
package app.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.imaging.Size;

public interface ImageTarget {

  Size getSize();

  View getView();

  boolean setDrawable(Drawable drawable);

  boolean setBitmap(Bitmap bitmap);

  boolean isAlive();

  int getWidth();

  int getHeight();

  int getId();
}
