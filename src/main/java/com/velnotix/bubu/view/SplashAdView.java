/*
 * A container that gives every child its own whole area, ignoring the children's layout params.
 */
package com.velnotix.bubu.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Holds the splash ad view and gives it its whole size.
 */
public class SplashAdView extends ViewGroup {
    public SplashAdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the parent's specs settle this view's own size first. Each child is then measured
        // EXACTLY at that size, so a 300 × 200 view measures every child at 300 × 200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child coordinates are relative to this view, so every child spans 0,0 to r - l by b
            // - t.
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
