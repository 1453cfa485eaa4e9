package com.game.BMX_Boy.level;

/**
 * The ground-shape table the stage layouts place. A layout row {shape, left, top} puts shape t
 * with its top-left at (left, top); sizes[t] is its {width, height} in px. Each shape has one
 * surface row: {kind, deadly, 0, grind, x0, y0, x1, y1} in shape-local px, where kind 0 is a line
 * from (x0, y0) to (x1, y1) and kind 2 a solid box {x0, y0, width x1, thickness y1}.
 */
public final class Collision {
    /** The surface row of the last probe that found ground. */
    public static final class Result {
        public int[] segment;
    }

    public static final Result result = new Result();

    public static final int[][] sizes = {
        {128, 0}, {64, 0}, {32, 0}, {128, 64}, {128, 64},
        {128, 32}, {128, 32}, {64, 32}, {128, 0}, {64, 0}, {64, 64},
    };

    private static final int[][] segments = {
        {0, 0, 0, 0, 0, 0, 128, 0},   // 0 flat ground 128
        {0, 0, 0, 0, 0, 0, 64, 0},    // 1 flat ground 64
        {0, 0, 0, 0, 0, 0, 32, 0},    // 2 flat ground 32
        {0, 0, 0, 0, 0, 64, 128, 0},  // 3 ramp up 64 px (about 27 degrees)
        {0, 0, 0, 0, 0, 0, 128, 64},  // 4 ramp down 64 px
        {0, 0, 0, 0, 0, 32, 128, 0},  // 5 ramp up 32 px (about 14 degrees)
        {0, 0, 0, 0, 0, 0, 128, 32},  // 6 ramp down 32 px
        {0, 0, 0, 0, 0, 32, 64, 0},   // 7 kicker, set on flat ground
        {0, 0, 0, 1, 0, 0, 128, 0},   // 8 grind rail
        {0, 1, 0, 0, 0, 0, 64, 0},    // 9 spikes: deadly
        {2, 0, 0, 0, 0, 0, 64, 64},   // 10 crate: solid, 64 px thick
    };

    /**
     * Returns the world ground y (16.16) of shape t placed at (left, top) at column x, or -1 when
     * the shape has no surface there. Sets result.segment whenever it finds one.
     */
    public static final int probe(int t, int left, int top, int x) {
        int[] segment = segments[t];
        int localX = x - left;
        int y;
        if (segment[0] == 2) {
            if (localX < segment[4] || localX > segment[4] + segment[6]) {
                return -1;
            }
            y = (top + segment[5]) << 16;
        } else {
            int x0 = segment[4], x1 = segment[6];
            if (localX < x0 || localX > x1) {
                return -1;
            }
            y = ((top + segment[5]) << 16) + (int) (((long) (segment[7] - segment[5]) << 16) * (localX - x0) / (x1 - x0));
        }
        result.segment = segment;
        return y;
    }

    private Collision() {
    }
}
