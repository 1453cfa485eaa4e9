package com.game.BMX_Boy.gameplay;

import com.dalretec.gbd.Engine;
import com.game.BMX_Boy.engine.SaveFile;
import com.game.BMX_Boy.level.BmxRider;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Continues (settings[3] of the save file), the writer of the save file Skateboard.ini, and the
 * continue token: one coin per level becomes a token, and picking it up shows a rising token.
 */
public final class Config {
    private static final int TOKEN_FRAME = 455;
    private static final int[] DIGITS = {621, 622, 623, 624, 625, 626, 627, 628, 629, 630};
    private static final float EFFECT_TIME = 1.0f;

    /** Continues left; 3 on a fresh save. */
    public static int continues = 3;

    private static boolean effectActive;
    private static float effectTime;
    private static int effectX, effectY;

    private Config() {
    }

    /** Normalizes continues after the save file set it. */
    public static void apply() {
        if (continues < 0) {
            continues = 0;
        }
        if (continues > 99) {
            continues = 99;
        }
    }

    /**
     * Writes Skateboard.ini in the layout LoadScreen.loadSaveData reads (1300 bytes, big-endian):
     * a header int, settings[1..19], worldProgress[0..4], then 150 records of best score, bonusOne,
     * levelCleared, bonusTwo, bonusThree.
     */
    public static void save() {
        SaveFile file = new SaveFile();
        if (Engine.context == null || !file.openForWrite(Engine.context, "Skateboard.ini")) {
            return;
        }
        DataOutputStream out = file.output;
        try {
            out.writeInt(1);
            out.writeInt(Engine.audio.isMusicEnabled() ? 1 : 0);
            out.writeInt(Engine.audio.isSoundEnabled() ? 1 : 0);
            out.writeInt(continues);
            out.writeInt(HudNumbers.rated ? 1 : 0);
            out.writeInt(HudNumbers.lastSelection);
            out.writeInt(HudNumbers.bonusReported ? 1 : 0);
            for (int i = 7; i <= 19; i++) {
                out.writeInt(0);
            }
            for (int w = 0; w < 5; w++) {
                out.writeInt(SaveData.worldProgress[w]);
            }
            for (int i = 0; i < 150; i++) {
                out.writeInt(SaveData.bestScores[i]);
                out.writeBoolean(SaveData.bonusOne[i]);
                out.writeBoolean(SaveData.levelCleared[i]);
                out.writeBoolean(SaveData.bonusTwo[i]);
                out.writeBoolean(SaveData.bonusThree[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        file.closeOutput();
    }

    /** Starts the pickup effect at a screen position. */
    public static void showPickupEffect(int sx, int sy) {
        effectActive = true;
        effectTime = 0f;
        effectX = sx;
        effectY = sy;
    }

    public static void update(float dt) {
        if (effectActive) {
            effectTime += dt;
            if (effectTime >= EFFECT_TIME) {
                effectActive = false;
            }
        }
    }

    /** The token rises 40 px, grows and fades out over one second. */
    public static void draw() {
        if (effectActive) {
            float t = effectTime / EFFECT_TIME;
            Engine.graphics.drawImage(TOKEN_FRAME, effectX, effectY - 40f * t, 5, 1f - t, 1f + t, 1f + t, 0f);
        }
    }

    /** Clears the pickup effect; continues stay. */
    public static void reset() {
        effectActive = false;
        effectTime = 0f;
    }

    /** The token with the number of continues to its right. */
    public static void drawContinues(int x, int y) {
        Engine.graphics.drawImage(TOKEN_FRAME, x, y, 5);
        HudNumbers.drawNumber(DIGITS, continues, x + 44, y, 12, 2, 5, 1);
    }

    /** Turns one randomly picked coin (state 3) into a continue token, unless the level has one. */
    public static void setObstacles(ObstacleList list) {
        int coins = 0;
        for (int i = 0; i < list.count; i++) {
            BmxRider item = list.items[i];
            if (item.state == 4) {
                return;
            }
            if (item.state == 3) {
                coins++;
            }
        }
        if (coins == 0) {
            return;
        }
        int pick = HudNumbers.random(coins);
        for (int i = 0; i < list.count; i++) {
            BmxRider item = list.items[i];
            if (item.state == 3 && pick-- == 0) {
                item.enterSwingState();
                return;
            }
        }
    }
}
