/*
 * Turns a confirmed single tap into a click on the held React view group. The gesture detector
 * confirms a single tap only after it has ruled out a double tap.
 */
package com.velnotix.bubu;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.react.views.view.ReactViewGroup;

public final class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
    final ReactViewGroup view;

    GestureTapListener(ReactViewGroup view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        view.performClick();
        return true;
    }
}
