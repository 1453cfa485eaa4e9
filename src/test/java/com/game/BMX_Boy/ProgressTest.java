/*
 * Checks how clearing or failing a level changes SaveData, Config and HudNumbers. Config.save
 * writes these to the 1300-byte Skateboard.ini, and LoadScreen reads them back. Tests either play
 * through the menus or call loadLevel and the result menu's setup directly, then check the panels,
 * the rate prompt and raw ints in the file. A short or missing file must load defaults and be
 * rewritten at full size.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalretec.gbd.Engine;
import com.game.BMX_Boy.gameplay.Config;
import com.game.BMX_Boy.gameplay.GameScreen;
import com.game.BMX_Boy.gameplay.HudNumbers;
import com.game.BMX_Boy.gameplay.MenuButton;
import com.game.BMX_Boy.gameplay.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

/** Results, progression and the save file Skateboard.ini, read back by the real LoadScreen. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    private static File saveFile(GameDriver game) {
        return new File(game.host.getFilesDir(), "Skateboard.ini");
    }

    /**
     * RandomAccessFile.readInt reads four big-endian bytes; the offsets used are 12 for the
     * continue count and 16 for the rated flag.
     */
    private static int savedInt(GameDriver game, int offset) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(saveFile(game), "r")) {
            f.seek(offset);
            return f.readInt();
        }
    }

    /**
     * Skips the pickers: loads the level index, makes GameScreen current and runs 0.7 s of frames
     * before setup or complete is called.
     */
    private static GameScreen level(GameDriver game, int index) {
        GameScreen screen = game.screens().gameScreen;
        screen.loadLevel(index); // as the level picker starts one
        game.screens().setScreen(screen);
        game.waitSeconds(0.7);
        return screen;
    }

    /**
     * Returns the result menu's buttons, where the tests expect -1 for a hidden button and 0 for
     * an available one.
     */
    private static MenuButton button(GameScreen screen, int i) {
        return ((MenuButton[]) GameDriver.field(screen.menu, "buttons"))[i];
    }

    @Test
    public void clearedLevelShowsResultOpensNextLevelAndSurvivesRestart() {
        GameDriver game = new GameDriver();
        game.waitSeconds(4);
        game.tap(401, 300); // music off
        game.tap(452, 129); // PLAY
        game.waitSeconds(1.5);
        game.tap(267, 140); // world 1
        game.waitSeconds(1.5);
        game.tap(59, 85); // level 1
        game.waitSeconds(1.5);
        game.tap(267, 160); // close the help
        assertEquals("GameScreen level 0 (riding)", game.screen());
        GameScreen screen = game.screens().gameScreen;
        // Five stars and 20000 points are what the reload below finds: all three bonus flags and a
        // best score of 20000.
        screen.hud.stars = 5;
        screen.hud.totalScore = 20000;
        screen.player.complete(true); // the goal banner closed, as GameScreen calls it
        assertEquals("GameScreen level 0 (result menu)", game.screen());
        game.waitSeconds(0.5);
        // Half a second into the count-up, the shown score is still below the total.
        assertTrue((Integer) GameDriver.field(screen.menu, "displayedCount") < 20000);
        game.tap(267, 200); // skips the count-up
        assertEquals(20000, GameDriver.field(screen.menu, "displayedCount"));
        game.waitSeconds(3);
        game.tap(269, 280); // level picker
        game.waitSeconds(1);
        assertEquals("TrackSelectScreen (level picker)", game.screen());
        // Reaching the level picker has saved the full 1300-byte file.
        assertEquals(1300, saveFile(game).length());

        // Tears down the activity, clears the in-memory progress and turns music on, so the values
        // checked after the new launch must come from the file.
        game.controller.pause().stop().destroy();
        SaveData.reset();
        Engine.audio.setMusicEnabled(true);
        game = new GameDriver();
        game.waitSeconds(4);
        // Clearing level 1 opened level 2, so world 1 reads 2; music stays off as tapped, and
        // sound stays on.
        assertEquals(2, SaveData.worldProgress[0]);
        assertEquals(20000, SaveData.bestScores[0]);
        assertTrue(SaveData.levelCleared[0] && SaveData.bonusOne[0] && SaveData.bonusTwo[0] && SaveData.bonusThree[0]);
        assertFalse(Engine.audio.isMusicEnabled());
        assertTrue(Engine.audio.isSoundEnabled());
    }

    @Test
    public void saveIsReadBackAndBrokenOrMissingFilesGiveDefaults() throws Exception {
        GameDriver game = new GameDriver();
        game.waitSeconds(0.1);
        SaveData.reset();
        SaveData.worldProgress[0] = 31;
        SaveData.worldProgress[1] = 12;
        SaveData.worldProgress[2] = 4;
        SaveData.bestScores[89] = 123456;
        SaveData.bonusOne[31] = true;
        SaveData.levelCleared[31] = true;
        SaveData.bonusTwo[32] = true;
        SaveData.bonusThree[33] = true;
        Config.continues = 7;
        HudNumbers.rated = true;
        HudNumbers.lastSelection = 47;
        HudNumbers.bonusReported = true;
        Engine.audio.setMusicEnabled(false);
        // Sets a value in each part of the file before saving: three world progresses, the last
        // best score, bonus and clear flags at indices 31..33, continues, the HudNumbers flags and
        // the music flag.
        Config.save();
        assertEquals(1300, saveFile(game).length());

        // Everything is cleared again, so each value asserted below must come from the file.
        SaveData.reset();
        Config.continues = 0;
        HudNumbers.rated = false;
        HudNumbers.lastSelection = 0;
        HudNumbers.bonusReported = false;
        Engine.audio.setMusicEnabled(true);
        game.screens().switchTo(0); // LoadScreen.loadSaveData
        assertEquals(31, SaveData.worldProgress[0]);
        assertEquals(12, SaveData.worldProgress[1]);
        assertEquals(4, SaveData.worldProgress[2]);
        assertEquals(123456, SaveData.bestScores[89]);
        assertTrue(SaveData.bonusOne[31] && SaveData.levelCleared[31] && SaveData.bonusTwo[32] && SaveData.bonusThree[33]);
        assertFalse(SaveData.levelCleared[32] || SaveData.bonusOne[32] || SaveData.bonusTwo[33]);
        // With 30 levels a world, index 31 is in world 2, so its one clear gives clearedCounts[1]
        // = 1.
        assertEquals(1, SaveData.clearedCounts[1]);
        assertEquals(7, Config.continues);
        assertTrue(HudNumbers.rated && HudNumbers.bonusReported);
        assertEquals(47, HudNumbers.lastSelection);
        assertFalse(Engine.audio.isMusicEnabled());

        try (RandomAccessFile f = new RandomAccessFile(saveFile(game), "rw")) {
            // A 500-byte file is too short: loading falls back to defaults (world 1 at 1,
            // continues 3) and rewrites all 1300 bytes.
            f.setLength(500);
        }
        game.screens().switchTo(0);
        assertEquals(1, SaveData.worldProgress[0]);
        assertEquals(0, SaveData.worldProgress[1]);
        assertEquals(0, SaveData.bestScores[89]);
        assertFalse(SaveData.levelCleared[31]);
        assertEquals(3, Config.continues);
        assertEquals(1300, saveFile(game).length());

        // A missing file is handled the same way, and continues 9 is replaced by the default 3.
        Config.continues = 9;
        assertTrue(saveFile(game).delete());
        game.screens().switchTo(0);
        assertEquals(3, Config.continues);
        assertEquals(1300, saveFile(game).length());
        // After the reloads, the splash still goes on to the main menu.
        game.waitSeconds(4);
        assertEquals("MainMenuScreen", game.screen());
    }

    @Test
    public void firstClearsRaiseProgressAndLevelTenOpensTheNextWorldOnce() {
        GameDriver game = new GameDriver();
        game.waitSeconds(4);
        SaveData.reset();
        GameScreen screen = level(game, 9);
        SaveData.worldProgress[0] = 10;
        // First clear of index 9, level 10 of world 1, with progress at 10. Progress becomes 13
        // and world 2 opens at 1. The crash panel shows notice type 0, with only button 2
        // available.
        screen.menu.setup(9, true, false, false, false, 100, 0);
        assertEquals(13, SaveData.worldProgress[0]);
        assertEquals(1, SaveData.worldProgress[1]);
        assertTrue(screen.crash.active);
        assertEquals(0, GameDriver.field(screen.crash, "panelType"));
        assertEquals(-1, button(screen, 0).state);
        assertEquals(-1, button(screen, 1).state);
        assertEquals(0, button(screen, 2).state);

        screen.crash.active = false;
        screen.menu.setup(9, true, false, false, false, 100, 0); // a replay: no notice, no progress
        screen.menu.setup(10, true, false, false, false, 100, 0); // level 11: one more
        assertFalse(screen.crash.active);
        assertEquals(14, SaveData.worldProgress[0]);
        assertEquals(0, button(screen, 1).state);

        SaveData.worldProgress[1] = 10;
        // Index 39 is level 10 of world 2; clearing it opens world 3 and uses notice type 1.
        screen.menu.setup(39, true, false, false, false, 100, 0);
        assertEquals(1, SaveData.worldProgress[2]);
        assertEquals(1, GameDriver.field(screen.crash, "panelType"));

        SaveData.worldProgress[0] = 31;
        // With world 1 already at 31, another first clear leaves it there.
        screen.menu.setup(20, true, false, false, false, 100, 0);
        assertEquals(31, SaveData.worldProgress[0]);

        // Level 10 of world 3: the game-complete notice, then the ending through the world picker.
        screen.crash.active = false;
        // Index 69 is level 10 of world 3; after show, the notice type is 2 and buttons 0 and 2
        // are hidden.
        screen.menu.setup(69, true, false, false, false, 100, 0);
        screen.menu.show();
        assertEquals(2, GameDriver.field(screen.crash, "panelType"));
        assertEquals(-1, button(screen, 0).state);
        assertEquals(-1, button(screen, 2).state);
        game.tap(268, 262); // closes the notice
        game.waitSeconds(3);
        // The result menu's button at (269,280) then leads to the world picker, which is still
        // transitioning when checked.
        game.tap(269, 280);
        game.waitSeconds(0.5);
        assertEquals("TrackSelectScreen (world picker)", game.screen());
        assertTrue((Boolean) GameDriver.field(GameDriver.field(game.screens().overlay, "rideMenu"), "transitioning"));
        screen.menu.setup(69, true, false, false, false, 100, 0); // cleared before: no notice
        assertFalse(screen.crash.active);
    }

    @Test
    public void continueSpendsOneSavesAndResumesAtTheCheckpoint() throws Exception {
        GameDriver game = new GameDriver();
        game.waitSeconds(4);
        GameScreen screen = level(game, 1);
        // Two continues and checkpoint 0 reached; moving the rider 900 px past the checkpoint
        // shows that continuing puts them back near it, not where they fell.
        Config.continues = 2;
        screen.player.checkpoint.index = 0;
        int checkpointX = screen.player.checkpoint.x;
        screen.player.x += 900;
        screen.player.complete(false);
        game.waitSeconds(3);
        assertEquals(0, button(screen, 3).state);
        // CONTINUE spends one continue and saves at once, so the int at offset 12 reads 1.
        game.tap(269, 280); // CONTINUE
        assertEquals(1, Config.continues);
        assertEquals(1, savedInt(game, 12));
        game.waitSeconds(1);
        assertEquals("GameScreen level 1 (riding)", game.screen());
        assertTrue(screen.player.x >= checkpointX && screen.player.x < checkpointX + 300);

        // No checkpoint reached: the same button restarts the level and keeps the continue.
        screen.player.checkpoint.index = -1;
        screen.player.complete(false);
        game.waitSeconds(3);
        game.tap(269, 280);
        game.waitSeconds(1);
        assertEquals(1, Config.continues);
        assertEquals("GameScreen level 1 (riding)", game.screen());

        // With no continues left, the continue button is hidden.
        Config.continues = 0;
        screen.player.complete(false);
        assertEquals(-1, button(screen, 3).state);
    }

    @Test
    public void ratePromptAfterFifteenClearsAtMostEverySixMinutes() throws Exception {
        GameDriver game = new GameDriver();
        game.waitSeconds(4);
        SaveData.reset();
        HudNumbers.rated = false;
        // Indices 20..26 are world 1 levels, all playable with progress 30. The clear count starts
        // at 14, so the setup calls below cross fifteen clears.
        SaveData.worldProgress[0] = 30;
        SaveData.worldProgress[1] = 1;
        SaveData.clearedCounts[0] = 14;
        GameScreen screen = level(game, 20);
        screen.menu.setup(20, true, false, false, false, 100, 0);
        assertFalse(screen.finish.visible); // 14 before this clear
        screen.menu.setup(21, true, false, false, false, 100, 0);
        assertTrue(screen.finish.visible); // the 15th shows it at once
        screen.finish.visible = false;
        screen.menu.setup(22, true, false, false, false, 100, 0);
        assertFalse(screen.finish.visible); // within 6 minutes
        // Moving the last showing back 360000 ms, six minutes, opens the time window again.
        screen.finish.lastTime -= 360000L;
        screen.menu.setup(23, true, false, false, false, 100, 0);
        assertTrue(screen.finish.visible);

        // RATE opens the store page for this package and saves the rated flag at offset 16. After
        // that, no clear shows the prompt, even six minutes later.
        game.tap(189, 262); // RATE
        Intent store = shadowOf(game.host).getNextStartedActivity();
        assertEquals("market://details?id=" + game.host.getPackageName(), store.getDataString());
        assertTrue(HudNumbers.rated);
        assertEquals(1, savedInt(game, 16));
        screen.finish.lastTime -= 360000L;
        screen.menu.setup(24, true, false, false, false, 100, 0);
        assertFalse(screen.finish.visible);

        HudNumbers.rated = false;
        screen.menu.setup(25, true, false, false, false, 100, 0);
        assertTrue(screen.finish.visible);
        // LATER hides the prompt, and the next clear, with the time moved back six minutes, still
        // shows none.
        game.tap(353, 262); // LATER
        assertFalse(screen.finish.visible);
        screen.finish.lastTime -= 360000L;
        screen.menu.setup(26, true, false, false, false, 100, 0);
        assertFalse(screen.finish.visible);
    }
}
