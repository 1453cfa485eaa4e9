package com.game.BMX_Boy.gameplay;

import com.dalretec.gbd.Engine;

/**
 * A rectangular button: three frames (normal, pressed, alternate), a hit box and a draw offset.
 * Menus use state/highlight/pressState; the in-game jump and slide buttons also use pointerId and
 * the one-frame `pressed` latch.
 */
public final class MenuButton {
    /** [0] normal, [1] pressed or overlay, [2] alternate (toggle off); -1 = none. */
    public int[] frames = {-1, -1, -1};
    public int layer;
    /** Top-left of the hit box. */
    public int baseX, baseY;
    public int width, height;
    /** Draw offset only; the hit box ignores it. */
    public int offsetX, offsetY;
    /** Index into frames for draw(): -1 hidden or disabled, 0 normal, 1 pressed, 2 alternate. */
    public int state;
    /** 1 while a finger is over the button. */
    public int highlight;
    /** 0 idle, 1 armed, 2 clicked (the caller resets it to 0). */
    public int pressState;
    /** Pointer slot holding the button, -1 for none. */
    public int pointerId = -1;
    /** Set by press(), cleared by consume() or reset(): a press not yet acted on. */
    public boolean pressed;

    /** Sets the frames and clears state, highlight and pressState; layer and bounds stay. */
    public final void setFrames(int normal, int down, int alternate) {
        frames[0] = normal;
        frames[1] = down;
        frames[2] = alternate;
        state = 0;
        highlight = 0;
        pressState = 0;
    }

    /** Sets the geometry only. */
    public final void setBounds(int x, int y, int w, int h, int offX, int offY) {
        baseX = x;
        baseY = y;
        width = w;
        height = h;
        offsetX = offX;
        offsetY = offY;
    }

    public final boolean contains(int px, int py) {
        return px >= baseX && px < baseX + width && py >= baseY && py < baseY + height;
    }

    /** Draws frames[state] at the base plus the draw offset; nothing when hidden or unset. */
    public final void draw() {
        if (state >= 0 && state < frames.length && frames[state] != -1) {
            Engine.graphics.drawImage(frames[state], baseX + offsetX, baseY + offsetY, layer);
        }
    }

    /**
     * Self-contained click handling. action: -1 none, 0 down, 1 move, 2 up. Down or move inside
     * arms the button and shows the pressed frame; an up inside clicks it (pressState 2), even
     * without a down first, since a tap within one frame arrives as a lone up.
     */
    public final int handleTouch(int action, int tx, int ty) {
        if (state == -1) {
            return 0;
        }
        if (action == 0 || action == 1) {
            if (contains(tx, ty)) {
                state = 1;
                highlight = 1;
                pressState = 1;
            } else {
                state = 0;
                highlight = 0;
                pressState = 0;
            }
        } else if (action == 2) {
            pressState = contains(tx, ty) ? 2 : 0;
            state = 0;
            highlight = 0;
        }
        return pressState;
    }

    public final void press() {
        pressed = true;
    }

    public final void consume() {
        pressed = false;
    }

    /** End-of-frame clear of the press latch; state and pointerId persist while held. */
    public final void reset() {
        pressed = false;
    }

    /** Per-frame tick before input is polled. A held button does not repeat, so nothing to do. */
    public final void update(float dt) {
    }
}
