package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the game SDK's game list view: an empty container that the layout inflates.
 */
public class GameView extends FrameLayout {
    private Activity activity;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void inflate(Activity host) {
        activity = host;
    }
}
