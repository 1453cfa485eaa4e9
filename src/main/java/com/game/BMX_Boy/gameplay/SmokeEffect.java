package com.game.BMX_Boy.gameplay;

/**
 * A screen-space effect layer, updated and drawn by Rider and drawn again in the HUD pass
 * (Scroller.effects). No code spawns anything into it, so it holds nothing and draws nothing.
 */
public final class SmokeEffect {
    public final void reset() {
    }

    public final void update(float dt) {
    }

    public final void draw() {
    }
}
