/*
 * Starts the game and checks that four seconds of frames move it from the splash to the main menu,
 * with every stage loaded.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.BMX_Boy.level.StageTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsSplashThenMainMenuWithEverythingLoaded() {
        GameDriver game = new GameDriver();
        assertEquals("LoadScreen", game.screen());
        game.waitSeconds(4);
        assertEquals("MainMenuScreen", game.screen());
        // The splash loaded all 90 stage scripts on the way.
        for (int level = 0; level < 90; level++) {
            // A zero count for any of the 90 stages fails the test and names that level.
            assertTrue("level " + level, StageTable.objectCounts[level] > 0);
        }
    }
}
