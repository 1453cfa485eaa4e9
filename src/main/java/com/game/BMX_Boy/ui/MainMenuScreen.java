/*
 * Drives the main menu. show starts the menu music, loads the background and fades in. update
 * polls touch and key input, lights the buttons under the finger and acts on the button under a
 * release. Input is ignored while transitioning is true, which onFadeInDone and onFadeOutDone
 * clear. The first button starts a fade-out, after which onFadeOutDone opens screenManager.overlay
 * with 0 and HudNumbers.lastSelection and switches to it. update also draws the intro layer and
 * the five buttons every frame, even during a fade.
 */
package com.game.BMX_Boy.ui;

import android.view.MotionEvent;

import com.game.BMX_Boy.GameHost;
import com.game.BMX_Boy.engine.Screen;
import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.gameplay.HudNumbers;
import com.game.BMX_Boy.gameplay.MenuButton;
import com.game.BMX_Boy.gameplay.Config;
import com.game.BMX_Boy.gameplay.SoundControl;
import com.dalretec.gbd.Engine;
import com.dalretec.gbd.graphics.screen.ScreenHandler;
import com.dalretec.gbd.graphics.screen.Transition;

public final class MainMenuScreen implements Screen, ScreenHandler
{
    /**
     * Set when music is switched back on; the next update outside a fade stops and replays track
     * 0.
     */
    private boolean restartMusic;
    /**
     * True from the start of a fade until its completion callback; while true, no input is read.
     */
    private boolean transitioning;
    private MenuButton[] buttons;
    private ScreenManager screenManager;

    public MainMenuScreen(ScreenManager paramScreenManager)
    {
        // Buttons 0 and 1 are wide buttons in a column, and 2 to 4 are small squares in a row
        // below them. The state of buttons 2 and 3 is set to 2 when music or sound is off.
        this.buttons = new MenuButton[5];
        this.screenManager = paramScreenManager;
        for (int i = 0; i < 5; i++)
            this.buttons[i] = new MenuButton();
        this.transitioning = false;
        this.buttons[0].layer = 0;
        this.buttons[0].setFrames(495, 497, 495);
        this.buttons[0].setBounds(377, 105, 150, 48, 0, 0);
        this.buttons[1].layer = 0;
        this.buttons[1].setFrames(496, 497, 496);
        this.buttons[1].setBounds(377, 183, 150, 48, 0, 0);
        this.buttons[2].layer = 0;
        this.buttons[2].setFrames(498, 501, 502);
        this.buttons[2].setBounds(377, 276, 48, 48, 0, 0);
        this.buttons[3].layer = 0;
        this.buttons[3].setFrames(499, 501, 503);
        this.buttons[3].setBounds(432, 276, 48, 48, 0, 0);
        this.buttons[4].layer = 0;
        this.buttons[4].setFrames(500, 501, 500);
        this.buttons[4].setBounds(487, 276, 48, 48, 0, 0);
    }

    @Override
    public final void onFadeInDone()
    {
        this.transitioning = false;
    }

    @Override
    public final void update(float paramFloat)
    {
        // pressed keeps the last button found under a release; j is reused by the drawing loop at
        // the end.
        int pressed = -1;
        int j = 0;
        if (!this.transitioning)
        {
            if (this.restartMusic)
            {
                this.restartMusic = false;
                SoundControl.stopMusic();
                SoundControl.playMusic(0);
            }
            // While the intro layer is visible, it is updated before input is read.
            if (this.screenManager.gameScreen.intro.hudVisible)
                this.screenManager.gameScreen.intro.update();
            ScreenManager.keyHandler.update();
            ScreenManager.gestureHandler.update();
            int x;
            int y;
            int action;
            if (ScreenManager.gestureHandler.downPointer(0) != -1)
            {
                x = ScreenManager.gestureHandler.downX(0);
                y = ScreenManager.gestureHandler.downY(0);
                action = 0;
            }
            else if (ScreenManager.gestureHandler.movePointers[0] != -1)
            {
                x = ScreenManager.gestureHandler.moveX(0);
                y = ScreenManager.gestureHandler.moveY(0);
                action = 1;
            }
            else
            {
                action = -1;
                y = -1;
                x = -1;
            }
            // An up event overrides any down or move from the same frame.
            if (ScreenManager.gestureHandler.upPointer(0) != -1)
            {
                x = ScreenManager.gestureHandler.upX(0);
                y = ScreenManager.gestureHandler.upY(0);
                action = 2;
            }
            // A release over a button activates it even if the press began elsewhere. A down or
            // move lights the button under the finger and dims the rest.
            for (int i = 0; i < 5; i++)
            {
                if (action != 0 && action != 1)
                {
                    if (action == 2 && this.buttons[i].contains(x, y))
                    {
                        this.buttons[i].highlight = 0;
                        pressed = i;
                        com.MoreGames.API.d.b();
                    }
                }
                else if (this.buttons[i].contains(x, y))
                {
                    this.buttons[i].highlight = 1;
                    com.MoreGames.API.d.b();
                }
                else
                {
                    this.buttons[i].highlight = 0;
                }
            }
            if (pressed >= 0)
                Engine.audio.playSound(0, 1);
            // the second button skips the back-key check for this frame
            menuActions:
            {
                switch (pressed)
                {
                case 0:
                    // Fades out to black; onFadeOutDone performs the actual screen switch.
                    this.transitioning = true;
                    Engine.graphics.setScreen(this);
                    Engine.graphics.startTransition(Transition.FadeOutToBlack, 0.3F);
                    break;
                case 1:
                    GameHost.openMoreGames();
                    break menuActions;
                case 2:
                    // Toggles music. Re-enabling it defers the restart to the next update through
                    // restartMusic, while disabling it stops the music at once.
                    Engine.audio.setMusicEnabled(!Engine.audio.isMusicEnabled());
                    if (Engine.audio.isMusicEnabled())
                    {
                        this.buttons[2].state = 0;
                        this.restartMusic = true;
                        break;
                    }
                    this.buttons[2].state = 2;
                    SoundControl.stopMusic();
                    break;
                case 3:
                    Engine.audio.setSoundEnabled(!Engine.audio.isSoundEnabled());
                    if (Engine.audio.isSoundEnabled())
                    {
                        this.buttons[3].state = 0;
                        break;
                    }
                    this.buttons[3].state = 2;
                    break;
                case 4:
                    // Shows the intro layer, which update then updates and draws each frame.
                    this.screenManager.gameScreen.intro.hudVisible = true;
                    break;
                default:
                    break;
                }
                // Key code 4 ends the process from this menu.
                if ((ScreenManager.keyHandler.hasKey()) && (ScreenManager.keyHandler.keyCode() == 4))
                {
                    // The save is written and audio released before System.exit ends the process.
                    Config.save();
                    Engine.audio.release();
                    System.exit(0);
                }
            }
        }
        // Drawing runs even while transitioning, so the menu stays visible during fades; the
        // highlight frame is drawn over each lit button.
        if (this.screenManager.gameScreen.intro.hudVisible)
            this.screenManager.gameScreen.intro.draw();
        for (; j < 5; j++)
        {
            this.buttons[j].draw();
            if (this.buttons[j].highlight == 1)
                Engine.graphics.drawImage(this.buttons[j].frames[1], this.buttons[j].baseX + this.buttons[j].offsetX, this.buttons[j].baseY + this.buttons[j].offsetY, this.buttons[j].layer);
        }
    }

    @Override
    public final boolean onTouch(MotionEvent paramMotionEvent)
    {
        // Touch events go to the shared gesture handler, and update reads them on its next call.
        ScreenManager.gestureHandler.onTouchEvent(paramMotionEvent);
        return false;
    }

    @Override
    public final void onFadeOutDone()
    {
        this.transitioning = false;
        this.screenManager.overlay.open(0, HudNumbers.lastSelection);
        this.screenManager.setScreen(this.screenManager.overlay);
    }

    @Override
    public final void onActivate()
    {
    }

    /**
     * Prepares the menu for display: button states follow the current audio settings, highlights
     * are cleared and the ad banner is hidden.
     */
    public final void show()
    {
        SoundControl.playMusic(0);
        this.restartMusic = false;
        ScreenManager.gestureHandler.enabled = false;
        ScreenManager.keyHandler.update();
        // transitioning blocks input until onFadeInDone runs at the end of the fade-in.
        this.transitioning = true;
        Engine.graphics.setScreen(this);
        Engine.graphics.loadBackground("scr_menu_main.tex");
        Engine.graphics.startTransition(Transition.FadeInFromBlack, 0.3F);
        if (Engine.audio.isMusicEnabled())
            this.buttons[2].state = 0;
        else
            this.buttons[2].state = 2;
        if (Engine.audio.isSoundEnabled())
            this.buttons[3].state = 0;
        else
            this.buttons[3].state = 2;
        for (int i = 0; i < 5; i++)
            this.buttons[i].highlight = 0;
        if (GameHost.adBanner != null)
            GameHost.adBanner.setShown(false);
    }
}
