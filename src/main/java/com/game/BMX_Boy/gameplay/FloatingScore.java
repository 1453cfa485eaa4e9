package com.game.BMX_Boy.gameplay;

import com.dalretec.gbd.Engine;

/**
 * One trick-name label (frames 672-683) shown by the HUD. It appears above the rider's screen
 * position, rises and fades, and clears active when done (the HUD then awards 300 points).
 */
public final class FloatingScore {
    private static final float LIFE = 1.0F;
    private static final float FADE = 0.4F;
    private final GameScreen screen;
    public boolean active;
    private int imageId;
    private float x, y, time;

    public FloatingScore(GameScreen screen) {
        this.screen = screen;
    }

    public final void start(int imageId) {
        Player player = this.screen.player;
        Scroller world = this.screen.world;
        this.imageId = imageId;
        this.x = player.x - world.scrollX;
        this.y = player.y - world.scrollY - 80;
        this.time = 0.0F;
        this.active = true;
    }

    public final void update(float dt) {
        this.time += dt;
        this.y -= 50.0F * dt;
        if (this.time >= LIFE) {
            this.active = false;
        }
    }

    public final void draw() {
        float alpha = this.time < LIFE - FADE ? 1.0F : (LIFE - this.time) / FADE;
        if (alpha < 0.0F) {
            alpha = 0.0F;
        }
        Engine.graphics.drawImage(this.imageId, this.x, this.y, 5, alpha, 1.0F, 1.0F, 0.0F);
    }

    public final void reset() {
        this.active = false;
    }
}
