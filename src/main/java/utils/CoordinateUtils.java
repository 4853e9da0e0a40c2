package utils;

import model.IndicatorConfig;
import model.Orientation;

/**
 * Centre of an indicator item. Along the indicator each item takes its diameter, its stroke on
 * both sides and the padding between items, as MeasureHelper counts them.
 */
public class CoordinateUtils {
    public static int getX(IndicatorConfig config, int position) {
        if (config.getOrientation() == Orientation.HORIZONTAL) {
            return along(config, config.getPaddingLeft(), position);
        }
        return config.getPaddingLeft() + config.getRadius() + config.getStrokeWidth() / 2;
    }

    public static int getY(IndicatorConfig config, int position) {
        if (config.getOrientation() == Orientation.HORIZONTAL) {
            return config.getPaddingTop() + config.getRadius() + config.getStrokeWidth() / 2;
        }
        return along(config, config.getPaddingTop(), position);
    }

    private static int along(IndicatorConfig config, int start, int position) {
        int radius = config.getRadius();
        int stroke = config.getStrokeWidth();
        return start + stroke + radius + position * (radius * 2 + stroke * 2 + config.getPadding());
    }
}
