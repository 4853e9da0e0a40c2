// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawableBuilder (see GifDrawableInit).
package pl.droidsonroids.gif;

public class GifDrawableBuilder extends GifDrawableInit<GifDrawableBuilder> {
    @Override
    protected GifDrawableBuilder self() {
        return this;
    }
}
