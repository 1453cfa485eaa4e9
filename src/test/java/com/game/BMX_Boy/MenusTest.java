/*
 * Drives the main menu, world picker and level picker by tapping, dragging and pressing back
 * through GameDriver. It then reads their private state by reflection to check highlights, pages,
 * scroll positions, locks and the store links they open. Each test starts at the main menu after
 * the four-second splash, optionally with world 1 progress filled in.
 */
package com.game.BMX_Boy;

import static com.game.BMX_Boy.GameDriver.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalretec.gbd.Engine;
import com.game.BMX_Boy.gameplay.GameScreen;
import com.game.BMX_Boy.gameplay.MenuButton;
import com.game.BMX_Boy.gameplay.SaveData;
import com.game.BMX_Boy.gameplay.SoundControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/** The three menu jobs, each run from the start through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    /**
     * Both names are what GameDriver.screen() returns for the one TrackSelectScreen in its two
     * modes.
     */
    private static final String WORLDS = "TrackSelectScreen (world picker)";
    private static final String LEVELS = "TrackSelectScreen (level picker)";

    /** Main menu up, with world 1 at 18/30 (levels 1-17 cleared, 16 trophies) when progress is set. */
    private static GameDriver start(boolean progress) {
        GameDriver game = new GameDriver();
        game.waitSeconds(4);
        if (progress) {
            SaveData.worldProgress[0] = 18;
            // Trophy count: bonusOne on even indices 0..16 gives 9, bonusTwo on multiples of 3 up
            // to 15 gives 6, and bonusThree[16] adds one, 16 in all.
            for (int i = 0; i < 17; i++) {
                SaveData.levelCleared[i] = true;
                SaveData.bonusOne[i] = i % 2 == 0;
                SaveData.bonusTwo[i] = i % 3 == 0;
            }
            SaveData.bonusThree[16] = true;
        }
        return game;
    }

    /**
     * Reads private fields of the overlay screen, which holds the world picker as rideMenu and the
     * level picker as trackMenu.
     */
    private static Object picker(GameDriver game, String name) {
        return field(game.screens().overlay, name);
    }

    private static Object worlds(GameDriver game, String name) {
        return field(picker(game, "rideMenu"), name);
    }

    /**
     * Robolectric records the activities the host starts; this returns the data URI of the next
     * one, so store links are checked without leaving the app.
     */
    private static String startedUri(GameDriver game) {
        return shadowOf(game.host).getNextStartedActivity().getDataString();
    }

    /**
     * The current music track is a private static field, hence get(null). The test expects -1 with
     * music off and 0 once it plays again.
     */
    private static Object musicTrack() throws ReflectiveOperationException {
        java.lang.reflect.Field f = SoundControl.class.getDeclaredField("current");
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void mainMenuButtonsHelpAndBackExit() throws Exception {
        GameDriver game = start(false);
        GameScreen level = game.screens().gameScreen;
        // Indices used below: 0 is PLAY, 2 the music toggle and 3 the sound toggle. A toggle's
        // state is 2 when off and 0 when on.
        MenuButton[] buttons = (MenuButton[]) field(field(game.screens(), "menuScreen"), "buttons");
        game.tap(511, 300);
        assertTrue(level.intro.hudVisible);
        // The tap that closes help lands on PLAY but only closes help.
        game.tap(452, 129);
        game.waitSeconds(1);
        assertFalse(level.intro.hudVisible);
        assertEquals(0, buttons[0].highlight);
        assertEquals("MainMenuScreen", game.screen());

        // Each tap at (401,300) flips music. Turning it off also stops the track, and turning it
        // on restarts track 0.
        game.tap(401, 300);
        assertFalse(Engine.audio.isMusicEnabled());
        assertEquals(2, buttons[2].state);
        assertEquals(-1, musicTrack());
        game.tap(401, 300);
        assertTrue(Engine.audio.isMusicEnabled());
        assertEquals(0, buttons[2].state);
        assertEquals(0, musicTrack());
        game.tap(456, 300);
        assertFalse(Engine.audio.isSoundEnabled());
        assertEquals(2, buttons[3].state);

        // The store search opens, but the main menu stays the current screen.
        game.tap(452, 207);
        assertEquals("market://search?q=BMX", startedUri(game));
        assertEquals("MainMenuScreen", game.screen());

        game.tap(452, 129);
        game.waitSeconds(1);
        assertEquals(WORLDS, game.screen());
        game.back();
        game.waitSeconds(1);
        assertEquals("MainMenuScreen", game.screen());
        game.back();
        assertTrue(GameDriver.exitRequested);
        // The save written on the way out keeps music on and sound off.
        File save = new File(game.host.getFilesDir(), "Skateboard.ini");
        try (DataInputStream in = new DataInputStream(new FileInputStream(save))) {
            // After a skipped first int, the next two are the music and sound flags, with 1
            // meaning on.
            in.readInt();
            assertEquals(1, in.readInt());
            assertEquals(0, in.readInt());
        }
    }

    @Test
    public void worldPickerPagesLocksStoreAndBack() {
        GameDriver game = start(true);
        game.tap(452, 129);
        game.waitSeconds(1);
        // 18 is world 1's progress set in start, and the completion count of 17 matches the 17
        // cleared levels.
        assertArrayEquals(new int[] {18, 1, 0, 0}, (int[]) worlds(game, "starCounts"));
        assertArrayEquals(new int[] {17, 0, 0, 0}, (int[]) worlds(game, "completion"));

        // Each fling lands exactly on the next page.
        for (int page = 1; page <= 3; page++) {
            // A 100 px drag to the left moves one page right and settles exactly, so page 2 rests
            // at scrollX -640.
            game.drag(400, 150, 300, 150);
            game.waitSeconds(1);
            assertEquals(page, worlds(game, "currentPage"));
            assertEquals(-320f * page, (float) worlds(game, "scrollX"), 0f);
            if (page == 2) {
                // World 3 is locked: tapping it does nothing.
                game.tap(262, 137);
                game.waitSeconds(1);
                assertEquals(WORLDS, game.screen());
                assertEquals(0, worlds(game, "exitCode"));
            }
        }
        // The fourth page holds a store link rather than a world.
        game.tap(262, 137);
        assertEquals("market://details?id=com.game.SkaterBoy", startedUri(game));

        // Two rightward drags go from page 3 back to page 1, the second world, whose tap opens the
        // level picker with worldIndex 1.
        game.drag(100, 150, 400, 150);
        game.waitSeconds(1);
        game.drag(100, 150, 400, 150);
        game.waitSeconds(1);
        game.tap(262, 137);
        assertEquals(LEVELS, game.screen());
        assertEquals(1, field(picker(game, "trackMenu"), "worldIndex"));
        game.back();
        game.waitSeconds(1);
        game.back();
        game.waitSeconds(1);
        assertEquals("MainMenuScreen", game.screen());
    }

    @Test
    public void levelPickerPagesLocksAndStartsALevel() {
        GameDriver game = start(true);
        game.tap(452, 129);
        game.waitSeconds(1);
        game.tap(262, 137);
        Object levels = picker(game, "trackMenu");
        // 18 playable levels: the picker opens on the second page; level 18 is new, 1-17 not.
        assertEquals(1, field(levels, "selectedPage"));
        MenuButton[] items = (MenuButton[]) field(levels, "levelItems");
        // Items 0..17 are playable (state 0) and 18..29 are at -1. The locked flags are set for
        // exactly the cleared levels 0..16, and hasStar3[16] mirrors bonusThree from start.
        for (int i = 0; i < 30; i++) {
            assertEquals("level " + i, i < 18 ? 0 : -1, items[i].state);
            assertEquals(i < 17, ((boolean[]) field(levels, "locked"))[i]);
        }
        assertTrue(((boolean[]) field(levels, "hasStar3"))[16]);

        // Level 21 is locked: tapping it does nothing.
        game.tap(59, 160);
        game.waitSeconds(0.5);
        assertEquals(LEVELS, game.screen());
        // Dragging right from the second page scrolls back to the first, at scrollX 0.
        game.drag(100, 150, 400, 150);
        game.waitSeconds(1);
        assertEquals(0f, (float) field(levels, "scrollX"), 0f);

        // Back returns to the world picker on world 1; world 2 opens and returns there.
        game.back();
        game.waitSeconds(1);
        assertEquals(WORLDS, game.screen());
        assertEquals(0, worlds(game, "currentPage"));
        game.drag(400, 150, 300, 150);
        game.waitSeconds(1);
        game.tap(262, 137);
        game.back();
        game.waitSeconds(1);
        assertEquals(1, worlds(game, "currentPage"));

        game.drag(100, 150, 400, 150);
        game.waitSeconds(1);
        game.tap(262, 137);
        // The picker again opens on its second page, so (269,85) picks index 17, the new level 18.
        game.tap(269, 85);
        game.waitSeconds(1);
        assertEquals("GameScreen level 17 (riding)", game.screen());
    }
}
