package com.game.BMX_Boy.gameplay;

import com.dalretec.gbd.Engine;

/**
 * A small pool of one-shot frame animations (dust, pickup bursts, trophy sparkles). Each spawn
 * plays frameCount frames, each for ticksPerFrame calls of update(), then frees its slot. A spawn
 * into a full pool is dropped.
 */
public final class Sprite {
    private final int[][] frames;
    private final int[] x, y, layer, count, ticks, tick, index;

    public Sprite(int capacity) {
        this.frames = new int[capacity][];
        this.x = new int[capacity];
        this.y = new int[capacity];
        this.layer = new int[capacity];
        this.count = new int[capacity];
        this.ticks = new int[capacity];
        this.tick = new int[capacity];
        this.index = new int[capacity];
    }

    public final void clear() {
        for (int i = 0; i < this.frames.length; ++i) {
            this.frames[i] = null;
        }
    }

    public final void spawn(int[] frames, int x, int y, int layer, int frameCount, int ticksPerFrame) {
        if (frames == null || frames.length == 0 || frameCount <= 0) {
            return;
        }
        for (int i = 0; i < this.frames.length; ++i) {
            if (this.frames[i] == null) {
                this.frames[i] = frames;
                this.x[i] = x;
                this.y[i] = y;
                this.layer[i] = layer;
                this.count[i] = Math.min(frameCount, frames.length);
                this.ticks[i] = Math.max(ticksPerFrame, 1);
                this.tick[i] = 0;
                this.index[i] = 0;
                return;
            }
        }
    }

    /** One tick: advances every animation and frees those past their last frame. */
    public final void update() {
        for (int i = 0; i < this.frames.length; ++i) {
            if (this.frames[i] != null && ++this.tick[i] >= this.ticks[i]) {
                this.tick[i] = 0;
                if (++this.index[i] >= this.count[i]) {
                    this.frames[i] = null;
                }
            }
        }
    }

    /** Draws each animation at its spawn position plus (offX, offY). */
    public final void draw(int offX, int offY) {
        for (int i = 0; i < this.frames.length; ++i) {
            if (this.frames[i] != null) {
                Engine.graphics.drawImage(this.frames[i][this.index[i]], this.x[i] + offX, this.y[i] + offY, this.layer[i]);
            }
        }
    }
}
