package com.game.BMX_Boy.gameplay;

import com.dalretec.gbd.Engine;

import java.util.Random;

/**
 * Static helpers: the digit drawer, random numbers, 16.16 fixed-point trigonometry, and three
 * persisted flags (settings 4 to 6 of the save file).
 */
public final class HudNumbers {
    private static final Random RANDOM = new Random();

    /** The player accepted the rate prompt. */
    public static boolean rated;
    /** The last level started. */
    public static int lastSelection;
    /** The 135-trophy report has been sent. */
    public static boolean bonusReported;

    private HudNumbers() {
    }

    /**
     * Draws value right-aligned: the ones digit at x, each higher digit step px further left.
     * mode 0 always draws `digits` digits (zero-padded); mode 1 draws the significant digits only
     * (at least one, at most `digits`).
     */
    public static void drawNumber(int[] digitIds, int value, int x, int y, int step, int digits, int layer, int mode) {
        if (value < 0) {
            value = 0;
        }
        int count = digits;
        if (mode == 1) {
            count = 1;
            for (int v = value / 10; v > 0 && count < digits; v /= 10) {
                count++;
            }
        }
        for (int i = 0; i < count; i++) {
            Engine.graphics.drawImage(digitIds[value % 10], x - i * step, y, layer);
            value /= 10;
        }
    }

    /** Uniform in [0, n); 0 when n is not positive. */
    public static int random(int n) {
        return n > 0 ? RANDOM.nextInt(n) : 0;
    }

    /** a in degrees, 16.16; result 16.16. */
    public static int sin(int a) {
        return sinDeg(a / 65536f);
    }

    public static int cos(int a) {
        return cosDeg(a / 65536f);
    }

    /** deg in degrees; result 16.16. */
    public static int sinDeg(float deg) {
        return (int) (Math.sin(Math.toRadians(deg)) * 65536.0);
    }

    public static int cosDeg(float deg) {
        return (int) (Math.cos(Math.toRadians(deg)) * 65536.0);
    }

    /** Product of two 16.16 values. */
    public static int mulFixed(int a, int b) {
        return (int) (((long) a * b) >> 16);
    }
}
