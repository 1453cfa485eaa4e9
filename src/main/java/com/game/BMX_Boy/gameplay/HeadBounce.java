package com.game.BMX_Boy.gameplay;

/**
 * The result banner at the centre of the screen: frame 684 (phase 0, run lost) or 685 (phase 1,
 * level won). It pops in, holds and fades out; Rider animates and draws it, and GameScreen waits
 * for active to turn false before opening the result menu.
 */
public final class HeadBounce {
    public boolean active;
    public int phase, step;
    public float timer, scale, alpha;

    public final void reset() {
        this.active = false;
        this.phase = 0;
        this.step = 0;
        this.timer = 0.0F;
        this.scale = 0.0F;
        this.alpha = 1.0F;
    }

    public final void show(boolean won) {
        this.reset();
        this.active = true;
        this.phase = won ? 1 : 0;
    }

    public final void endSequence() {
        this.active = false;
    }
}
