/*
 * Tests the Graphics layer by drawing frames into bitmaps and by stepping its fade clock by hand.
 * The first test checks that menu frames render and that a fade darkens them. The second checks
 * that each Transition reports its end to the ScreenHandler once and leaves fadeAlpha at the right
 * value. The third checks that images on higher layers cover lower ones, and that on the same
 * layer the later draw covers the earlier. render draws the current frame onto a fresh
 * Graphics.WIDTH by Graphics.HEIGHT bitmap, so pixels are sampled in game coordinates.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dalretec.gbd.Engine;
import com.dalretec.gbd.graphics.Graphics;
import com.dalretec.gbd.graphics.screen.ScreenHandler;
import com.dalretec.gbd.graphics.screen.Transition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
    /** Counts the fade ends; onFadeOut runs inside onFadeOutDone(). */
    private static final class Listener implements ScreenHandler {
        int fadeIns, fadeOuts;
        /**
         * Does nothing by default; a test replaces it to chain a new fade from inside the
         * fade-out's end callback.
         */
        Runnable onFadeOut = () -> { };

        @Override
        public void onFadeInDone() {
            fadeIns++;
        }

        @Override
        public void onFadeOutDone() {
            fadeOuts++;
            onFadeOut.run();
        }
    }

    private static Bitmap render(Graphics g) {
        Bitmap bitmap = Bitmap.createBitmap(Graphics.WIDTH, Graphics.HEIGHT, Bitmap.Config.ARGB_8888);
        g.render(new Canvas(bitmap), Graphics.WIDTH, Graphics.HEIGHT);
        return bitmap;
    }

    @Test
    public void menuFramesAreDrawnAndTheFadeDarkensThem() {
        GameDriver game = new GameDriver();
        game.waitSeconds(4);
        // A point inside the PLAY button; the background sample at (20, 20) must differ from it.
        int play = render(Engine.graphics).getPixel(382, 129); // inside PLAY, left of its word
        int background = render(Engine.graphics).getPixel(20, 20);
        assertNotEquals(background, play);
        assertTrue("PLAY is blue", Color.blue(play) > 150 && Color.red(play) < 100);
        game.tap(452, 129);
        // Eight frames into the fade after the PLAY tap, blue must have dropped but not reached
        // zero.
        game.frames(8);
        int fading = render(Engine.graphics).getPixel(382, 129);
        assertTrue(Color.blue(fading) < Color.blue(play) && Color.blue(fading) > 0);
    }

    @Test
    public void fadesCallTheirListenerOnceAtTheirEnd() {
        Graphics g = new Graphics();
        Listener l = new Listener();
        g.setScreen(l);
        g.startTransition(Transition.FadeInFromBlack, 0.3f);
        // A 0.3 s fade in from black after 0.2 s leaves alpha at 1 - 0.2 / 0.3 = 1/3, with no
        // callback yet.
        g.endFrame(0.2f);
        assertEquals(0, l.fadeIns);
        assertEquals(1 / 3f, g.fadeAlpha(), 0.01f);
        g.endFrame(0.2f);
        g.endFrame(0.2f);
        assertEquals(1, l.fadeIns);
        assertEquals(0, l.fadeOuts);
        assertEquals(0, g.fadeAlpha(), 0);

        // A fade-out end that starts the next fade keeps the screen black until it runs.
        l.onFadeOut = () -> g.startTransition(Transition.FadeInFromBlack, 0.5f);
        g.startTransition(Transition.FadeOutToBlack, 0.3f);
        // The 0.31 s frame passes the fade's end; because the callback starts a 0.5 s fade in,
        // alpha stays at 1, with the screen still black.
        g.endFrame(0.31f);
        g.endFrame(0f);
        assertEquals(1, l.fadeOuts);
        assertEquals(1, g.fadeAlpha(), 0);
        // One that starts none clears the overlay rather than leave the screen black.
        l.onFadeOut = () -> { };
        g.startTransition(Transition.FadeOutToBlack, 0.3f);
        // A single 0.4 s frame ends this fade, and with no new fade started the overlay clears to
        // 0.
        g.endFrame(0.4f);
        assertEquals(2, l.fadeOuts);
        assertEquals(0, g.fadeAlpha(), 0);
    }

    @Test
    public void higherLayersAndLaterDrawsAreOnTop() {
        // Booting the game loads the frame table and image pages that these image ids draw from.
        new GameDriver().waitSeconds(4); // loads the frame table and pages
        Graphics g = Engine.graphics;
        g.beginFrame();
        // At x = 100 PLAY on layer 5 overlaps the page on layer 0; at x = 300 both are on layer 4,
        // so only draw order decides which is on top.
        g.drawImage(495, 100, 100, 5);   // PLAY, blue, on top
        g.drawImage(509, 50, 50, 0);     // WORLD 1 page, green, under it
        g.drawImage(509, 300, 50, 4);
        g.drawImage(495, 300, 100, 4);   // same layer: the later draw is on top
        g.endFrame(0);
        Bitmap shot = render(g);
        // Both samples must show PLAY's blue: once because of its higher layer, and once because
        // it was drawn later.
        for (int x : new int[] {105, 305}) {
            int c = shot.getPixel(x, 124);
            assertTrue(Integer.toHexString(c), Color.blue(c) > 150 && Color.green(c) < 120);
        }
        // Below PLAY the page is uncovered, so green must win over blue.
        int page = shot.getPixel(105, 160);
        assertTrue(Integer.toHexString(page), Color.green(page) > Color.blue(page));
    }
}
