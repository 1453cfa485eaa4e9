/*
 * Drives a stage-select menu shown over the game screen. setLevel() activates it, lays out six
 * buttons and syncs the music and sound toggles with the audio settings. update() turns touches on
 * pointer 0 and the back key into one selection per frame, and draw() paints the background, the
 * level and world numbers, and the buttons. Selections 1 and 2 record a pending action and start a
 * fade-out; onFadeOutDone() then starts the level or opens the overlay screen. While an action is
 * pending, update() ignores input, so a second tap cannot queue another action.
 */
package com.game.BMX_Boy.ui;

import android.widget.RelativeLayout;

import com.game.BMX_Boy.GameHost;
import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.gameplay.GameScreen;
import com.game.BMX_Boy.gameplay.HudNumbers;
import com.game.BMX_Boy.gameplay.MenuButton;
import com.game.BMX_Boy.gameplay.SoundControl;
import com.dalretec.gbd.Engine;
import com.dalretec.gbd.graphics.screen.ScreenHandler;
import com.dalretec.gbd.graphics.screen.Transition;

public final class StageSelectScreen implements ScreenHandler {
    /**
     * 1-based level within its world, derived in setLevel().
     */
    private int levelNumber;
    private MenuButton[] buttons;
    private int worldNumber;
    private GameScreen host;
    public boolean active;
    private RelativeLayout.LayoutParams layoutParams;
    private static int[] digitFrames;
    /**
     * Set when music is switched back on; the next active update() stops any music and plays track
     * 1.
     */
    private boolean soundPending;
    /**
     * -1 means none; 1 starts the host's level and 2 opens the overlay once the fade-out ends. Any
     * other value makes update() ignore input.
     */
    private int pendingAction;

    static {
        // Ten image frames passed to HudNumbers.drawNumber as the digit images for both numbers.
        digitFrames = new int[] {567, 568, 569, 570, 571, 572, 573, 574, 575, 576};
    }

    public StageSelectScreen(final GameScreen host) {
        this.active = false;
        this.buttons = new MenuButton[6];
        this.host = host;
        for (int i = 0; i < 6; ++i) {
            this.buttons[i] = new MenuButton();
        }
        (this.layoutParams = new RelativeLayout.LayoutParams(-1, -2)).addRule(10, -1);
    }

    /**
     * Makes this the engine's screen handler and starts a fade to black with duration 0.3f;
     * onFadeOutDone() then carries out pendingAction.
     */
    private void transitionOut() {
        Engine.graphics.setScreen(this);
        Engine.graphics.startTransition(Transition.FadeOutToBlack, 0.3f);
    }

    @Override
    public final void onFadeInDone() {
    }

    /**
     * Takes a zero-based overall stage index at 30 stages per world: n = 47 gives world 47 / 30 +
     * 1 = 2 and level 47 % 30 + 1 = 18. Each call resets pending state and rebuilds every button,
     * so it is also how the menu is reopened.
     */
    public final void setLevel(final int n) {
        this.active = true;
        this.pendingAction = -1;
        this.soundPending = false;
        this.levelNumber = n % 30 + 1;
        this.worldNumber = n / 30 + 1;
        this.buttons[0].layer = 5;
        this.buttons[0].setFrames(563, 497, 563);
        this.buttons[0].setBounds(192, 86, 150, 48, 75, 24);
        this.buttons[1].layer = 5;
        this.buttons[1].setFrames(564, 497, 564);
        this.buttons[1].setBounds(192, 150, 150, 48, 75, 24);
        this.buttons[2].layer = 5;
        this.buttons[2].setFrames(565, 497, 565);
        this.buttons[2].setBounds(192, 214, 150, 48, 75, 24);
        this.buttons[3].layer = 5;
        this.buttons[3].setFrames(498, 501, 502);
        this.buttons[3].setBounds(192, 272, 48, 48, 0, 0);
        this.buttons[4].layer = 5;
        this.buttons[4].setFrames(499, 501, 503);
        this.buttons[4].setBounds(246, 272, 48, 48, 0, 0);
        this.buttons[5].layer = 5;
        this.buttons[5].setFrames(500, 501, 500);
        this.buttons[5].setBounds(304, 272, 48, 48, 0, 0);
        // State 0 marks a toggle as on and 2 as off, the same mapping update() uses when the
        // buttons are pressed.
        if (Engine.audio.isMusicEnabled()) {
            this.buttons[3].state = 0;
        }
        else {
            this.buttons[3].state = 2;
        }
        if (Engine.audio.isSoundEnabled()) {
            this.buttons[4].state = 0;
        }
        else {
            this.buttons[4].state = 2;
        }
        // Clears highlights left from a previous visit so no button starts lit.
        for (int i = 0; i < 6; ++i) {
            this.buttons[i].highlight = 0;
        }
        // When an ad banner exists, it is made visible and pinned to the top using its own left
        // margin.
        if (GameHost.adBanner != null) {
            if (!GameHost.adBanner.isShown()) {
                GameHost.adBanner.setShown(true);
            }
            this.layoutParams.setMargins(GameHost.adBanner.leftMargin, 0, 0, 0);
            GameHost.adBanner.applyLayout(this.layoutParams);
        }
    }

    @Override
    public final void onFadeOutDone() {
        // Cleared first so this menu stops updating and drawing; a pendingAction other than 1 or 2
        // just closes it.
        this.active = false;
        switch (this.pendingAction) {
            case 1: {
                this.host.startLevel(this.host.levelIndex);
                break;
            }
            case 2: {
                this.host.screenManager.overlay.open(1, this.host.levelIndex);
                this.host.screenManager.setScreen(this.host.screenManager.overlay);
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void update() {
        int selected = -1;
        if (this.active && this.pendingAction == -1) {
            if (this.soundPending) {
                this.soundPending = false;
                SoundControl.stopMusic();
                SoundControl.playMusic(1);
            }
            ScreenManager.keyHandler.update();
            ScreenManager.gestureHandler.update();
            int touchX;
            int touchY;
            int touchType;
            // Only pointer 0 is read. A down event takes priority over a move, and an up event
            // read afterwards overrides both, so a press and release in the same frame counts as a
            // release and can select a button.
            if (ScreenManager.gestureHandler.downPointer(0) != -1) {
                touchX = ScreenManager.gestureHandler.downX(0);
                touchY = ScreenManager.gestureHandler.downY(0);
                touchType = 0;
            }
            else if (ScreenManager.gestureHandler.movePointers[0] != -1) {
                touchX = ScreenManager.gestureHandler.moveX(0);
                touchY = ScreenManager.gestureHandler.moveY(0);
                touchType = 1;
            }
            else {
                touchType = -1;
                touchY = -1;
                touchX = -1;
            }
            if (ScreenManager.gestureHandler.upPointer(0) != -1) {
                touchX = ScreenManager.gestureHandler.upX(0);
                touchY = ScreenManager.gestureHandler.upY(0);
                touchType = 2;
            }
            for (int i = 0; i < 6; ++i) {
                if (touchType == 0 || touchType == 1) {
                    // Pressed or dragging: highlight the button under the finger
                    if (this.buttons[i].contains(touchX, touchY)) {
                        this.buttons[i].highlight = 1;
                    }
                    else {
                        this.buttons[i].highlight = 0;
                    }
                }
                else if (touchType == 2 && this.buttons[i].contains(touchX, touchY)) {
                    // Released over a button: select it
                    this.buttons[i].highlight = 0;
                    selected = i;
                }
            }
            // Back key acts like the first button
            if (ScreenManager.keyHandler.hasKey() && ScreenManager.keyHandler.keyCode() == 4) {
                selected = 0;
            }
            // One click sound for any selection, including the back key.
            if (selected >= 0) {
                Engine.audio.playSound(2, 1);
            }
            switch (selected) {
                case 0: {
                    // Closes the menu at once, without a fade, and hands control back to the host.
                    this.active = false;
                    this.host.onReleaseSlide();
                    break;
                }
                case 1: {
                    this.pendingAction = 1;
                    this.transitionOut();
                    break;
                }
                case 2: {
                    this.pendingAction = 2;
                    this.transitionOut();
                    break;
                }
                case 3: {
                    // Toggles the stored setting and reads it back to set the icon. Turning music
                    // on defers playback to the next update() through soundPending; turning it off
                    // stops music immediately.
                    Engine.audio.setMusicEnabled(!Engine.audio.isMusicEnabled());
                    if (Engine.audio.isMusicEnabled()) {
                        this.buttons[3].state = 0;
                        this.soundPending = true;
                    }
                    else {
                        this.buttons[3].state = 2;
                        SoundControl.stopMusic();
                    }
                    break;
                }
                case 4: {
                    Engine.audio.setSoundEnabled(!Engine.audio.isSoundEnabled());
                    if (Engine.audio.isSoundEnabled()) {
                        this.buttons[4].state = 0;
                    }
                    else {
                        this.buttons[4].state = 2;
                    }
                    break;
                }
                case 5: {
                    // Sets hudVisible on host.intro while this menu stays active.
                    this.host.intro.hudVisible = true;
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public final void draw() {
        if (!this.active) {
            return;
        }
        // Tiles image 578 along x at 0, 32, ..., 512, which is 17 copies, since 544 fails the
        // bound of 534.
        for (int i = 0; i < 534; i += 32) {
            Engine.graphics.drawImage(578, i, 0, 5);
        }
        // Label image 566 at x 200 is followed by the level value at x 320, and label 577 at x 338
        // is followed by the world value at x 383.
        Engine.graphics.drawImage(566, 200, 53, 5);
        HudNumbers.drawNumber(StageSelectScreen.digitFrames, this.levelNumber, 320, 53, 24, 2, 5, 0);
        Engine.graphics.drawImage(577, 338, 53, 5);
        HudNumbers.drawNumber(StageSelectScreen.digitFrames, this.worldNumber, 383, 53, 24, 2, 5, 0);
        for (int j = 0; j < 6; ++j) {
            this.buttons[j].draw();
            // A highlighted button gets its frames[1] image drawn over its normal image at baseX,
            // baseY on the button's own layer.
            if (this.buttons[j].highlight == 1) {
                Engine.graphics.drawImage(this.buttons[j].frames[1], this.buttons[j].baseX, this.buttons[j].baseY, this.buttons[j].layer);
            }
        }
    }
}
