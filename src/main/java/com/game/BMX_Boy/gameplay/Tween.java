package com.game.BMX_Boy.gameplay;

/**
 * The checkpoint "wheel pop" label (frame 666). GameScreen starts it and Rider animates and draws
 * it in screen space: height is the alpha, scale the size, angle the sweep of the pop (0..π) and
 * step the stage (0 pop, 1 fade).
 */
public final class Tween {
    public boolean active;
    public float x, y, height, scale, angle;
    public int step;

    public final void reset() {
        this.active = false;
        this.step = 0;
        this.angle = 0.0F;
    }
}
