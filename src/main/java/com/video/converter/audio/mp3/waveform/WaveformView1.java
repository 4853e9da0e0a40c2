/*
 * Turns a SoundFile's gains into per-frame heights from 0 to 1 and draws one vertical line per
 * pixel column, starting at the scroll offset. The selection, offset and playback line are pixels
 * at the current zoom. The caller sets them with setParameters and setPlayback, and rescale
 * converts the selection and offset when zoomIn or zoomOut changes level. The time conversions
 * read the SoundFile's sample rate and frame size, so a file must be set before they are used.
 * Touch events reach the gesture detectors only while a listener is set.
 */
package com.video.converter.audio.mp3.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Draws a SoundFile's frame gains as a waveform, with the selection, the playback line and a
 * scroll offset, all in pixels at the current zoom. Touches go to the listener: scroll, fling, tap
 * and pinch zoom. Zoom level 0 shows one pixel for two frames, level 1 one per frame, levels 2 and
 * 3 two and four pixels per frame.
 */
public class WaveformView1 extends View {

    public interface Listener {
        void onWaveformLayout();

        void onWaveformIdle();

        void onWaveformTap();

        void onZoomIn();

        void onZoomOut();

        void onScrollMove(float x);

        void onScrollStart(float x);

        void onFling(float velocityX);
    }

    /**
     * Pixels per frame at each zoom level.
     */
    private static final double[] ZOOM_FACTORS = {0.5, 1, 2, 4};

    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private Listener listener;
    private SoundFile soundFile;
    /** Frame heights, 0..1. */
    private double[] heights;
    private int zoomLevel = 1;
    /**
     * Offset and selection bounds are pixels in the whole waveform at the current zoom, not view
     * coordinates.
     */
    private int offset;
    private int selectionStart;
    private int selectionEnd;
    /**
     * -1 matches no drawn column, so no playback line appears until a position is set.
     */
    private int playbackPos = -1;
    private float density = 1;
    /**
     * Horizontal pinch span at the last zoom step, the baseline for the next one.
     */
    private float zoomStartSpan;

    public WaveformView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        selectedPaint.setColor(Color.rgb(80, 200, 120));
        unselectedPaint.setColor(Color.rgb(120, 120, 120));
        borderPaint.setColor(Color.WHITE);
        playbackPaint.setColor(Color.RED);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Only the horizontal velocity is passed on.
                listener.onFling(vx);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                zoomStartSpan = Math.abs(d.getCurrentSpanX());
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float span = Math.abs(d.getCurrentSpanX());
                // Each change of 40 dp in span, scaled by density, makes one zoom step and resets
                // the baseline, so a long pinch can step several levels.
                if (span - zoomStartSpan > 40 * density) {
                    listener.onZoomIn();
                    zoomStartSpan = span;
                } else if (span - zoomStartSpan < -40 * density) {
                    listener.onZoomOut();
                    zoomStartSpan = span;
                }
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    public boolean isInitialized() {
        return heights != null;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        // Only the first getNumFrames entries of the gains array are read.
        int n = soundFile.getNumFrames();
        int[] gains = soundFile.getFrameGains();
        // Each frame is smoothed with its neighbours, then scaled between the quietest and the
        // loudest smoothed gain.
        double[] smoothed = new double[n];
        double min = Double.MAX_VALUE, max = 0;
        for (int i = 0; i < n; i++) {
            // The frame counts twice and each neighbour once. Gains 10, 40, 10 give (80 + 20) / 4
            // = 25 in the middle and (20 + 40) / 3 = 20 for the first frame.
            double sum = gains[i] * 2, weight = 2;
            if (i > 0) { sum += gains[i - 1]; weight++; }
            if (i < n - 1) { sum += gains[i + 1]; weight++; }
            smoothed[i] = sum / weight;
            min = Math.min(min, smoothed[i]);
            max = Math.max(max, smoothed[i]);
        }
        heights = new double[n];
        for (int i = 0; i < n; i++) {
            // Heights run from 0.05 to 1, so even the quietest frame draws a short line. If every
            // smoothed value is equal, every height is 1, or 0 when they are all silent; with no
            // frames, heights is empty.
            heights[i] = max > min ? 0.05 + 0.95 * (smoothed[i] - min) / (max - min) : (max > 0 ? 1 : 0);
        }
        // The first zoom level at which the waveform is wider than the view, else the widest.
        zoomLevel = ZOOM_FACTORS.length - 1;
        // Example: 1500 frames in a 1080-pixel view take 750 pixels at level 0, which is not
        // wider, and 1500 at level 1, which is, so the level is 1. Before measurement the width is
        // 0, and any non-empty file gets level 0.
        for (int i = 0; i < ZOOM_FACTORS.length; i++) {
            if (n * ZOOM_FACTORS[i] > getMeasuredWidth()) {
                zoomLevel = i;
                break;
            }
        }
        invalidate();
    }

    public void applyDensity(float density) {
        this.density = density;
        // Border and playback lines are 2 dp wide.
        borderPaint.setStrokeWidth(2 * density);
        playbackPaint.setStrokeWidth(2 * density);
        invalidate();
    }

    private double zoom() {
        return ZOOM_FACTORS[zoomLevel];
    }

    public int maxPos() {
        // Total waveform width in pixels: 1500 frames at level 2 give 3000, and it is 0 before any
        // SoundFile is set.
        return heights == null ? 0 : (int) (heights.length * zoom());
    }

    public int secondsToPixels(double seconds) {
        // Frames per second times pixels per frame, rounded. At 44100 Hz and 1152 samples per
        // frame, 1 s at level 1 is 38.28 pixels, so 38.
        return (int) (zoom() * seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels * (double) soundFile.getSamplesPerFrame() / (soundFile.getSampleRate() * zoom());
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * zoom() * soundFile.getSampleRate() / (1000.0 * soundFile.getSamplesPerFrame()) + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        // The inverse, rounded: 38 pixels at the same rate is 38 × 1152000 / 44100 = 992.65, so
        // 993 ms.
        return (int) (pixels * (1000.0 * soundFile.getSamplesPerFrame()) / (soundFile.getSampleRate() * zoom()) + 0.5);
    }

    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int level) {
        // Clamped to 0 through 3; unlike rescale, this leaves the selection and offset pixel
        // values as they are.
        zoomLevel = Math.max(0, Math.min(ZOOM_FACTORS.length - 1, level));
    }

    public void zoomIn() {
        if (zoomLevel < ZOOM_FACTORS.length - 1) rescale(zoomLevel + 1);
    }

    public void zoomOut() {
        if (zoomLevel > 0) rescale(zoomLevel - 1);
    }

    /** Moves to another zoom level, keeping the selection on its audio and the view centre in place. */
    private void rescale(int level) {
        double ratio = ZOOM_FACTORS[level] / zoom();
        zoomLevel = level;
        int half = getMeasuredWidth() / 2;
        selectionStart = (int) (selectionStart * ratio);
        selectionEnd = (int) (selectionEnd * ratio);
        // The audio under the view centre stays in place. Going from zoom 1 to zoom 2 with offset
        // 100 in a 1080-pixel view maps the centre 640 to 1280, so the offset becomes 740; a
        // result below 0 becomes 0.
        offset = Math.max(0, (int) ((offset + half) * ratio) - half);
        invalidate();
    }

    public int getStart() {
        return selectionStart;
    }

    public int getEnd() {
        return selectionEnd;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the detectors are never fed, so their callbacks can call the listener
        // without a check.
        if (listener == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, no scroll, tap or fling is reported.
        if (scaleDetector.isInProgress()) return true;
        // A fling consumes its ACTION_UP, so it is not also reported as a tap.
        if (gestureDetector.onTouchEvent(event)) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onScrollStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onScrollMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onWaveformTap();
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onWaveformIdle();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (heights != null) {
            int width = getMeasuredWidth();
            int centre = getMeasuredHeight() / 2;
            int max = maxPos();
            for (int x = 0; x < width && offset + x < max; x++) {
                int pos = offset + x;
                // Each column shows frame pos / zoom, limited to the last frame. At level 0,
                // column 10 shows frame 20 and odd frames are skipped; at level 3, four columns
                // share a frame.
                float h = (float) (heights[Math.min(heights.length - 1, (int) (pos / zoom()))] * centre);
                // The selection runs from start inclusive to end exclusive.
                Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedPaint : unselectedPaint;
                canvas.drawLine(x, centre - h, x, centre + h, paint);
                if (pos == playbackPos) {
                    canvas.drawLine(x, 0, x, getMeasuredHeight(), playbackPaint);
                }
            }
            // The selection borders are drawn in view coordinates even when they fall outside the
            // view.
            canvas.drawLine(selectionStart - offset, 0, selectionStart - offset, getMeasuredHeight(), borderPaint);
            canvas.drawLine(selectionEnd - offset, 0, selectionEnd - offset, getMeasuredHeight(), borderPaint);
        }
        if (listener != null) {
            // The listener hears about every draw, even before a SoundFile is set.
            listener.onWaveformLayout();
        }
    }
}
