package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.BMX_Boy.gameplay.GameScreen;
import com.game.BMX_Boy.gameplay.Player;
import com.game.BMX_Boy.level.BmxRider;
import com.game.BMX_Boy.level.StageTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ground rules the ride rests on, one GameScreen frame at a time on level 1's ground. */
@RunWith(RobolectricTestRunner.class)
public class PhysicsTest {
    private static GameDriver riding() {
        GameDriver game = RideTest.atLevelOne();
        game.tap(400, 100);
        game.tap(100, 250);
        return game;
    }

    /** Puts the rider at (x, y px) with the given fall speed (px/s) and runs a frame or two. */
    private static void step(GameDriver game, int x, int y, int speedY, boolean airborne) {
        Player p = game.screens().gameScreen.player;
        p.fixedX = x << 16;
        p.fixedY = y << 16;
        p.speedY = speedY << 16;
        p.airborne = airborne;
        p.segment = 0;
        // Two slices of 16 ms: the 60 Hz frame callback skips one now and then.
        game.frames(2);
    }

    @Test
    public void landingWindowDeadlyGroundAndGrind() {
        GameDriver game = riding();
        Player p = game.screens().gameScreen.player;
        // 5 px above flat ground (y 720) while falling: snaps onto it.
        step(game, 600, 715, 0, true);
        assertFalse(p.airborne);
        assertEquals(720, p.y);
        // 40 px above: still in the air.
        step(game, 600, 680, 0, true);
        assertTrue(p.airborne);
        // 30 px inside the ground while rising (a jump from under it): a crash.
        step(game, 600, 750, -100, true);
        assertEquals(1, p.mode);
        assertEquals(4, p.lives);

        game = riding();
        p = game.screens().gameScreen.player;
        // The grind rail (1920..2432): motion 2, the grind pose, and less drag than ground.
        p.speedX = 300 << 16;
        step(game, 2000, 720, 0, false);
        assertEquals(2, p.motion);
        assertEquals(5, p.rider.state);
        int railSpeed = p.speedX;
        game.frames(30);
        int railLoss = railSpeed - p.speedX;
        p.speedX = 300 << 16;
        step(game, 600, 720, 0, false);
        int groundSpeed = p.speedX;
        game.frames(30);
        assertEquals(1, p.motion);
        assertTrue(groundSpeed - p.speedX > 2 * railLoss);
        // Rolling onto the spikes at 2880: deadly ground.
        step(game, 2870, 720, 0, false);
        game.frames(10);
        assertEquals(1, p.mode);
    }

    @Test
    public void aHazardWaitsOffScreenUntilTheViewReachesIt() {
        GameDriver game = riding();
        GameScreen level = game.screens().gameScreen;
        BmxRider hazard = level.world.obstacles.items[4];
        assertEquals(15, hazard.state);
        // The view's left edge about 550 px before the hazard at 3904: inside the frame's update
        // window (558 px), past the objects' own range (534 + 10 px), so still off screen.
        level.player.speedX = 0;
        step(game, 3904 - 552 + 130, 720, 0, false);
        int ahead = 3904 - level.world.scrollX;
        assertTrue(ahead + " px ahead", ahead > 544 && ahead <= 558);
        assertEquals(3904, hazard.posX);
    }

    @Test
    public void pastTheLastLayoutTheLevelEnds() {
        GameDriver game = riding();
        GameScreen level = game.screens().gameScreen;
        Player p = level.player;
        // Near the start the camera is held at the stage's left edge.
        assertEquals(0, level.world.scrollX);
        int[][] layouts = StageTable.stageLayouts[0];
        int[] last = layouts[StageTable.layoutCounts[0] - 1];
        step(game, last[1] + 140, 720, 0, false);
        assertEquals(2, p.mode);
        assertTrue(p.locked);
        for (int i = 0; i < 600 && !level.menu.active; i++) {
            game.frames(1);
        }
        assertEquals("GameScreen level 0 (result menu)", game.screen());
    }
}
