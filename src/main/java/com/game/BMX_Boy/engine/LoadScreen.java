package com.game.BMX_Boy.engine;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import com.game.BMX_Boy.gameplay.Config;
import com.game.BMX_Boy.gameplay.HudNumbers;
import com.game.BMX_Boy.gameplay.Music;
import com.game.BMX_Boy.gameplay.SaveData;
import com.game.BMX_Boy.level.StageLoader;
import com.dalretec.gbd.d_2;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Splash screen: shows the logo, reads the save file and loads resources, then fades out and
 * switches to the menu.
 */
public final class LoadScreen implements Screen, com.dalretec.gbd.graphics.d.d {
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
    public final void a() {
        // Runs once per load cycle; loadSaveData clears the flag again.
        if (!this.adsInitialized) {
            com.MoreGames.API.d.a((Activity) d_2.a);
            this.adsInitialized = true;
        }

        d_2.f.c("image/sprite.act");

        for(int i = 0; i <= 28; ++i) {
            d_2.f.a(i);
        }

        d_2.f.h();
        // The earlier state is saved and set back after the config load, so loading the sound
        // config leaves it unchanged.
        boolean soundState = d_2.e.c();
        d_2.e.b(true);
        d_2.e.b("audio/sound.cfg");
        d_2.e.b(soundState);
        this.loaded = true;
    }

    @Override
    public final void update(float delta) {
        // Stage scripts are parsed once, on the first update after resources finish loading.
        if (this.loaded && !this.stagesPreloaded) {
            StageLoader.loadAllStages();
            this.stagesPreloaded = true;
        }

        // The splash holds for at least 2 s of summed delta; clearing loaded afterwards starts the
        // fade only once.
        if (this.elapsed < 2.0F) {
            this.elapsed += delta;
        } else if (this.loaded) {
            d_2.f.a(this);
            d_2.f.a(com.dalretec.gbd.graphics.d.b.FadeOutToBlack, 0.5F);
            this.loaded = false;
        }

    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        return false;
    }

    // Moves on to the menu screen
    @Override
    public final void b() {
        this.screenManager.switchTo(1);
    }

    @Override
    public final void onActivate() {
    }

    /**
     * Save layout: one skipped int, 19 setting ints, 5 unlock ints, then 150 records of one int
     * and four booleans. That is 4 + 76 + 20 + 150 x 8 = 1300 bytes.
     */
    public final void loadSaveData() {
        d_2.h.a(d_2.c.a("font/font2.fnt"), d_2.c.a("font/font2.png"));
        this.loaded = false;
        this.elapsed = 0.0F;
        d_2.f.a(this);
        d_2.f.d("scr_logo.tex");
        d_2.f.a(com.dalretec.gbd.graphics.d.b.FadeInFromBlack, 0.5F);
        SaveFile saveFile = new SaveFile();
        if (saveFile.openForRead((Context) d_2.a, "Skateboard.ini")) {
            try {
                SaveFile.input.readInt();
                DataInputStream input = SaveFile.input;
                // Settings are stored from index 1 onwards
                int[] settings = new int[20];

                int i;
                for(i = 0; i < 19; ++i) {
                    settings[i + 1] = input.readInt();
                }

                d_2.e.a(settings[1] == 1);
                d_2.e.b(settings[2] == 1);
                Config.language = settings[3];
                Config.apply();
                HudNumbers.enabled = settings[4] == 1;
                HudNumbers.style = settings[5];
                HudNumbers.flipped = settings[6] == 1;

                // Negative unlocks clamp to 0. For entries 1 and 2, an entry still at 0 opens when
                // the one before exceeds 10, and a positive entry forces a non-positive
                // predecessor to 1.
                for(i = 0; i < 5; ++i) {
                    SaveData.unlocks[i] = input.readInt();
                    if (SaveData.unlocks[i] < 0) {
                        SaveData.unlocks[i] = 0;
                    }

                    if (i > 0 && i < 3) {
                        if (SaveData.unlocks[i] == 0 && SaveData.unlocks[i - 1] > 10) {
                            SaveData.unlocks[i] = 1;
                        } else if (SaveData.unlocks[i] > 0 && SaveData.unlocks[i - 1] <= 0) {
                            SaveData.unlocks[i - 1] = 1;
                        }
                    }
                }

                // The first entry is always at least 1, even when the stored value was 0 or
                // negative.
                if (SaveData.unlocks[0] <= 0) {
                    SaveData.unlocks[0] = 1;
                }

                for(i = 0; i < 150; ++i) {
                    SaveData.scores[i] = input.readInt();
                    SaveData.starred[i] = input.readBoolean();
                    SaveData.completed[i] = input.readBoolean();
                    SaveData.perfect[i] = input.readBoolean();
                    SaveData.timeBonus[i] = input.readBoolean();
                }

                SaveData.finishLoad();
            } catch (IOException e) {
                e.printStackTrace();
                SaveData.reset();
                Config.language = 3;
                Music.stop();
            }

            saveFile.closeInput();
        } else {
            SaveData.reset();
            Config.language = 3;
            Music.stop();
        }

        // Clears the cycle flags so ad setup and the stage preload run again after this load.
        this.loaded = false;
        this.elapsed = 0.0F;
        this.adsInitialized = false;
        this.stagesPreloaded = false;
    }
}
