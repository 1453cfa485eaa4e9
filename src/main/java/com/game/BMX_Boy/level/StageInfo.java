/*
 * Plain holder for one stage's record: a best time, a star count, a points array and a cleared
 * flag.
 */
package com.game.BMX_Boy.level;

public final class StageInfo {
    public int bestTime;
    public int stars;
    public int[] points;
    public boolean cleared;
}
