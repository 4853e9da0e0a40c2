/*
 * Paints every indicator item onto a canvas using an IndicatorConfig, while a Painter built on the
 * same config draws each shape. draw walks positions 0 to count-1 and gets each item's coordinates
 * from CoordinateUtils. drawItem then decides whether the item counts as selected. A selected item
 * is drawn from the current animation value when setAnimator has supplied one; every other item is
 * drawn in its plain state.
 */
package indicator;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.animation.AnimationType;
import animation.AnimationValue;
import drawer.Painter;
import model.IndicatorConfig;
import utils.CoordinateUtils;

public class IndicatorDrawer {
    private IndicatorConfig config;
    private Painter painter;
    private AnimationValue animator;

    public interface DrawListener {
    }

    public IndicatorDrawer(IndicatorConfig config) {
        this.config = config;
        painter = new Painter(config);
    }

    private void onSwipe(float x, float y) {
    }

    private void drawItem(Canvas canvas, int position, int x, int y) {
        boolean isInteractive = config.isInteractive();
        int selectedPosition = config.getSelectedPosition();
        int currentPosition = config.getCurrentPosition();
        int lastSelectedPosition = config.getLastSelectedPosition();
        // When not interactive, both the newly selected and the last-selected positions count as
        // selected, so both ends of a transition are animated. When interactive, the current
        // position takes the place of the last-selected one. For example, not interactive with
        // selected 2 and last 1 makes items 1 and 2 both selected.
        boolean selected = ((!isInteractive) && ((position == selectedPosition) || (position == lastSelectedPosition)))
                || ((isInteractive) && ((position == selectedPosition) || (position == currentPosition)));
        // The painter's item position and coordinates must be updated before either drawing call,
        // because both draw the item last given to it.
        painter.updateItem(position, x, y);
        if (animator != null && selected) {
            drawAnimated(canvas);
        } else {
            painter.drawItemState(canvas, selected);
        }
    }
    private void drawAnimated(Canvas canvas) {
        AnimationType animationType = config.getAnimationType();
        // Each animation type has its own painter method, which reads from the same animator
        // value; NONE falls back to the plain selected state.
        switch (animationType) {
            case NONE: {
                painter.drawItemState(canvas, true);
                break;
            }
            case COLOR: {
                painter.drawColor(canvas, animator);
                break;
            }
            case SCALE: {
                painter.drawScale(canvas, animator);
                break;
            }
            case WORM: {
                painter.drawWorm(canvas, animator);
                break;
            }
            case SLIDE: {
                painter.drawSlide(canvas, animator);
                break;
            }
            case FILL: {
                painter.drawFill(canvas, animator);
                break;
            }
            case THIN_WORM: {
                painter.drawThinWorm(canvas, animator);
                break;
            }
            case DROP: {
                painter.drawDrop(canvas, animator);
                break;
            }
            case SWAP: {
                painter.drawSwap(canvas, animator);
                break;
            }
            case SCALE_DOWN: {
                painter.drawScaleDown(canvas, animator);
                break;
            }
        }
    }

    public void draw(Canvas canvas) {
        int count = config.getCount();
        int x;
        int y;
        for (int i = 0; i < count; i++) {
            // Coordinates depend only on the config and the index, so every frame recomputes them.
            x = CoordinateUtils.getX(config, i);
            y = CoordinateUtils.getY(config, i);
            drawItem(canvas, i, x, y);
        }
    }

    public void setListener(DrawListener listener) {
    }

    public void onTouchEvent(MotionEvent event) {
        if (event == null) return;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onSwipe(event.getX(), event.getY());
        }
    }

    /**
     * Passing null makes every item draw in its plain state again.
     */
    public void setAnimator(AnimationValue animator) {
        this.animator = animator;
    }
}
