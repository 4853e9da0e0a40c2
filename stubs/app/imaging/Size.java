// Stand-in for Universal-Image-Loader's ImageSize under the name the app's image targets call (see below).
package app.imaging;

import android.widget.ImageView;

/**
 * Stands for Universal-Image-Loader's ImageSize (com.nostra13.universalimageloader.core.assist): a
 * width and height, here also read from an ImageView's current size.
 */
public class Size {
  private final int width;
  private final int height;

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public static Size fromView(ImageView view) {
    return new Size(view.getWidth(), view.getHeight());
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
