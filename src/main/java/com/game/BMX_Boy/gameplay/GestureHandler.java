package com.game.BMX_Boy.gameplay;

import android.view.MotionEvent;

/**
 * Touch input for up to 4 pointers (slot = MotionEvent pointer id; ids 4 and up are ignored).
 * onTouchEvent (UI thread) records events into a pending buffer; update() (game tick) copies it
 * into the snapshot the getters read and empties it, so a second update() in the same frame sees
 * no downs, moves or ups. A down and an up of the same finger between two updates are both
 * reported. A finger held still reports nothing new: an overlay that takes the first update() of a
 * frame (the help screen) thereby keeps a finger held on it from reaching the buttons under it.
 * Coordinates are taken as given: the view already maps touches onto the logical 534 x 320 screen.
 */
public final class GestureHandler {
    private static final int SLOTS = 4;

    /**
     * false drops pending events and held fingers, and ignores the rest of the current gesture;
     * the next ACTION_DOWN sets it true again.
     */
    public volatile boolean enabled = true;

    /** movePointers[i] == i when finger i moved since the last update and is still down, else -1. */
    public final int[] movePointers = {-1, -1, -1, -1};

    private final int[] downIds = {-1, -1, -1, -1};
    private final int[] upIds = {-1, -1, -1, -1};
    private final int[] downXs = new int[SLOTS], downYs = new int[SLOTS];
    private final int[] moveXs = new int[SLOTS], moveYs = new int[SLOTS];
    private final int[] upXs = new int[SLOTS], upYs = new int[SLOTS];

    // Pending side, guarded by this.
    private final boolean[] pendDown = new boolean[SLOTS], pendUp = new boolean[SLOTS];
    private final boolean[] held = new boolean[SLOTS], pendMove = new boolean[SLOTS];
    private final int[] pDownX = new int[SLOTS], pDownY = new int[SLOTS];
    private final int[] curX = new int[SLOTS], curY = new int[SLOTS];
    private final int[] pUpX = new int[SLOTS], pUpY = new int[SLOTS];

    /** Takes this frame's snapshot and consumes the pending events. */
    public final synchronized void update() {
        if (!enabled) {
            clearPending();
        }
        for (int i = 0; i < SLOTS; i++) {
            downIds[i] = pendDown[i] ? i : -1;
            downXs[i] = pDownX[i];
            downYs[i] = pDownY[i];
            movePointers[i] = held[i] && pendMove[i] ? i : -1;
            moveXs[i] = curX[i];
            moveYs[i] = curY[i];
            upIds[i] = pendUp[i] ? i : -1;
            upXs[i] = pUpX[i];
            upYs[i] = pUpY[i];
            pendDown[i] = false;
            pendUp[i] = false;
            pendMove[i] = false;
        }
    }

    public final synchronized void onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (!enabled) {
            if (action != MotionEvent.ACTION_DOWN) {
                return;
            }
            clearPending();
            enabled = true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int idx = e.getActionIndex();
                int id = e.getPointerId(idx);
                if (id < SLOTS) {
                    int x = (int) e.getX(idx), y = (int) e.getY(idx);
                    pendDown[id] = true;
                    held[id] = true;
                    pDownX[id] = curX[id] = x;
                    pDownY[id] = curY[id] = y;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                for (int idx = 0; idx < e.getPointerCount(); idx++) {
                    int id = e.getPointerId(idx);
                    if (id < SLOTS && held[id]) {
                        curX[id] = (int) e.getX(idx);
                        curY[id] = (int) e.getY(idx);
                        pendMove[id] = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                int idx = e.getActionIndex();
                int id = e.getPointerId(idx);
                if (id < SLOTS && held[id]) {
                    release(id, (int) e.getX(idx), (int) e.getY(idx));
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                for (int id = 0; id < SLOTS; id++) {
                    if (held[id]) {
                        release(id, curX[id], curY[id]);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void release(int id, int x, int y) {
        held[id] = false;
        pendUp[id] = true;
        pUpX[id] = x;
        pUpY[id] = y;
    }

    private void clearPending() {
        for (int i = 0; i < SLOTS; i++) {
            pendDown[i] = false;
            pendUp[i] = false;
            pendMove[i] = false;
            held[i] = false;
        }
    }

    public final int downPointer(int i) {
        return downIds[i];
    }

    public final int downX(int i) {
        return downXs[i];
    }

    public final int downY(int i) {
        return downYs[i];
    }

    public final int moveX(int i) {
        return moveXs[i];
    }

    public final int moveY(int i) {
        return moveYs[i];
    }

    public final int upPointer(int i) {
        return upIds[i];
    }

    public final int upX(int i) {
        return upXs[i];
    }

    public final int upY(int i) {
        return upYs[i];
    }
}
