/*
 * Shared static store for stages 0 to 89, filled by StageLoader. Each stage has a width and height
 * plus counts with matching row arrays of 3, 5 and 4 ints, and each count equals the outer length
 * of its array.
 */
package com.game.BMX_Boy.level;

public final class StageTable {
    /**
     * Each stage's slot stays null until StageLoader reads that stage.
     */
    public static final int[][][] stageLayouts = new int[90][][];
    public static final int[] layoutCounts = new int[90];
    public static final int[][][] stageObjects = new int[90][][];
    public static final int[] objectCounts = new int[90];
    public static final int[][][] stagePaths = new int[90][][];
    public static final int[] pathCounts = new int[90];
    public static final int[] stageWidths = new int[90];
    public static final int[] stageHeights = new int[90];
    /**
     * Holds 90 values, one per stage in the same order, set in the source rather than read from
     * the stage scripts.
     */
    public static final int[] parTimes = new int[]{17000, 18000, 18000, 22000, 26000, 22700, 25000, 26100, 20500, 24000, 25000, 25000, 29000, 25000, 25600, 25000, 25000, 26400, 21000, 24000, 24900, 24000, 27200, 29600, 25000, 24000, 32000, 33800, 28300, 28300, 19600, 30000, 27400, 30500, 30000, 28000, 27100, 25700, 21400, 26500, 26400, 25000, 26200, 23300, 23600, 25500, 24500, 24000, 24600, 17000, 20000, 21900, 21000, 19500, 21400, 20700, 23500, 17500, 26500, 23600, 15700, 24000, 20000, 23500, 21900, 21000, 23600, 21500, 23200, 23000, 21600, 26300, 23400, 23300, 20000, 24100, 24700, 24500, 24300, 23100, 21000, 24300, 27000, 21200, 20000, 21200, 21000, 23000, 17100, 28000};
}
