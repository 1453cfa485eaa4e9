/*
 * Runs the start-up screen. ScreenManager.switchTo(0) calls loadSaveData, which loads the font,
 * shows the logo with a fade-in and reads the save file into Config, HudNumbers and SaveData, or
 * resets them when reading fails. When the fade-in ends, onFadeInDone loads the sprites, 29
 * graphics pages and the sound bank, then sets loaded. update then preloads every stage once,
 * waits until at least 2 seconds of update time have passed and starts a fade-out. When the
 * fade-out ends, the screen switches to screen 1.
 */
package com.game.BMX_Boy.engine;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import com.game.BMX_Boy.gameplay.Config;
import com.game.BMX_Boy.gameplay.HudNumbers;
import com.game.BMX_Boy.gameplay.SaveData;
import com.game.BMX_Boy.level.StageLoader;
import com.dalretec.gbd.Engine;
import com.dalretec.gbd.graphics.screen.ScreenHandler;
import com.dalretec.gbd.graphics.screen.Transition;

import java.io.DataInputStream;
import java.io.IOException;

public final class LoadScreen implements Screen, ScreenHandler {
    private ScreenManager screenManager;
    private boolean loaded;
    private float elapsed;
    private boolean adsInitialized;
    private boolean stagesPreloaded;

    LoadScreen(ScreenManager sm) {
        this.screenManager = sm;
        this.loaded = false;
        this.elapsed = 0.0F;
        this.adsInitialized = false;
        this.stagesPreloaded = false;
    }

    // Loads sprites and sounds
    @Override
    public final void onFadeInDone() {
        // loadSaveData clears adsInitialized at its end, so this setup runs again after each call
        // to it.
        if (!this.adsInitialized) {
            com.MoreGames.API.d.a((Activity) Engine.context);
            this.adsInitialized = true;
        }

        Engine.graphics.loadSprites("image/sprite.act");

        // Loads pages 0 through 28 inclusive, 29 pages in all, before finishLoading.
        for(int i = 0; i <= 28; ++i) {
            Engine.graphics.loadPage(i);
        }

        Engine.graphics.finishLoading();
        boolean soundState = Engine.audio.isSoundEnabled();
        // Sound is switched on only while the bank loads, and the player's setting is put back
        // afterwards.
        Engine.audio.setSoundEnabled(true);
        Engine.audio.loadBank("audio/sound.cfg");
        Engine.audio.setSoundEnabled(soundState);
        this.loaded = true;
    }

    @Override
    public final void update(float delta) {
        // Runs on the first update after onFadeInDone and before the fade-out check below, so the
        // stages are in StageTable before the screen can leave.
        if (this.loaded && !this.stagesPreloaded) {
            StageLoader.loadAllStages();
            this.stagesPreloaded = true;
        }

        // elapsed stops growing at 2, so while loaded is still false the screen just waits.
        // Clearing loaded once the fade-out starts keeps it from starting twice.
        if (this.elapsed < 2.0F) {
            this.elapsed += delta;
        } else if (this.loaded) {
            Engine.graphics.setScreen(this);
            Engine.graphics.startTransition(Transition.FadeOutToBlack, 0.5F);
            this.loaded = false;
        }

    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        return false;
    }

    // Moves on to the menu screen
    @Override
    public final void onFadeOutDone() {
        this.screenManager.switchTo(1);
    }

    @Override
    public final void onActivate() {
    }

    public final void loadSaveData() {
        Engine.font.load(Engine.files.get("font/font2.fnt"), Engine.files.get("font/font2.png"));
        this.loaded = false;
        this.elapsed = 0.0F;
        Engine.graphics.setScreen(this);
        Engine.graphics.loadBackground("scr_logo.tex");
        Engine.graphics.startTransition(Transition.FadeInFromBlack, 0.5F);
        SaveFile saveFile = new SaveFile();
        // openForRead stores the stream in the static SaveFile.input, which is why the reads go
        // through that field. It returns false only when the file is missing.
        if (saveFile.openForRead((Context) Engine.context, "Skateboard.ini")) {
            try {
                // The first int of the file is read and dropped. Of the 19 settings that follow,
                // only settings 1 to 6 are applied.
                SaveFile.input.readInt();
                DataInputStream input = SaveFile.input;
                // Settings are stored from index 1 onwards
                int[] settings = new int[20];

                int i;
                for(i = 0; i < 19; ++i) {
                    settings[i + 1] = input.readInt();
                }

                Engine.audio.setMusicEnabled(settings[1] == 1);
                Engine.audio.setSoundEnabled(settings[2] == 1);
                Config.continues = settings[3];
                Config.apply();
                HudNumbers.rated = settings[4] == 1;
                HudNumbers.lastSelection = settings[5];
                HudNumbers.bonusReported = settings[6] == 1;

                // Negative progress is raised to 0, then worlds 1 and 2 are matched to the world
                // before them. Stored 12, 0 makes world 1 equal 1, and stored 0, 5 makes world 0
                // equal 1.
                for(i = 0; i < 5; ++i) {
                    SaveData.worldProgress[i] = input.readInt();
                    if (SaveData.worldProgress[i] < 0) {
                        SaveData.worldProgress[i] = 0;
                    }

                    if (i > 0 && i < 3) {
                        if (SaveData.worldProgress[i] == 0 && SaveData.worldProgress[i - 1] > 10) {
                            SaveData.worldProgress[i] = 1;
                        } else if (SaveData.worldProgress[i] > 0 && SaveData.worldProgress[i - 1] <= 0) {
                            SaveData.worldProgress[i - 1] = 1;
                        }
                    }
                }

                // World 0 ends at 1 or more, whatever was stored.
                if (SaveData.worldProgress[0] <= 0) {
                    SaveData.worldProgress[0] = 1;
                }

                // Each of the 150 records is an int score followed by four booleans, read in this
                // fixed order.
                for(i = 0; i < 150; ++i) {
                    SaveData.bestScores[i] = input.readInt();
                    SaveData.bonusOne[i] = input.readBoolean();
                    SaveData.levelCleared[i] = input.readBoolean();
                    SaveData.bonusTwo[i] = input.readBoolean();
                    SaveData.bonusThree[i] = input.readBoolean();
                }

                SaveData.finishLoad();
            } catch (IOException e) {
                e.printStackTrace();
                SaveData.reset();
                Config.continues = 3;
                Config.save();
            }

            saveFile.closeInput();
        } else {
            SaveData.reset();
            Config.continues = 3;
            Config.save();
        }

        // Clears the flags so the coming fade-in and update start from the beginning.
        this.loaded = false;
        this.elapsed = 0.0F;
        this.adsInitialized = false;
        this.stagesPreloaded = false;
    }
}
