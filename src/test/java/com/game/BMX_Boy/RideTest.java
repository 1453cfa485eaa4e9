package com.game.BMX_Boy;

import static com.game.BMX_Boy.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.BMX_Boy.gameplay.GameScreen;
import com.game.BMX_Boy.gameplay.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 1 (index 0) ridden from the start as a player would, through GameScreen as the host drives it. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {
    static GameDriver atLevelOne() {
        GameDriver game = new GameDriver();
        game.waitSeconds(4);
        // The level picker's way in.
        game.screens().gameScreen.loadLevel(0);
        game.screens().setScreen(game.screens().gameScreen);
        game.waitSeconds(1);
        return game;
    }

    private static Player player(GameDriver game) {
        return game.screens().gameScreen.player;
    }

    /** Rides on until the rider's feet pass x (a player jumps at what they see), then taps the right half. */
    private static void jumpAt(GameDriver game, int x) {
        Player p = player(game);
        rideTo(game, x, false);
        assertEquals(0, p.mode);
        game.tap(450, 250);
        assertTrue(p.airborne);
    }

    /** Rides on until the rider passes x, pedalling whenever the pedal takes if pedal is set; true if the rider never left the ground. */
    private static boolean rideTo(GameDriver game, int x, boolean pedal) {
        Player p = player(game);
        boolean grounded = true;
        for (int i = 0; i < 2000 && p.x < x && p.mode == 0; i++) {
            if (pedal && !p.airborne && p.motion == 1 && p.speedX < 390 << 16) {
                game.tap(100, 250);
            } else {
                game.frames(1);
            }
            grounded &= !p.airborne;
        }
        return grounded;
    }

    private static void until(GameDriver game, java.util.function.BooleanSupplier done, double maxSeconds) {
        for (int i = 0; i < maxSeconds * 62.5 && !done.getAsBoolean(); i++) {
            game.frames(1);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void rideLevelOneToTheGoal() {
        GameDriver game = atLevelOne();
        GameScreen level = game.screens().gameScreen;
        Player p = level.player;
        assertEquals("GameScreen level 0 (help)", game.screen());
        game.tap(400, 100);
        assertEquals("GameScreen level 0 (riding)", game.screen());
        assertEquals(-1, p.mode);
        assertTrue((Boolean) field(level.intro, "showLeftHint"));

        // The pedal starts the ride, speeds up and hides the left hint only.
        game.tap(100, 250);
        assertEquals(0, p.mode);
        assertTrue(p.speedX >> 16 > 200);
        assertFalse((Boolean) field(level.intro, "showLeftHint"));
        assertTrue((Boolean) field(level.intro, "showRightHint"));

        // A jump over the first rail, then a trick in the air.
        jumpAt(game, 1980);
        assertFalse((Boolean) field(level.intro, "showRightHint"));
        // The trick can start once the jump animation is over (about 0.45 s), still in the air.
        game.waitSeconds(0.5);
        game.tap(450, 250);
        assertTrue(p.airborne);
        assertEquals(5, p.rider.state);

        jumpAt(game, 2849);   // spikes
        jumpAt(game, 3658);   // first hazard
        until(game, () -> p.checkpoint.index > 0, 20);
        assertTrue(p.rider.wheel.active);
        int stars = level.hud.stars;
        assertEquals(2, stars);
        // The HUD's coin counter.
        assertEquals(6, field(level.hud, "coins"));

        // Crates, then no jump: the second hazard knocks the rider down.
        jumpAt(game, 5999);
        until(game, () -> p.mode != 0, 10);
        assertEquals(1, p.mode);
        assertEquals(4, p.lives);
        until(game, () -> p.mode == -1, 5);
        assertEquals(p.checkpoint.x, p.x);
        assertEquals(stars, level.hud.stars);
        assertEquals(6, field(level.hud, "coins"));

        game.tap(100, 250);
        jumpAt(game, 5999);
        jumpAt(game, 7031);
        jumpAt(game, 9251);
        // Level 0's tutorial, ridden at full speed: the rider stays on the ground onto the last
        // rail, jumps from it, and play freezes in the air over it until one tap does the trick.
        rideTo(game, 11008, true);
        assertTrue(p.speedX >> 16 > 380);
        assertTrue(rideTo(game, 11300, true));
        assertFalse(level.intro.triggered);
        jumpAt(game, 11300);
        until(game, () -> level.intro.triggered, 2);
        int frozenX = p.x;
        game.waitSeconds(0.5);
        assertEquals(frozenX, p.x);
        game.tap(450, 250);
        assertFalse(level.intro.triggered);
        assertEquals(5, p.rider.state);
        until(game, () -> p.mode == 2, 10);
        until(game, () -> p.rider.head.active, 5);
        assertEquals(1, p.rider.head.phase);
        until(game, () -> level.menu.active, 10);
        assertEquals(5, level.hud.stars);
        assertEquals(9, field(level.hud, "coins"));
        assertEquals("GameScreen level 0 (result menu)", game.screen());
    }

    @Test
    public void fiveCrashesEndInTheFailBanner() {
        GameDriver game = atLevelOne();
        GameScreen level = game.screens().gameScreen;
        Player p = level.player;
        game.tap(400, 100);
        for (int life = 4; life >= 0; life--) {
            // Pedal all the way into the spikes.
            for (int i = 0; i < 200 && p.mode != 1; i++) {
                game.tap(100, 250);
            }
            assertEquals(life, p.lives);
            if (life > 0) {
                until(game, () -> p.mode == -1, 5);
                assertEquals(96, p.x);
            }
        }
        until(game, () -> p.rider.head.active, 5);
        assertEquals(0, p.rider.head.phase);
        until(game, () -> level.menu.active, 10);
        assertEquals("GameScreen level 0 (result menu)", game.screen());
    }

    @Test
    public void pauseMenuResumeRetryAndLevelPicker() {
        GameDriver game = atLevelOne();
        GameScreen level = game.screens().gameScreen;
        Player p = level.player;
        game.tap(400, 100);
        game.tap(100, 250);
        game.waitSeconds(2);
        game.tap(30, 16);
        assertEquals("GameScreen level 0 (pause menu)", game.screen());
        int x = p.x;
        game.waitSeconds(1);
        assertEquals(x, p.x);
        game.tap(267, 110);
        assertEquals("GameScreen level 0 (riding)", game.screen());
        game.waitSeconds(0.5);
        assertTrue(p.x > x);

        game.back();
        assertEquals("GameScreen level 0 (pause menu)", game.screen());
        game.tap(267, 174);
        game.waitSeconds(1.5);
        assertEquals(96, p.x);
        assertEquals(-1, p.mode);
        assertEquals(5, p.lives);

        // The restarted level 0 shows its help again: a tap closes it.
        game.tap(400, 100);
        game.back();
        game.tap(267, 238);
        game.waitSeconds(1.5);
        assertEquals("TrackSelectScreen (level picker)", game.screen());
    }
}
