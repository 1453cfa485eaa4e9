/*
 * Switches between the stage menu and the level menu and leaves the screen through a fade. A
 * stage-menu exit code of 1 fades out and then switches the owner to screen 1; a code with bit
 * 0x100 set carries a world index in its low byte and opens the level menu for that world. In the
 * level menu, result 1 returns to the stage menu at that world's first level (world × 30), and bit
 * 0x100 carries a level number that onFadeOutDone loads into the game screen. Drawing and the
 * continues counter run on every update, even while busy.
 */
package com.game.BMX_Boy.ui;

import android.view.MotionEvent;

import com.game.BMX_Boy.engine.Screen;
import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.gameplay.Config;
import com.game.BMX_Boy.gameplay.SaveData;
import com.game.BMX_Boy.gameplay.SoundControl;
import com.dalretec.gbd.Engine;
import com.dalretec.gbd.graphics.screen.Transition;
import com.dalretec.gbd.graphics.screen.ScreenHandler;

/**
 * Menu screen with two modes: 0 shows the stage menu and 1 the level menu. While busy (set during
 * fades) no menu update runs; onFadeInDone() clears the flag.
 */
public final class TrackSelectScreen implements Screen, ScreenHandler {
    private ScreenManager owner;
    private boolean busy;
    private int mode;
    final StageSelect rideMenu;
    private LevelSelectScreen trackMenu;

    public TrackSelectScreen(ScreenManager owner) {
        this.rideMenu = new StageSelect();
        this.trackMenu = new LevelSelectScreen();
        this.owner = owner;
    }

    /**
     * Registers this screen as the fade handler so onFadeOutDone runs, and blocks menu updates
     * until then.
     */
    private void fadeToBlack() {
        this.busy = true;
        Engine.graphics.setScreen(this);
        Engine.graphics.startTransition(Transition.FadeOutToBlack, 0.3f);
    }

    @Override
    public final void onFadeInDone() {
        this.busy = false;
    }

    @Override
    public final void update(float dt) {
        if (!this.busy) {
            switch (this.mode) {
                case 0:
                    // busy is false inside this branch, so this clears the menu's finished flag
                    // before each update; a non-zero exit code then copies the flag back into
                    // busy.
                    this.rideMenu.finished = this.busy;
                    this.rideMenu.update(dt);
                    if (this.rideMenu.exitCode != 0) {
                        this.busy = this.rideMenu.finished;
                    }
                    if (this.rideMenu.exitCode == 1) {
                        fadeToBlack();
                    } else if ((this.rideMenu.exitCode & 0x100) > 0) {
                        int worldIndex = this.rideMenu.exitCode & 0xff;
                        this.mode = 1;
                        this.busy = false;
                        // The second argument is 0 when the world's saved progress is 15 or less
                        // and 1 above that, matching the (level % 30) / 15 split in open.
                        this.trackMenu.reset(worldIndex, SaveData.worldProgress[worldIndex] <= 15 ? 0 : 1);
                    }
                    break;

                case 1:
                    this.trackMenu.finished = this.busy;
                    this.trackMenu.update(dt);
                    if (this.trackMenu.resultCode != 0) {
                        this.busy = this.trackMenu.finished;
                    }
                    if (this.trackMenu.resultCode == 1) {
                        int worldIndex = this.trackMenu.worldIndex;
                        this.mode = 0;
                        this.busy = false;
                        this.rideMenu.open(worldIndex * 30);
                    } else if ((this.trackMenu.resultCode & 0x100) > 0) {
                        fadeToBlack();
                    }
                    break;
            }
        }

        switch (this.mode) {
            case 0:
                this.rideMenu.draw();
                break;

            case 1:
                this.trackMenu.draw();
                break;
        }

        Config.drawContinues(30, 296);
    }

    public final void open(int mode, int level) {
        // Clamped to 0..89, so level / 30 below always gives a world from 0 to 2.
        if (level < 0) {
            level = 0;
        }
        if (level >= 90) {
            level = 89;
        }

        SoundControl.playMusic(0);
        ScreenManager.gestureHandler.enabled = false;
        ScreenManager.keyHandler.update();
        // Stays true until onFadeInDone, so neither menu updates during the 0.3 s fade-in.
        this.busy = true;
        Engine.graphics.setScreen(this);
        Engine.graphics.loadBackground("scr_menu_select.tex");
        Engine.graphics.startTransition(Transition.FadeInFromBlack, 0.3f);
        this.mode = mode;

        switch (this.mode) {
            case 1:
                // For example, level 47 gives world 1 and 17 / 15 = 1 for the second argument.
                this.trackMenu.reset(level / 30, (level % 30) / 15);
                break;

            default:
                this.rideMenu.open(level);
                break;
        }
    }

    @Override
    public final boolean onTouch(MotionEvent ev) {
        // Every touch goes to the shared gesture handler, and the method returns false.
        ScreenManager.gestureHandler.onTouchEvent(ev);
        return false;
    }

    @Override
    public final void onFadeOutDone() {
        // The action depends on the mode and exit code that were current when fadeToBlack started
        // the fade; other codes do nothing.
        switch (this.mode) {
            case 0:
                if (this.rideMenu.exitCode == 1) {
                    this.owner.switchTo(1);
                    return;
                }
                return;

            case 1:
                if ((this.trackMenu.resultCode & 0x100) > 0) {
                    // The low byte of the result code is the level to load.
                    int levelSelected = this.trackMenu.resultCode & 0xff;
                    this.owner.gameScreen.loadLevel(levelSelected);
                    this.owner.setScreen(this.owner.gameScreen);
                    return;
                }
                return;

            default:
                return;
        }
    }

    @Override
    public final void onActivate() {
    }
}
