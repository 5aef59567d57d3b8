/*
 * A frame that wraps one native ad so it can be moved between containers, since a view has at most
 * one parent at a time.
 */
package com.velnotix.bubu.components;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The view of one native ad, moved into whichever container shows it.
 */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Detaches from any current parent first, because adding a view that still has a parent
     * throws. The ad then fills the new container in both directions.
     */
    public void attachTo(ViewGroup container) {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        container.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
