// Stand-in for PageIndicatorView's com.rd.PageIndicatorView (not served by Maven Central): the dots view over a
// ViewPager. It is built from the library parts that the app's tree holds: AttrsParser reads its attributes,
// MeasureHelper measures it and IndicatorDrawer draws it (through ui.chart.IndicatorManager), and SequenceAnimator
// moves the selected dot while the pager scrolls. The pager is named by the piv_viewPager attribute.
package com.rd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import animation.AnimationValue;
import app.animation.SequenceAnimator;
import app.builder.AnimationBuilder;
import attrs.AttrIds;
import model.IndicatorConfig;
import model.Orientation;
import ui.chart.IndicatorManager;
import utils.CoordinateUtils;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener,
        AnimationBuilder.AnimationCallback {
    private final IndicatorManager manager = new IndicatorManager();
    private final SequenceAnimator animator = new SequenceAnimator(this);
    private int viewPagerId;
    private ViewPager viewPager;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        manager.init(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.styleable, 0, 0);
        viewPagerId = typedArray.getResourceId(AttrIds.viewPager, View.NO_ID);
        typedArray.recycle();
        animator.setDuration(manager.getModel().getAnimationDuration());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager == null && viewPagerId != View.NO_ID) {
            View pager = getRootView().findViewById(viewPagerId);
            if (pager instanceof ViewPager) {
                setViewPager((ViewPager) pager);
            }
        }
    }

    /**
     * A null pager throws NullPointerException here; the library's setViewPager accepts null and
     * just detaches from the old pager.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        if (pager.getAdapter() != null) {
            manager.getModel().setCount(pager.getAdapter().getCount());
        }
        setSelection(pager.getCurrentItem());
        requestLayout();
    }

    /**
     * The dot jumps here without animation, and the position is not clamped to the dot count; the
     * library clamps it and animates the change.
     */
    public void setSelection(int position) {
        IndicatorConfig config = manager.getModel();
        config.setSelectedPosition(position);
        config.setCurrentPosition(position);
        config.setLastSelectedPosition(position);
        manager.setData(null);
        invalidate();
    }

    public int getSelection() {
        return manager.getModel().getSelectedPosition();
    }

    public void setRadius(float radiusPx) {
        manager.getModel().setRadius((int) radiusPx);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IndicatorConfig config = manager.getModel();
        config.setPaddingLeft(getPaddingLeft());
        config.setPaddingTop(getPaddingTop());
        config.setPaddingRight(getPaddingRight());
        config.setPaddingBottom(getPaddingBottom());
        Pair size = manager.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((Integer) size.first, (Integer) size.second);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        manager.onDraw(canvas);
    }

    /** While the pager moves from a page to the next, the selected dot travels between them. */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        IndicatorConfig config = manager.getModel();
        if (positionOffset <= 0 || position + 1 >= config.getCount()) {
            setSelection(viewPager != null ? viewPager.getCurrentItem() : position);
            return;
        }
        config.setLastSelectedPosition(position);
        config.setSelectedPosition(position + 1);
        animator.setRange(along(config, position), along(config, position + 1), config.getRadius(), true)
                .seekTo(positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        setSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onValueUpdated(AnimationValue value) {
        manager.setData(value);
        invalidate();
    }

    private int along(IndicatorConfig config, int position) {
        return config.getOrientation() == Orientation.HORIZONTAL
                ? CoordinateUtils.getX(config, position) : CoordinateUtils.getY(config, position);
    }
}
