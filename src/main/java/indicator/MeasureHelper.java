/*
 * Computes the indicator view's size from its config and the parent's MeasureSpecs, stores that
 * size in the config and returns it. Items are first laid out along the orientation axis, with
 * extra cross-axis room for the drop animation and the view padding added after that. Each
 * dimension is then resolved against its spec mode.
 */
package indicator;

import android.util.Pair;
import android.view.View;

import app.animation.AnimationType;
import model.IndicatorConfig;
import model.Orientation;

public class MeasureHelper {
    public Pair measure(IndicatorConfig config, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int count = config.getCount();
        int radius = config.getRadius();
        int stroke = config.getStrokeWidth();
        int padding = config.getPadding();
        int paddingLeft = config.getPaddingLeft();
        int paddingTop = config.getPaddingTop();
        int paddingRight = config.getPaddingRight();
        int paddingBottom = config.getPaddingBottom();
        int width = 0;
        int height = 0;
        int diameter = radius * 2;
        Orientation orientation = config.getOrientation();
        if (count != 0) {
            // Each item takes its diameter plus a stroke on both sides, with padding between
            // neighbours. Worked example with radius 6, stroke 1, padding 8 and count 3: 12*3 +
            // 1*2*3 + 8*2 = 58 wide and 12 + 1 = 13 high. A vertical orientation swaps the two
            // values.
            width = diameter * count + stroke * 2 * count + padding * (count - 1);
            height = diameter + stroke;
            if (orientation != Orientation.HORIZONTAL) {
                int temp = width;
                width = height;
                height = temp;
            }
        }
        // The drop animation needs twice the room across the indicator
        if (config.getAnimationType() == AnimationType.DROP) {
            if (orientation == Orientation.HORIZONTAL) {
                height *= 2;
            } else {
                width *= 2;
            }
        }
        // The view padding is added after the drop doubling, so it is never doubled; with a count
        // of 0 the size is padding only.
        width = width + paddingLeft + paddingRight;
        height = height + paddingTop + paddingBottom;
        int measuredWidth;
        int measuredHeight;
        // EXACTLY takes the spec size, AT_MOST takes the smaller of content and spec size, and
        // UNSPECIFIED takes the content size.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
                measuredWidth = Math.min(width, widthSize);
                break;
            default:
                measuredWidth = width;
                break;
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                measuredHeight = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
                measuredHeight = Math.min(height, heightSize);
                break;
            default:
                measuredHeight = height;
                break;
        }
        if (measuredWidth < 0) measuredWidth = 0;
        if (measuredHeight < 0) measuredHeight = 0;
        config.setViewWidth(measuredWidth);
        config.setViewHeight(measuredHeight);
        // The Pair holds width first and height second, as Integer values.
        return new Pair<>(measuredWidth, measuredHeight);
    }
}
