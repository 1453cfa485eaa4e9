/*
 * Checks the input layer one frame at a time. GestureHandler collects MotionEvents between calls
 * to update, and each update reports them in per-pointer down, move and up slots, with -1 meaning
 * nothing. KeyHandler does the same for key presses. MenuButton maps a touch code and point to a
 * result. The last test sends a real tap through the game view.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.game.BMX_Boy.gameplay.GestureHandler;
import com.game.BMX_Boy.gameplay.KeyHandler;
import com.game.BMX_Boy.gameplay.MenuButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The per-frame input snapshot rules the menus and the game rest on. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
    /**
     * Builds a single-pointer event with pointer id 0 at (x, y); down time, event time and meta
     * state are all zero.
     */
    private static MotionEvent event(int action, int x, int y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** A second finger (pointer id 1) going down or up, with finger 0 at (10,10). */
    private static MotionEvent second(int action, int x, int y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = coords[0].y = 10;
        coords[1].x = x;
        coords[1].y = y;
        // Putting pointer index 1 into the action bits makes POINTER_DOWN and POINTER_UP refer to
        // the second finger; the event always carries both pointers.
        return MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Down, move and up all arrive before one update. That update reports pointer 0's down and its
     * up at the last x (9), with no move. The next update shows -1 again.
     */
    @Test
    public void tapWithinOneFrameReportsDownAndUpOnceThenIsConsumed() {
        GestureHandler g = new GestureHandler();
        g.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 6));
        g.onTouchEvent(event(MotionEvent.ACTION_MOVE, 7, 8));
        g.onTouchEvent(event(MotionEvent.ACTION_UP, 9, 10));
        g.update();
        assertEquals(0, g.downPointer(0));
        assertEquals(0, g.upPointer(0));
        assertEquals(9, g.upX(0));
        assertEquals(-1, g.movePointers[0]);
        g.update();
        assertEquals(-1, g.downPointer(0));
        assertEquals(-1, g.upPointer(0));
    }

    /**
     * Finger 1 goes down while finger 0 holds, and a MOVE of both fingers fills each finger's move
     * slot. POINTER_UP of finger 1 followed by CANCEL reports finger 1 up at x 310 and finger 0 up
     * as well.
     */
    @Test
    public void heldFingersAreTrackedPerPointerAndCancelReleasesThem() {
        GestureHandler g = new GestureHandler();
        g.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        g.onTouchEvent(second(MotionEvent.ACTION_POINTER_DOWN, 300, 200));
        g.update();
        assertEquals(1, g.downPointer(1));
        // Held still: nothing new. Moved: both fingers of the MOVE event report their place.
        g.update();
        assertEquals(-1, g.downPointer(1));
        assertEquals(-1, g.movePointers[1]);
        g.onTouchEvent(second(MotionEvent.ACTION_MOVE, 305, 205));
        g.update();
        assertEquals(1, g.movePointers[1]);
        assertEquals(205, g.moveY(1));
        assertEquals(0, g.movePointers[0]);
        g.onTouchEvent(second(MotionEvent.ACTION_POINTER_UP, 310, 190));
        g.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 0, 0));
        g.update();
        assertEquals(1, g.upPointer(1));
        assertEquals(310, g.upX(1));
        assertEquals(0, g.upPointer(0));
        assertEquals(-1, g.movePointers[0]);
    }

    /**
     * Clearing enabled mid-gesture hides both the pending down and the following up; the next DOWN
     * turns enabled back on and is reported.
     */
    @Test
    public void disablingDropsTheGestureUntilTheNextDown() {
        GestureHandler g = new GestureHandler();
        g.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
        g.enabled = false;
        g.onTouchEvent(event(MotionEvent.ACTION_UP, 1, 1));
        g.update();
        assertEquals(-1, g.downPointer(0));
        assertEquals(-1, g.upPointer(0));
        assertEquals(-1, g.movePointers[0]);
        g.onTouchEvent(event(MotionEvent.ACTION_DOWN, 2, 2));
        g.update();
        assertTrue(g.enabled);
        assertEquals(0, g.downPointer(0));
    }

    /**
     * onKeyDown returns true for BACK but false for volume up. A repeat adds no press, so BACK
     * shows for one frame even though repeats keep arriving.
     */
    @Test
    public void backIsReportedOncePerPressForOneFrame() {
        KeyHandler k = new KeyHandler();
        assertTrue(k.onKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Auto-repeats while held are not new presses.
        KeyEvent repeat = KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0, 1);
        k.onKeyDown(repeat);
        k.update();
        assertTrue(k.hasKey());
        assertEquals(KeyEvent.KEYCODE_BACK, k.keyCode());
        k.onKeyDown(repeat);
        k.update();
        assertFalse(k.hasKey());
        assertFalse(k.onKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void buttonClicksOnALoneUpInsideButNotWhenDraggedOff() {
        MenuButton b = new MenuButton();
        b.setBounds(100, 100, 50, 50, 0, 0);
        assertEquals(2, b.handleTouch(2, 120, 120));
        b.handleTouch(0, 120, 120);
        assertEquals(0, b.handleTouch(2, 200, 120));
    }

    /**
     * Coordinates are scaled from a 534 by 320 layout to view pixels. Down and up are sent before
     * any frame, so the menu must act on a gesture that starts and ends within one update.
     */
    @Test
    public void oneFrameTapOnTheMainMenuOpensHelp() {
        GameDriver game = new GameDriver();
        game.waitSeconds(4);
        View view = game.host.getGameView();
        float sx = view.getWidth() / 534f, sy = view.getHeight() / 320f;
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, (int) (511 * sx), (int) (300 * sy)));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, (int) (511 * sx), (int) (300 * sy)));
        game.frames(2);
        assertTrue(game.screens().gameScreen.intro.hudVisible);
    }
}
