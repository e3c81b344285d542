/*
 * Checks, under Robolectric with the application context, how ScoreStore turns a score into a
 * level and when a score counts as reaching a level threshold.
 */
package com.jalriren.slsleepywords;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScoreStoreTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void levelForScoreIncludesUpperBoundsAndGives100OutsideTheBands() {
        // Pairs of score and expected level: each band includes its upper bound, so 10 is still
        // level 0 and 11 is level 1, while 161 and -1 fall outside every band and expect 100.
        int[][] scoreAndLevel = {{0, 0}, {10, 0}, {11, 1}, {50, 4}, {51, 5}, {70, 5}, {71, 6}, {90, 6},
                {91, 7}, {160, 13}, {161, 100}, {-1, 100}};
        for (int[] pair : scoreAndLevel) {
            assertEquals("score " + pair[0], pair[1], ScoreStore.levelForScore(context, pair[0]));
        }
    }

    @Test
    public void levelIndexOfThresholdNeedsANewBestAtAnUpperBound() {
        // Score 10 with second argument 10 expects -1, and 65 with 0 expects -2, since 65 lies
        // inside a band but is no upper bound.
        assertEquals(-1, ScoreStore.levelIndexOfThreshold(context, 10, 10));
        assertEquals(-2, ScoreStore.levelIndexOfThreshold(context, 65, 0));
        assertEquals(0, ScoreStore.levelIndexOfThreshold(context, 10, 3));
        // At the upper bounds 20, 70, 90 and 160 with second argument 0, the threshold index must
        // equal the level of that score.
        for (int score : new int[]{20, 70, 90, 160}) {
            assertEquals(ScoreStore.levelForScore(context, score), ScoreStore.levelIndexOfThreshold(context, score, 0));
        }
    }
}
