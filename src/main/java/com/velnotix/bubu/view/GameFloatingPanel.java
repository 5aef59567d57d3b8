/*
 * Counts touches in rounds of ROUND_STEPS and reports each round's end once. A new panel is
 * inactive, so reset must be called before any touch counts. The coin text is set from outside,
 * independently of the round state.
 */
package com.velnotix.bubu.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The panel that floats over a game: it shows the user's coins and counts the steps of a round of
 * play, telling its listener once when the round's last step is reached.
 */
public class GameFloatingPanel extends TextView {
    /**
     * Touches needed per round: the twentieth counted touch ends the round.
     */
    static final int ROUND_STEPS = 20;

    private RoundFinishListener onRoundFinish;
    /**
     * False until reset and again after a round ends. Touches are ignored while it is false.
     */
    private boolean active;
    private int steps;

    public GameFloatingPanel(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#CC333333"));
        setTextColor(Color.WHITE);
    }

    public void setOnRoundFinish(RoundFinishListener listener) {
        onRoundFinish = listener;
    }

    public void setCoin(int coin) {
        setText(String.valueOf(coin));
    }

    /**
     * Starts a round from zero. It is also how a round is restarted after a round end, for example
     * when the coin request is refused.
     */
    public void reset() {
        steps = 0;
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public void onTouched() {
        if (!active) {
            return;
        }
        // Pre-increment: with steps at 19, this touch makes 20 and ends the round. active turns
        // false before the listener runs, so touches during the callback are not counted.
        if (++steps >= ROUND_STEPS) {
            active = false;
            // With no listener the round still ends, only without a report.
            if (onRoundFinish != null) {
                onRoundFinish.onRoundFinish();
            }
        }
    }
}
