package com.game.BMX_Boy.gameplay;

import com.dalretec.gbd.graphics.Graphics;
import com.game.BMX_Boy.level.StageTable;

/**
 * The camera and the level cursor: scrollX/scrollY is the top-left of the 534 x 320 view in world
 * pixels, pathIndex the first path tile still drawn, obstacles the level's objects.
 */
public final class Scroller {
    /** Where the rider's feet sit on screen. */
    private static final int ANCHOR_X = 130;
    private static final int ANCHOR_Y = 200;
    public int scrollX, scrollY;
    public int levelIndex;
    public int pathIndex;
    public final ObstacleList obstacles = new ObstacleList(this);
    public final SmokeEffect effects = new SmokeEffect();

    /** Puts (x, y) at the screen anchor, keeping the view inside the stage. */
    public final void follow(int x, int y) {
        int maxX = StageTable.stageWidths[this.levelIndex] - Graphics.WIDTH;
        int maxY = StageTable.stageHeights[this.levelIndex] - Graphics.HEIGHT;
        this.scrollX = Math.max(0, Math.min(x - ANCHOR_X, maxX));
        this.scrollY = Math.max(0, Math.min(y - ANCHOR_Y, maxY));
    }
}
