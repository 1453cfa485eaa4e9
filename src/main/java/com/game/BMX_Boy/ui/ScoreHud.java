/*
 * Keeps the in-level score display. Points, stars and coins gathered during a run are held as
 * pending values until commitScore adds them to the totals or clearScore drops them. A pool of
 * eight FloatingScore sprites shows bonus popups; update advances them and credits 300 pending
 * points each time one finishes. draw renders coins, stars, the score capped at 99999, a combo
 * image picked by comparing the score with an eighth of the level's par time, the level number and
 * a menu button, whose touch handlers track a single capturing pointer.
 */
package com.game.BMX_Boy.ui;

import com.game.BMX_Boy.gameplay.Config;
import com.game.BMX_Boy.gameplay.FloatingScore;
import com.game.BMX_Boy.gameplay.GameScreen;
import com.game.BMX_Boy.gameplay.HudNumbers;
import com.game.BMX_Boy.gameplay.MenuButton;
import com.game.BMX_Boy.level.StageTable;
import com.dalretec.gbd.Engine;

public final class ScoreHud {

    private static int[] bonusImageIds;
    public int stars;
    public int totalScore;
    private int coins;
    private FloatingScore[] floatSprites;
    private MenuButton buttonSprite;
    /**
     * Combo count from addCombo; commitScore adds it to coins.
     */
    private int pendingBonus;
    private int level;
    private int pendingStars;
    /**
     * Uncommitted points, shown added to totalScore.
     */
    private int pendingPoints;
    /**
     * Number of running float sprites; update recounts it each call.
     */
    private int activeFloats;
    /**
     * Next pool slot to start, wrapping at 8.
     */
    private int spawnHead;
    /**
     * Global level index, used to read StageTable.parTimes.
     */
    private int levelIndex;
    private int world;
    private GameScreen engine;
    private static int[] comboImageIds;
    
    public ScoreHud(final GameScreen engine) {
        this.buttonSprite = new MenuButton();
        this.floatSprites = new FloatingScore[8];
        for (int i = 0; i < 8; ++i) {
            this.floatSprites[i] = new FloatingScore(engine);
        }
        this.engine = engine;
        this.reset();
    }
    
    /**
     * Zeroes both the totals and the pending values, restores the button, resets the float pool
     * and resets Config.
     */
    public final void reset() {
        this.stars = 0;
        this.pendingStars = 0;
        this.pendingBonus = 0;
        this.coins = 0;
        this.totalScore = 0;
        this.pendingPoints = 0;
        this.world = 0;
        this.level = 0;
        this.levelIndex = 0;
        this.buttonSprite.layer = 5;
        this.buttonSprite.setFrames(584, 585, 584);
        this.buttonSprite.setBounds(8, 0, 48, 32, 0, 4);
        this.buttonSprite.highlight = 0;
        this.resetFloats();
        Config.reset();
    }
    
    public final void update(final float tickCount) {
        int activeFloats = 0;
        // Each float that finishes during this update credits 300 pending points.
        for (int i = 0; i < 8; ++i) {
            if (this.activeFloats > 0) {
                if (this.floatSprites[i].active) {
                    this.floatSprites[i].update(tickCount);
                    if (!this.floatSprites[i].active) {
                        this.pendingPoints += 300;
                        --this.activeFloats;
                    }
                    else {
                        ++activeFloats;
                    }
                }
            }
        }
        this.activeFloats = activeFloats;
        Config.update(tickCount);
    }
    
    /**
     * n shifts the right-hand score, combo and level group vertically.
     */
    public final void draw(final int n) {
        final int n2 = this.totalScore + this.pendingPoints;
        Engine.graphics.drawImage(580, 45, 8, 5);
        Engine.graphics.drawImage(583, 71, 10, 5);
        HudNumbers.drawNumber(StageSelect.spriteIds, this.coins, 97, 16, 24, 1, 5, 0);
        Engine.graphics.drawImage(581, 117, 6, 5);
        HudNumbers.drawNumber(StageSelect.spriteIds, this.stars + this.pendingStars, 152, 16, 24, 1, 5, 0);
        Engine.graphics.drawImage(518, 165, 16, 5);
        Engine.graphics.drawImage(StageSelect.spriteIds[5], 175, 16, 5);
        Engine.graphics.drawImage(596, 462, n + 16, 5);
        HudNumbers.drawNumber(StageSelect.spriteIds, (n2 > 99999) ? 99999 : n2, 522, n + 16, 12, 5, 5, 0);
        final int n3 = this.totalScore + this.pendingPoints;
        int n4;
        // An eighth of the level's par time is the step of the combo meter. Indices outside 0 to
        // 89 use 0, which lets any non-negative score reach the top image.
        if (this.levelIndex >= 0 && this.levelIndex < 90) {
            n4 = StageTable.parTimes[this.levelIndex] >> 3;
        }
        else {
            n4 = 0;
        }
        int i = 0;
        int n5 = n4;
        int n6 = 0;
        // Counts how many whole steps the score reaches, at most 8. Example: a par time of 8000
        // gives a step of 1000, and a score of 3500 picks comboImageIds[3].
        while (i < 8 && n3 >= n5) {
            n5 += n4;
            ++i;
            ++n6;
        }
        Engine.graphics.drawImage(ScoreHud.comboImageIds[(n6 > 8) ? 8 : n6], 435, n + 5, 5);
        Engine.graphics.drawImage(595, 382, n + 15, 5);
        // Level number within the world, as set by setLevel.
        HudNumbers.drawNumber(StageSelect.spriteIds, this.level, 420, n + 16, 13, 2, 5, 0);
        this.engine.world.effects.draw();
        for (int j = 0; j < 8; ++j) {
            if (this.activeFloats > 0) {
                if (this.floatSprites[j].active) {
                    this.floatSprites[j].draw();
                }
            }
        }
        Config.draw();
        this.buttonSprite.draw();
    }
    
    /**
     * A release on the button opens the pause menu and plays a sound.
     */
    public final void onTouchUp(final int x, final int y) {
        if (this.buttonSprite.contains(x, y)) {
            this.returnToMenu();
            Engine.audio.playSound(2, 1);
        }
    }
    
    /**
     * A press on the button holds it for that pointer.
     */
    public final void onTouchDown(final int pointer, final int x, final int y) {
        if (this.buttonSprite.contains(x, y)) {
            this.buttonSprite.state = 1;
            this.buttonSprite.highlight = 1;
            this.buttonSprite.pointerId = pointer;
        }
    }
    
    /**
     * Unlike reset, keeps totalScore, stars, coins and the level, and clears only the pending
     * values, the button and the floats.
     */
    final void resetState() {
        this.pendingStars = 0;
        this.pendingBonus = 0;
        this.pendingPoints = 0;
        this.buttonSprite.layer = 5;
        this.buttonSprite.setFrames(584, 585, 584);
        this.buttonSprite.setBounds(8, 0, 48, 32, 0, 4);
        this.buttonSprite.highlight = 0;
        this.resetFloats();
        Config.reset();
    }
    
    /**
     * Splits a global index into a 1-based world and level. Example: 34 gives world 2, level 5.
     */
    public final void setLevel(final int levelIndex) {
        this.world = levelIndex / 30 + 1;
        this.level = levelIndex % 30 + 1;
        this.levelIndex = levelIndex;
    }
    
    /**
     * A move inside the button captures it for that pointer if none holds it. A move outside frees
     * it only for the capturing pointer.
     */
    public final void onTouchMove(final int pointer, final int x, final int y) {
        if (this.buttonSprite.contains(x, y)) {
            if (this.buttonSprite.pointerId == -1) {
                this.buttonSprite.state = 1;
                this.buttonSprite.highlight = 1;
                this.buttonSprite.pointerId = pointer;
            }
        }
        else if (pointer == this.buttonSprite.pointerId) {
            this.buttonSprite.state = 0;
            this.buttonSprite.highlight = 0;
            this.buttonSprite.pointerId = -1;
        }
    }
    
    /**
     * Clears the button, then opens the pause menu at the engine's current level and resets the
     * player.
     */
    public final void returnToMenu() {
        this.buttonSprite.state = 0;
        this.buttonSprite.highlight = 0;
        this.buttonSprite.pointerId = -1;
        this.engine.rider.setLevel(this.engine.levelIndex);
        this.engine.player.reset();
    }
    
    public final void setCoins(final int coins) {
        this.coins = coins;
    }
    
    /**
     * Returns every float to its reset state and restarts the ring at slot 0.
     */
    public final void resetFloats() {
        for (int i = 0; i < 8; ++i) {
            this.floatSprites[i].reset();
        }
        this.spawnHead = 0;
        this.activeFloats = 0;
    }
    
    /**
     * Ignores ids of 12 or more, the length of bonusImageIds, and does nothing while 8 floats are
     * running. Otherwise it starts the slot at spawnHead, which cycles over the pool.
     */
    public final void spawnFloat(final int n) {
        if (n >= 12) {
            return;
        }
        if (this.activeFloats >= 8) {
            this.activeFloats = 8;
        }
        else {
            if (this.activeFloats < 0) {
                this.activeFloats = 0;
            }
            if (this.spawnHead >= 8 || this.spawnHead < 0) {
                this.spawnHead = 0;
            }
            this.floatSprites[this.spawnHead].start(ScoreHud.bonusImageIds[n]);
            if (++this.spawnHead >= 8) {
                this.spawnHead = 0;
            }
            ++this.activeFloats;
        }
    }
    
    /**
     * A found star adds one pending star and 1000 pending points.
     */
    public final void addFoundStar() {
        ++this.pendingStars;
        this.pendingPoints += 1000;
    }
    
    public final void addBonus(final int n) {
        // Bonus kinds 0 to 4 map to popup ids 7 to 11; other kinds show nothing.
        if (n < 5) {
            this.spawnFloat(7 + n);
        }
    }
    
    /**
     * Each combo is worth 200 pending points and one pending coin.
     */
    public final void addCombo() {
        ++this.pendingBonus;
        this.pendingPoints += 200;
    }
    
    /**
     * The pending coin count is added to coins, not to stars.
     */
    public final void commitScore() {
        this.totalScore += this.pendingPoints;
        this.stars += this.pendingStars;
        this.coins += this.pendingBonus;
        this.clearScore();
    }
    
    /**
     * Drops the pending values without adding them to the totals, and resets every float.
     */
    public final void clearScore() {
        this.pendingPoints = 0;
        this.pendingStars = 0;
        this.pendingBonus = 0;
        this.resetFloats();
    }
    
    static {
        ScoreHud.bonusImageIds = new int[] { 672, 673, 674, 675, 676, 677, 678, 679, 682, 683, 680, 681 };
        ScoreHud.comboImageIds = new int[] { 586, 587, 588, 589, 590, 591, 592, 593, 594 };
    }
}
