// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawableInit (the builder base): the members the app
// calls, from(String) and with(GifDrawable); build() decodes the file with the GifDrawable stand-in.
package pl.droidsonroids.gif;

import java.io.IOException;

public abstract class GifDrawableInit<T extends GifDrawableInit<T>> {
    private String path;
    private GifDrawable oldDrawable;

    protected abstract T self();

    /** The drawable to replace; it is stopped when the new one is built. */
    public T with(GifDrawable drawable) {
        oldDrawable = drawable;
        return self();
    }

    public T from(String filePath) {
        path = filePath;
        return self();
    }

    public GifDrawable build() throws IOException {
        if (path == null) {
            throw new NullPointerException("Source is not set");
        }
        GifDrawable drawable = new GifDrawable(path);
        if (oldDrawable != null) {
            oldDrawable.stop();
        }
        return drawable;
    }
}
