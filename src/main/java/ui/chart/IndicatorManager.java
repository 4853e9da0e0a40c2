/*
 * Coordinates an indicator view's drawing, measuring, attribute parsing and touch handling around
 * a single IndicatorConfig. The constructor hands the same instance to the drawer and the parser,
 * and measure reads it as well. As a result, attributes loaded by init are seen by later measure
 * and draw calls.
 */
package ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import animation.AnimationValue;
import indicator.AttrsParser;
import indicator.IndicatorDrawer;
import indicator.MeasureHelper;
import model.IndicatorConfig;

public class IndicatorManager {

    private IndicatorDrawer renderer;
    private IndicatorConfig model;
    private MeasureHelper measureHelper;
    private AttrsParser attributeReader;

    /**
     * The model is created first because the drawer and the parser both take it in their
     * constructors.
     */
    public IndicatorManager () {
        model = new IndicatorConfig();
        renderer = new IndicatorDrawer(model);
        measureHelper = new MeasureHelper();
        attributeReader = new AttrsParser(model);
    }

    public void onDraw(Canvas canvas) {
        renderer.draw(canvas);
    }

    public IndicatorConfig getModel() {
        if (model == null) {
            model = new IndicatorConfig();
        }
        return model;
    }

    public void init(Context context, AttributeSet attrs) {
        attributeReader.load(context, attrs);
    }

    public Pair measure(int widthSpec, int heightSpec) {
        // Measuring reads the same model that drawing uses.
        return measureHelper.measure(model, widthSpec, heightSpec);
    }

    public void setListener(IndicatorDrawer.DrawListener drawListener) {
        renderer.setListener(drawListener);
    }

    /**
     * Touch input and animation values are passed to the drawer unchanged; the manager only holds
     * the shared helpers.
     */
    public void onTouch(MotionEvent ev) {
        renderer.onTouchEvent(ev);
    }

    public void setData(AnimationValue data) {
        renderer.setAnimator(data);
    }
}
