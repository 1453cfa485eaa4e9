package com.game.BMX_Boy.gameplay;

import android.view.KeyEvent;

/**
 * Key input. onKeyDown (UI thread) records the key code of a new press (repeats are ignored);
 * update() (game tick) moves it into the snapshot, so hasKey() is true for one frame per press.
 */
public final class KeyHandler {
    private int pending = -1;
    private int current = -1;

    /** Takes this frame's snapshot and consumes the pending press. */
    public final synchronized void update() {
        current = pending;
        pending = -1;
    }

    public final boolean hasKey() {
        return current != -1;
    }

    /** The key code of this frame's press, or -1. */
    public final int keyCode() {
        return current;
    }

    /** Returns true for the back key, which the game handles itself. */
    public final synchronized boolean onKeyDown(KeyEvent e) {
        if (e.getRepeatCount() == 0) {
            pending = e.getKeyCode();
        }
        return e.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    public final boolean onKeyUp(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }
}
