package com.game.BMX_Boy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalretec.gbd.Engine;
import com.dalretec.gbd.audio.SoundManager;
import com.dalretec.gbd.files.GameFiles;
import com.dalretec.gbd.graphics.BitmapFont;
import com.dalretec.gbd.graphics.Graphics;
import com.dalretec.gbd.utils.FrameClock;
import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.gameplay.SoundControl;

/**
 * The launcher Activity: sets up the engine, lays out the game view under the ad banner, runs the
 * frame loop on the main thread and forwards touches, keys and the lifecycle to the ScreenManager.
 */
public final class GameHost extends Activity {
    /** Frame period of the loop, milliseconds. */
    public static final long FRAME_MS = 16;

    /** The ad banner controller; set before any screen is built. */
    public static AdBanner adBanner;

    public ScreenManager screenManager;
    private GameView view;
    private final Handler loop = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean started;
    private boolean paused;
    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                frame();
                loop.postDelayed(this, FRAME_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Engine.context = this;
        Engine.files = new GameFiles(getAssets());
        Engine.audio = new SoundManager();
        Engine.audio.init();
        // The new audio engine plays no track yet.
        SoundControl.stopMusic();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Engine.graphics = new Graphics();
        Engine.font = new BitmapFont();
        FrameClock.reset();

        RelativeLayout root = new RelativeLayout(this);
        this.view = new GameView(this);
        root.addView(this.view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The screens built by ScreenManager's field initialisers use the banner.
        adBanner = new AdBanner(this);
        root.addView(adBanner.view, adBanner.defaultLayout);
        setContentView(root);

        this.screenManager = new ScreenManager();
        this.screenManager.startGame();
        this.started = true;
    }

    /** One frame: sample the clock, update the current screen, end the frame and redraw. */
    public final void frame() {
        FrameClock.frame();
        Engine.graphics.beginFrame();
        this.screenManager.tick();
        Engine.graphics.endFrame();
        this.view.invalidate();
    }

    public final GameView getGameView() {
        return this.view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Engine.audio.resumeMusic();
        Engine.audio.resumeSounds();
        // Restores the banner state the pause saved; the first resume has nothing to restore.
        if (this.paused) {
            this.screenManager.beginTransition();
            this.paused = false;
        }
        adBanner.start();
        FrameClock.reset();
        if (!this.running) {
            this.running = true;
            this.loop.post(this.frameTask);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLoop();
        adBanner.stop();
        if (this.started) {
            this.screenManager.onActivate();
        }
        Engine.audio.pauseMusic();
        Engine.audio.pauseSounds();
        this.paused = true;
    }

    @Override
    protected void onDestroy() {
        stopLoop();
        Engine.audio.release();
        super.onDestroy();
    }

    private void stopLoop() {
        this.running = false;
        this.loop.removeCallbacks(this.frameTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.screenManager != null ? this.screenManager.handleKeyDown(event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.screenManager != null ? this.screenManager.handleKeyUp(event) : super.onKeyUp(keyCode, event);
    }

    /** Opens this app's store page, to rate it. */
    public static void startGame() {
        openStore("market://details?id=" + Engine.context.getPackageName());
    }

    /** Opens the store's listing of more games. */
    public static void openMoreGames() {
        openStore("market://search?q=BMX");
    }

    private static void openStore(String uri) {
        Activity activity = (Activity) Engine.context;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app on this device.
            e.printStackTrace();
        }
    }
}
