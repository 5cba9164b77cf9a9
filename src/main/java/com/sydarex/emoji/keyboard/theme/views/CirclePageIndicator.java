/*
 * Draws one dot per adapter page in a row centred in the view, filling the current page's dot and
 * outlining the rest. Nothing is drawn until setViewPager has been called with a pager that has an
 * adapter. The selected-page callback is the only one that changes currentPage and redraws; every
 * pager callback is passed on to the listener set here, if there is one.
 */
package com.sydarex.emoji.keyboard.theme.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dot for each page of a ViewPager, the current one filled. It listens to the pager itself and
 * hands each page event on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.f {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.f listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4dp, the stroke is a third of it and the centres are three radii apart: at
        // density 2 that gives an 8px radius, a stroke of about 2.67px and centres 24px apart.
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(0xFF3949AB);
        strokePaint.setColor(0xFF3949AB);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 3);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // This replaces any listener already on the pager, so other code that needs page events
        // has to register through setOnPageChangeListener on this view instead.
        pager.setOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.f listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float gap = radius * 3;
        // Centres the row: with 5 pages and a gap of 24 the centres span 96px, so in a 300px view
        // the first centre is at (300 - 96) / 2 = 102.
        float left = (getWidth() - gap * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * gap, getHeight() / 2f, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void a(int position) {
        // Only a page selection moves the filled dot; the scroll and state callbacks below just
        // pass the event on.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.a(position);
        }
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.a(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void b(int state) {
        if (listener != null) {
            listener.b(state);
        }
    }
}
