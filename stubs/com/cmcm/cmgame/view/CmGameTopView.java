package com.cmcm.cmgame.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the game SDK's floating container shown over a game: it holds the given view and
 * hands each touch that reaches it to the screen callback.
 */
public class CmGameTopView extends FrameLayout {
    private final CmViewClickCallback clickCallback;
    private ScreenEventCallback screenCallback;
    private boolean moveEnable;
    private boolean needShowAfterGameShow;

    public CmGameTopView(View view, CmViewClickCallback clickCallback) {
        super(view.getContext());
        this.clickCallback = clickCallback;
        addView(view);
    }

    public void setMoveEnable(boolean enable) {
        moveEnable = enable;
    }

    public void setNeedShowAfterGameShow(boolean need) {
        needShowAfterGameShow = need;
    }

    public void setScreenCallback(ScreenEventCallback callback) {
        screenCallback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (screenCallback != null) {
            screenCallback.onScreenTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public interface CmViewClickCallback {
        void onClick(View view);
    }

    public interface ScreenEventCallback {
        void onDrag(MotionEvent event);

        void onScreenTouch(MotionEvent event);
    }
}
