/*
 * The callback that GameFloatingPanel calls once, when a round reaches its last step.
 */
package com.velnotix.bubu.view;

public interface RoundFinishListener {
    void onRoundFinish();
}
