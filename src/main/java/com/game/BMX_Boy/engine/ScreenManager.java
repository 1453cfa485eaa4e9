/*
 * Holds the game's screens and routes each frame and input event to whichever one is current. tick
 * is the per-frame entry: it caps the step at 0.03, runs the banner timer and updates the current
 * screen. switchTo 0 runs LoadScreen.loadSaveData and makes the load screen current, and switchTo
 * 1 shows the main menu, which LoadScreen requests when its fade-out ends. onActivate saves the
 * config and hides the ad banner, and tick puts back its earlier shown setting once 0.8 of capped
 * time has built up.
 */
package com.game.BMX_Boy.engine;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.game.BMX_Boy.GameHost;
import com.game.BMX_Boy.gameplay.GameScreen;
import com.game.BMX_Boy.gameplay.GestureHandler;
import com.game.BMX_Boy.gameplay.KeyHandler;
import com.game.BMX_Boy.gameplay.Config;
import com.game.BMX_Boy.ui.MainMenuScreen;
import com.game.BMX_Boy.ui.TrackSelectScreen;

public final class ScreenManager implements Screen {
    private MainMenuScreen menuScreen = new MainMenuScreen(this);
    private LoadScreen loadScreen = new LoadScreen(this);
    public final GameScreen gameScreen = new GameScreen(this);
    public final TrackSelectScreen overlay = new TrackSelectScreen(this);
    public static final GestureHandler gestureHandler = new GestureHandler();
    public static final KeyHandler keyHandler = new KeyHandler();
    private Screen currentScreen = null;
    /**
     * Counted only while transitioning is set, and onActivate and beginTransition reset it to 0
     * first.
     */
    private float transitionTimer = 0.8F;
    public boolean transitioning = false;
    private boolean savedSoundState = false;
    /**
     * Holds the uncapped step of the last tick.
     */
    public float elapsedTime = 0.0F;

    public final void startGame() {
        switchTo(0);
    }

    @Override
    public final void update(float delta) {
        if (this.currentScreen != null) {
            this.currentScreen.update(delta);
        }

    }

    /**
     * Ids other than 0 and 1 leave the current screen unchanged.
     */
    public final void switchTo(int screenId) {
        switch(screenId) {
            case 0:
                loadScreen.loadSaveData();
                this.currentScreen = this.loadScreen;
                return;
            case 1:
                this.menuScreen.show();
                this.currentScreen = this.menuScreen;
                return;
            default:
                return;
        }
    }

    public final void setScreen(Screen screen) {
        this.currentScreen = screen;
    }

    public final boolean handleKeyDown(KeyEvent event) {
        // Key events go to the shared keyHandler, not to the current screen. With no screen set,
        // the event counts as handled.
        return this.currentScreen != null ? keyHandler.onKeyDown(event) : true;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        if (this.currentScreen != null) {
            this.currentScreen.onTouch(event);
        }
        // The current screen's answer is ignored, and false is always returned.
        return false;
    }

    public final void tick() {
        float delta = 0.03F;
        float rawDelta = com.dalretec.gbd.utils.FrameClock.delta();
        this.elapsedTime = rawDelta;
        // The frame step handed on is capped at 30 ms
        if (!(rawDelta > 0.03F)) {
            // Because the test is written as a negation, a NaN step is also passed on uncapped.
            delta = rawDelta;
        }

        if (this.transitioning) {
            this.transitionTimer += delta;
            // Accumulates capped steps, so at least 27 frames (27 x 0.03 = 0.81) pass before the
            // saved banner setting is restored.
            if (transitionTimer >= 0.8F) {
                GameHost.adBanner.setShown(savedSoundState);
                this.transitioning = false;
                this.transitionTimer = 0.0F;
                // The banner's layout params are taken off it and handed back through applyLayout
                // once it is shown again.
                RelativeLayout.LayoutParams layoutParams = GameHost.adBanner.layoutParams;
                GameHost.adBanner.layoutParams = null;
                GameHost.adBanner.applyLayout(layoutParams);
            }
        }

        // A failing screen update is printed and goes no further, so tick never throws from it.
        try {
            if (this.currentScreen != null) {
                this.currentScreen.update(delta);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final boolean handleKeyUp(KeyEvent event) {
        return this.currentScreen != null ? keyHandler.onKeyUp(event) : true;
    }

    @Override
    public final void onActivate() {
        // Saves, hides the banner for the transition and remembers its setting for tick to restore.
        // The current screen must be set first.
        Config.save();
        this.transitioning = true;
        this.transitionTimer = 0.0F;
        this.savedSoundState = GameHost.adBanner.isShown();
        GameHost.adBanner.setShown(false);
        this.currentScreen.onActivate();
    }

    /**
     * Unlike onActivate this does not save or hide the banner, so tick later restores whatever
     * savedSoundState last held.
     */
    public final void beginTransition() {
        this.transitioning = true;
        this.transitionTimer = 0.0F;
    }
}
