package com.game.BMX_Boy.gameplay;

/**
 * Saved progress. Per level (150 records, level = world * 30 + index): best score, cleared flag
 * and the three trophies. Per world: worldProgress (number of playable levels, 0 = locked) and
 * clearedCounts (derived, not saved).
 */
public final class SaveData {
    public static final int[] worldProgress = new int[5];
    public static final int[] clearedCounts = new int[5];
    public static final int[] bestScores = new int[150];
    public static final boolean[] levelCleared = new boolean[150];
    public static final boolean[] bonusOne = new boolean[150];
    public static final boolean[] bonusTwo = new boolean[150];
    public static final boolean[] bonusThree = new boolean[150];

    private SaveData() {
    }

    /** Fresh progress: nothing cleared, only world 0 open with one level. */
    public static void reset() {
        for (int i = 0; i < 150; i++) {
            bestScores[i] = 0;
            levelCleared[i] = false;
            bonusOne[i] = false;
            bonusTwo[i] = false;
            bonusThree[i] = false;
        }
        for (int w = 0; w < 5; w++) {
            worldProgress[w] = 0;
        }
        worldProgress[0] = 1;
        refresh();
    }

    /** Derives what the file does not hold, after it has been read. */
    public static void finishLoad() {
        refresh();
    }

    /**
     * Recounts clearedCounts and applies the loader's unlock rules: no negative progress, world i
     * opens once world i-1 is past 10, an open world opens its predecessor, world 0 is always open.
     */
    public static void refresh() {
        for (int w = 0; w < 5; w++) {
            if (worldProgress[w] < 0) {
                worldProgress[w] = 0;
            }
            if (w > 0 && w < 3) {
                if (worldProgress[w] == 0 && worldProgress[w - 1] > 10) {
                    worldProgress[w] = 1;
                } else if (worldProgress[w] > 0 && worldProgress[w - 1] <= 0) {
                    worldProgress[w - 1] = 1;
                }
            }
            int cleared = 0;
            for (int i = w * 30; i < w * 30 + 30; i++) {
                if (levelCleared[i]) {
                    cleared++;
                }
            }
            clearedCounts[w] = cleared;
        }
        if (worldProgress[0] <= 0) {
            worldProgress[0] = 1;
        }
    }
}
