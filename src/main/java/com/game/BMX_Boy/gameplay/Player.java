package com.game.BMX_Boy.gameplay;

import com.dalretec.gbd.Engine;
import com.dalretec.gbd.graphics.screen.Transition;
import com.game.BMX_Boy.level.Collision;
import com.game.BMX_Boy.level.StageTable;
import com.game.BMX_Boy.ui.ScoreHud;

/**
 * The rider in the world: position and speeds (16.16 fixed point), slope rotations, the two touch
 * buttons, lives, the checkpoint and the run state (mode -1 waiting for the first press, 0 riding,
 * 1 crashed, 2 finished). GameScreen.update runs the physics on these fields; this class starts,
 * restarts and ends a run.
 */
public final class Player {
    /** The last checkpoint: item index (-1 none), layout index (phase) and position (y = ground - 64). */
    public static final class Checkpoint {
        public int index = -1;
        public int phase, x, y;

        public final void clear() {
            this.index = -1;
            this.phase = 0;
            this.x = 0;
            this.y = 0;
        }
    }

    /** This frame's ground: its Collision segment row, its y (x, 16.16) and dx = ground - fixedY. */
    public static final class GroundHit {
        public boolean found;
        public int[] segment;
        public int x;
        public int dx;
    }

    public final GameScreen screen;
    public final Scroller scroller;
    public final Rider rider;
    public final SoundEffects sound = new SoundEffects();
    /** Left part of the screen: pedal. */
    public final MenuButton jumpButton = new MenuButton();
    /** Right part of the screen: jump, or a trick in the air. */
    public final MenuButton slideButton = new MenuButton();
    public final Checkpoint checkpoint = new Checkpoint();
    public final GroundHit hit = new GroundHit();

    public int mode = -1;
    public int menuStep;
    public boolean locked;
    public boolean goalReached;
    public int lives;
    public boolean pendingStart;

    public int x, y;
    public int fixedX, fixedY, prevX, prevY;
    public int speedX, speedY;
    /** Slope in degrees x 65536, positive downhill. */
    public int angle;
    public float rotation, targetRotation, lockedRot, rotTimer, displayRot;
    public boolean airborne, justLanded, slideLatched, bumped;
    public float bumpTimer;
    public int trick;
    public float timer;
    /** 0 no ground, 1 ground, 2 grind ground. */
    public int motion;
    /** First layout spanning x; the ground search starts there. */
    public int segment;
    public float dustTimer;
    /** No crash since the level started (third trophy). */
    private boolean clean;

    public Player(GameScreen screen) {
        this.screen = screen;
        this.scroller = screen.world;
        this.rider = new Rider(this);
        // Both exclude the pause button at (8, 0, 48, 32).
        this.jumpButton.setBounds(0, 40, 267, 280, 0, 0);
        this.slideButton.setBounds(267, 40, 267, 280, 0, 0);
    }

    /** Starts the level in scroller.levelIndex: loads its objects and resets the run. */
    public final void begin(int startSegment) {
        this.scroller.obstacles.load(this.scroller.levelIndex);
        this.scroller.pathIndex = 0;
        this.segment = startSegment;
        this.pendingStart = false;
        this.clean = true;
        this.resetRun();
    }

    /**
     * Finds the ground at x nearest to guessY (px), searching the layouts from segHint. Sets
     * segment to the first layout spanning x and motion to the ground found. Returns the ground
     * y in px, or guessY if there is none.
     */
    public final int placeOnGround(int x, int guessY, int segHint) {
        int level = this.scroller.levelIndex;
        int[][] layouts = StageTable.stageLayouts[level];
        int count = StageTable.layoutCounts[level];
        int best = guessY;
        int bestDistance = Integer.MAX_VALUE;
        int[] ground = null;
        int first = -1;
        for (int i = Math.max(segHint, 0); i < count; ++i) {
            int[] layout = layouts[i];
            int left = layout[1];
            if (x < left) {
                break;
            }
            if (x > left + Collision.sizes[layout[0]][0]) {
                continue;
            }
            if (first == -1) {
                first = i;
            }
            int groundY = Collision.probe(layout[0], left, layout[2], x);
            if (groundY == -1 || Collision.result.segment[1] == 1) {
                continue;
            }
            int distance = Math.abs((groundY >> 16) - guessY);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = groundY >> 16;
                ground = Collision.result.segment;
            }
        }
        if (first != -1) {
            this.segment = first;
        }
        this.motion = ground == null ? 0 : (ground[3] == 1 ? 2 : 1);
        return best;
    }

    public final void crash() {
        this.mode = 1;
        this.menuStep = 0;
        this.locked = true;
        this.lives--;
        this.clean = false;
        this.rider.setState(8);
        this.sound.stopAll();
        Engine.audio.playSound(1, 6);
    }

    /** After a crash with lives left: back to the last checkpoint, uncommitted points dropped. */
    public final void retry() {
        this.screen.hud.clearScore();
        this.restartAtCheckpoint();
    }

    /** A continue from the result menu: back to the last checkpoint and fade the game in. */
    public final void revive() {
        // The caller has reset the HUD, which also cleared its level.
        this.screen.hud.setLevel(this.screen.levelIndex);
        this.restartAtCheckpoint();
        SoundControl.playMusic(1);
        Engine.graphics.setScreen(this.screen);
        Engine.graphics.startTransition(Transition.FadeInFromBlack, 0.5F);
    }

    /** A continue would only restart the level when no checkpoint has been reached. */
    public final boolean cannotRevive() {
        return this.checkpoint.index == -1;
    }

    /** Opens the result menu; GameScreen stops calling this once the menu is active. */
    public final void complete(boolean success) {
        this.sound.stopAll();
        ScoreHud hud = this.screen.hud;
        int level = this.screen.levelIndex;
        if (success) {
            // Reaching the last layout ends the level without touching the goal's commit.
            hud.commitScore();
        }
        boolean allStars = success && hud.stars >= 5;
        boolean parScore = success && hud.totalScore >= StageTable.parTimes[level];
        boolean noCrash = success && this.clean;
        // Before setup, which lays the banner out for the result menu itself.
        this.screen.onSlideTrigger();
        this.screen.menu.setup(level, success, allStars, parScore, noCrash, hud.totalScore, SaveData.bestScores[level]);
        this.screen.menu.show();
    }

    /** Pause: lets go of both buttons and stops the loop; the run itself goes on. */
    public final void reset() {
        this.releaseButtons();
        this.sound.stopAll();
    }

    private void restartAtCheckpoint() {
        this.scroller.obstacles.reset();
        this.scroller.pathIndex = 0;
        this.segment = this.checkpoint.phase;
        this.resetRun();
        this.x = this.checkpoint.x;
        this.y = this.placeOnGround(this.x, this.checkpoint.y + 64, this.checkpoint.phase);
        this.fixedX = this.x << 16;
        this.fixedY = this.y << 16;
        this.prevX = this.fixedX;
        this.prevY = this.fixedY;
        this.scroller.follow(this.x, this.y);
    }

    private void resetRun() {
        this.mode = -1;
        this.menuStep = 0;
        this.locked = false;
        this.goalReached = false;
        this.speedX = 10485760;
        this.speedY = 0;
        this.angle = 0;
        this.rotation = 0.0F;
        this.targetRotation = 0.0F;
        this.lockedRot = 0.0F;
        this.rotTimer = 0.0F;
        this.displayRot = 0.0F;
        this.airborne = false;
        this.justLanded = false;
        this.slideLatched = false;
        this.bumped = false;
        this.bumpTimer = 0.0F;
        this.trick = 0;
        this.timer = 0.0F;
        this.dustTimer = 0.0F;
        this.hit.found = false;
        this.rider.reset();
        this.sound.stopAll();
        this.releaseButtons();
    }

    private void releaseButtons() {
        this.jumpButton.state = 0;
        this.jumpButton.pointerId = -1;
        this.jumpButton.reset();
        this.slideButton.state = 0;
        this.slideButton.pointerId = -1;
        this.slideButton.reset();
    }
}
