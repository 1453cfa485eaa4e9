/*
 * Drives the real game to check when the ad banner shows and hides, and its slide-in, hold and
 * slide-out cycle during a ride. It also checks that an activity pause hides the banner until some
 * time after resume, and that the store buttons start view intents. toLevelPicker walks from the
 * main menu to the level picker and asserts the banner is hidden on the first two screens and
 * shown on the third. slide and hudOffset read GameScreen's private state and pixelOffset fields
 * by reflection.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.BMX_Boy.gameplay.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /**
     * The shared route into a level: main menu, then PLAY to the world picker, then the first
     * world to the level picker.
     */
    private static GameDriver toLevelPicker() {
        GameDriver game = new GameDriver();
        game.waitSeconds(4);
        assertFalse("main menu hides the banner", GameHost.adBanner.isShown());
        game.tap(452, 129);
        game.waitSeconds(1.5);
        assertEquals("TrackSelectScreen (world picker)", game.screen());
        assertFalse("world picker hides it", GameHost.adBanner.isShown());
        game.tap(267, 140);
        game.waitSeconds(1);
        assertEquals("TrackSelectScreen (level picker)", game.screen());
        assertTrue("level picker shows it", GameHost.adBanner.isShown());
        return game;
    }

    private static int slide(GameScreen screen) {
        // As these tests observe it, 1 covers both the slide in and the hold, 2 the slide out and
        // 0 rest.
        return (Integer) GameDriver.field(screen, "state");
    }

    /**
     * How far the HUD is pushed down: the banner's height in screen pixels while it is fully in,
     * and 0 once it has gone.
     */
    private static int hudOffset(GameScreen screen) {
        return (Integer) GameDriver.field(screen, "pixelOffset");
    }

    @Test
    public void aNewAdSlidesInDuringARideHoldsThenSlidesOutWithTheHud() {
        GameDriver game = toLevelPicker();
        game.tap(58, 85);
        game.waitSeconds(2.5);
        game.tap(267, 200); // closes the help
        GameScreen screen = game.screens().gameScreen;
        AdBanner banner = GameHost.adBanner;
        // A level starts with the banner sliding in from above the screen.
        assertEquals(1, slide(screen));
        game.waitSeconds(0.5);
        assertEquals(0, banner.layoutParams.topMargin);
        // A fully shown banner pushes the HUD down by its height times its scale, give or take one
        // pixel for rounding.
        assertEquals(Math.round(banner.adHeight * banner.scale), hudOffset(screen), 1);

        // The 10 s hold counts only once the rider is moving, so nine seconds after the first
        // pedal the banner is still holding; frames are then stepped one at a time until the slide
        // out begins.
        game.tap(100, 250); // once the rider rides, the banner leaves after its 10 s hold
        game.waitSeconds(9);
        assertEquals(1, slide(screen));
        while (slide(screen) == 1) {
            game.frames(1);
        }
        assertEquals(2, slide(screen));
        game.frames(3);
        // Three frames into the slide out, both the margin and the HUD offset sit between their
        // shown and hidden values.
        int top = banner.layoutParams.topMargin;
        assertTrue(top < 0 && top > -banner.adHeight);
        assertTrue(hudOffset(screen) > 0 && hudOffset(screen) < banner.adHeight * banner.scale);
        game.waitSeconds(0.5);
        assertEquals(0, slide(screen));
        assertEquals(-banner.adHeight, banner.layoutParams.topMargin);
        assertEquals(0, hudOffset(screen));

        // A new ad arriving starts another slide within three frames.
        banner.setNewAd(true); // the ad stand-in's "new ad arrived"
        game.frames(3);
        assertEquals(1, slide(screen));
        assertFalse("the slide takes the flag", banner.hasNewAd());
    }

    @Test
    public void pauseMenuShowsTheBannerAndAnActivityPauseHidesItUntilLateAfterResume() {
        GameDriver game = toLevelPicker();
        game.tap(58, 85);
        game.waitSeconds(2.5);
        game.tap(267, 200);
        // Back during a ride opens the pause menu, which shows the banner.
        game.back();
        assertEquals("GameScreen level 0 (pause menu)", game.screen());
        assertTrue(GameHost.adBanner.isShown());

        // An activity pause hides the banner, and after resume it stays hidden for at least 0.6 s
        // and is back by 1 s.
        game.controller.pause();
        assertFalse(GameHost.adBanner.isShown());
        game.controller.resume();
        game.waitSeconds(0.6);
        assertFalse("still hidden 0.6 s after resume", GameHost.adBanner.isShown());
        game.waitSeconds(0.4);
        assertTrue("back 0.8 s after resume", GameHost.adBanner.isShown());
    }

    @Test
    public void storeButtonsOpenTheirStorePages() {
        GameDriver game = new GameDriver();
        game.waitSeconds(4);
        // The rate button must open the game's own store details page.
        GameHost.startGame(); // the rate prompt's "rate" button
        Intent rate = shadowOf(game.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.game.BMX_Boy", rate.getDataString());

        game.tap(452, 207); // MORE
        Intent more = shadowOf(game.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString(), more.getDataString().startsWith("market://search"));

        game.tap(452, 129);
        game.waitSeconds(1.5);
        // Three right-to-left drags page the world picker three pages on, to where a tap opens a
        // store page.
        for (int page = 0; page < 3; page++) {
            game.drag(400, 150, 100, 150);
            game.waitSeconds(1);
        }
        game.tap(267, 140); // the store page
        Intent store = shadowOf(game.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));
    }
}
