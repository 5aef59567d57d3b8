/*
 * Drives GameFloatingPanel's touch counter through one round. A touch before reset leaves the
 * panel inactive and reports nothing. After reset, ROUND_STEPS touches end the round. A touch
 * after the round has ended must not report the finish a second time, so the callback count stays
 * at one.
 */
package com.velnotix.bubu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameFloatingPanelTest {
    @Test
    public void roundEndsAtItsLastStepAndTellsOnce() {
        GameFloatingPanel panel = new GameFloatingPanel(RuntimeEnvironment.getApplication());
        // A one-element array, because the lambda can only capture an effectively final local
        // while still needing a counter it can change.
        final int[] finished = {0};
        panel.setOnRoundFinish(() -> finished[0]++);
        panel.onTouched();
        assertFalse(panel.isActive());
        assertEquals(0, finished[0]);

        panel.reset();
        // Starts at 1, so the loop gives ROUND_STEPS - 1 touches and the panel should still be
        // active after it.
        for (int i = 1; i < GameFloatingPanel.ROUND_STEPS; i++) {
            panel.onTouched();
        }
        assertTrue(panel.isActive());
        assertEquals(0, finished[0]);
        panel.onTouched();
        assertFalse(panel.isActive());
        // This touch comes after the round ended, and the count must still be one.
        panel.onTouched();
        assertEquals(1, finished[0]);
    }
}
