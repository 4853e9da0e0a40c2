/*
 * A focusable image marker on the waveform that turns touches, focus, arrow keys and redraws into
 * listener calls and never moves itself. Touch-down takes focus, which also fires markerFocusSet,
 * and then reports the start of a drag. Arrow keys report a nudge distance that grows while the
 * key repeats, and any key-up resets it.
 */
package com.video.converter.audio.mp3.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A draggable, focusable marker on the waveform. It reports touches, drags, focus and arrow-key
 * nudges to its listener; the listener moves it.
 */
public class MarkerView extends AppCompatImageView {

    public interface Listener {
        void markerDragStart(MarkerView marker, float x);

        void onMarkerDrag(MarkerView marker, float x);

        void onMarkerTouchEnd(MarkerView marker);

        void markerFocusSet(MarkerView marker);

        void onMarkerNudgeBack(MarkerView marker, int distancePixels);

        void onMarkerNudgeForward(MarkerView marker, int distancePixels);

        void onMarkerReleased();

        void onMarkerIdle(MarkerView marker);
    }

    private Listener listener;
    /** Grows while an arrow key is held, so nudges speed up. */
    private int velocity;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the view acts as a plain image. With one, every touch is consumed.
        if (listener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                // Raw x is in screen coordinates, so it does not shift when the listener moves
                // this view under the finger.
                listener.markerDragStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onMarkerTouchEnd(this);
                break;
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) {
            listener.markerFocusSet(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The count rises for every key down, not only for the arrows.
        velocity++;
        // Integer division: velocity 1 or 2 gives sqrt(1) or sqrt(2), both 1 pixel. Velocity 6
        // gives sqrt(4) = 2, and 16 gives sqrt(9) = 3.
        int distance = (int) Math.sqrt(1 + velocity / 2);
        if (listener != null && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            listener.onMarkerNudgeBack(this, distance);
            return true;
        } else if (listener != null && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            listener.onMarkerNudgeForward(this, distance);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release resets the speed and reports a release, whichever key it was.
        velocity = 0;
        if (listener != null) {
            listener.onMarkerReleased();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            // Runs on every redraw of the marker.
            listener.onMarkerIdle(this);
        }
    }
}
