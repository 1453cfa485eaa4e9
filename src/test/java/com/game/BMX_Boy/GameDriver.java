package com.game.BMX_Boy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dalretec.gbd.graphics.Graphics;
import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.gameplay.GameScreen;
import com.game.BMX_Boy.ui.TrackSelectScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Drives the real GameHost as a player would: taps and drags in the game's 534 x 320 coordinates,
 * the back key, waiting, screenshots and the name of the screen that is up.
 */
public final class GameDriver {
    public final ActivityController<GameHost> controller;
    public final GameHost host;

    /** Set when the game called System.exit, which the driver stops so the run goes on. */
    public static volatile boolean exitRequested;
    private static volatile boolean driving;
    /** The game last started in this test: a new one sends it to the background, as a phone would. */
    private static GameDriver current;

    @SuppressWarnings("removal")
    public GameDriver() {
        exitRequested = false;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                if (!driving) {
                    return;
                }
                exitRequested = true;
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        // The device's decoder would report the music's length; Robolectric's MediaPlayer needs it given.
        // It is given as ten minutes: at each end of a looping track Robolectric's player piles up
        // events that slow a long ride to a crawl.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        if (current != null && !current.host.isDestroyed()
                && current.host.getApplication() == RuntimeEnvironment.getApplication()) {
            current.controller.pause().stop();
        }
        controller = Robolectric.buildActivity(GameHost.class).setup();
        host = controller.get();
        current = this;
    }

    public ScreenManager screens() {
        return host.screenManager;
    }

    public void frames(int count) {
        driving = true;
        try {
            for (int i = 0; i < count; i++) {
                ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        } finally {
            driving = false;
        }
    }

    public void waitSeconds(double seconds) {
        frames((int) Math.ceil(seconds * 1000 / 16));
    }

    private View view() {
        return host.getGameView();
    }

    private void touch(int action, float x, float y) {
        View v = view();
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action,
                x * v.getWidth() / Graphics.WIDTH, y * v.getHeight() / Graphics.HEIGHT, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    public void press(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
    }

    public void release(int x, int y) {
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8f, y1 + (y2 - y1) * i / 8f);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(2);
    }

    public void back() {
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames(1);
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
    }

    /** Writes what the window shows (game view and banner) as a PNG. */
    public void shot(File file) throws IOException {
        View root = host.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The current screen, and the overlay on top of it where one is up. */
    public String screen() {
        if (exitRequested) {
            return "exited";
        }
        Object current = field(screens(), "currentScreen");
        if (current == null) {
            return "none";
        }
        String name = current.getClass().getSimpleName();
        if (current instanceof GameScreen) {
            GameScreen game = (GameScreen) current;
            String overlay = game.intro.hudVisible ? "help" : game.rider.active ? "pause menu"
                    : game.crash.active ? "unlock notice" : game.finish.visible ? "rate prompt"
                    : game.menu.active ? "result menu" : "riding";
            return name + " level " + game.levelIndex + " (" + overlay + ")";
        }
        if (current instanceof TrackSelectScreen) {
            return name + ((Integer) field(current, "mode") == 0 ? " (world picker)" : " (level picker)");
        }
        return name;
    }
}
