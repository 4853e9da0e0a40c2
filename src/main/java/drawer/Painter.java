/*
 * Draws page-indicator dots from the shared IndicatorConfig. updateItem stores the item's position
 * and centre, and every draw method after it uses that centre, so it must be called first for each
 * item. An animated item gets its plain dot, then a selected shape placed from the
 * AnimationValue's start and end along the configured axis.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import animation.AnimationValue;
import model.IndicatorConfig;
import model.Orientation;

/**
 * Paints one indicator item at a time: updateItem sets the item, then one of the draw methods
 * paints it. An animated item gets its plain dot and, over it, the selected shape at the
 * animation's current place.
 */
public class Painter {
    private final IndicatorConfig config;
    /**
     * One paint serves every shape, and each draw sets its colour before using it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int position;
    private int x;
    private int y;

    public Painter(IndicatorConfig config) {
        this.config = config;
        paint.setStyle(Paint.Style.FILL);
    }

    public void updateItem(int position, int x, int y) {
        this.position = position;
        this.x = x;
        this.y = y;
    }

    public void drawItemState(Canvas canvas, boolean selected) {
        paint.setColor(selected ? config.getSelectedColor() : config.getBackgroundColor());
        canvas.drawCircle(x, y, config.getRadius(), paint);
    }

    /** The selected shape stretches from the value's start to its end, then catches up. */
    public void drawWorm(Canvas canvas, AnimationValue value) {
        drawStretched(canvas, value, config.getRadius());
    }

    public void drawThinWorm(Canvas canvas, AnimationValue value) {
        // Half the radius becomes the half-thickness with integer division, so radius 5 gives a
        // bar 4 pixels thick.
        drawStretched(canvas, value, config.getRadius() / 2);
    }

    public void drawColor(Canvas canvas, AnimationValue value) {
        drawMoving(canvas, value);
    }

    public void drawScale(Canvas canvas, AnimationValue value) {
        drawMoving(canvas, value);
    }

    public void drawSlide(Canvas canvas, AnimationValue value) {
        drawMoving(canvas, value);
    }

    public void drawFill(Canvas canvas, AnimationValue value) {
        drawMoving(canvas, value);
    }

    public void drawDrop(Canvas canvas, AnimationValue value) {
        drawMoving(canvas, value);
    }

    public void drawSwap(Canvas canvas, AnimationValue value) {
        drawMoving(canvas, value);
    }

    public void drawScaleDown(Canvas canvas, AnimationValue value) {
        drawMoving(canvas, value);
    }

    /** A selected dot at the middle of the value's range. */
    private void drawMoving(Canvas canvas, AnimationValue value) {
        // The item's plain dot goes beneath the selected dot.
        drawItemState(canvas, false);
        // Example: start 40 and end 100 put the selected dot at 70, on x for a horizontal
        // indicator and on y for a vertical one.
        int middle = (value.getStartValue() + value.getEndValue()) / 2;
        paint.setColor(config.getSelectedColor());
        if (config.getOrientation() == Orientation.HORIZONTAL) {
            canvas.drawCircle(middle, y, config.getRadius(), paint);
        } else {
            canvas.drawCircle(x, middle, config.getRadius(), paint);
        }
    }

    private void drawStretched(Canvas canvas, AnimationValue value, int halfThickness) {
        drawItemState(canvas, false);
        // Ordering the two values lets the bar grow in either direction.
        int from = Math.min(value.getStartValue(), value.getEndValue());
        int to = Math.max(value.getStartValue(), value.getEndValue());
        if (config.getOrientation() == Orientation.HORIZONTAL) {
            rect.set(from, y - halfThickness, to, y + halfThickness);
        } else {
            rect.set(x - halfThickness, from, x + halfThickness, to);
        }
        paint.setColor(config.getSelectedColor());
        // Corners use the full radius, so the bar's ends are rounded even for the thin worm.
        canvas.drawRoundRect(rect, config.getRadius(), config.getRadius(), paint);
    }
}
