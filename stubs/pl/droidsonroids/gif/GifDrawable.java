// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable, whose decoder is native code for Android
// devices only. This one decodes the GIF file with Glide's pure-Java gifdecoder (StandardGifDecoder), draws the
// current frame and, while visible, moves to the next frame after that frame's delay, looping.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class GifDrawable extends Drawable implements Animatable {
    private final StandardGifDecoder decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private Bitmap currentFrame;
    private boolean running;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            // Frames repeat without end here, whatever loop count the GIF holds; the library stops
            // once the GIF's loop count is reached.
            decoder.advance();
            currentFrame = decoder.getNextFrame();
            invalidateSelf();
            scheduleNextFrame();
        }
    };

    public GifDrawable(String filePath) throws IOException {
        byte[] data = Files.readAllBytes(new File(filePath).toPath());
        decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        int status = decoder.read(data);
        if (status != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("Not a readable GIF (status " + status + "): " + filePath);
        }
        decoder.advance();
        currentFrame = decoder.getNextFrame();
        running = true;
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (currentFrame != null) {
            canvas.drawBitmap(currentFrame, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // This is always TRANSLUCENT here; the library reports OPAQUE for an opaque GIF drawn at
        // full alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The restart flag is ignored here, and start or stop runs even when visibility did not
        // change; the library rewinds on restart and acts only on a change.
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            start();
        } else {
            stop();
        }
        return changed;
    }

    @Override
    public void start() {
        running = true;
        unscheduleSelf(nextFrame);
        scheduleNextFrame();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private void scheduleNextFrame() {
        if (decoder.getFrameCount() > 1) {
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + Math.max(decoder.getNextDelay(), 20));
        }
    }

    private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
