package com.game.BMX_Boy.gameplay;

import com.game.BMX_Boy.level.BmxRider;
import com.game.BMX_Boy.level.StageTable;

/**
 * The current level's objects (BmxRider), sorted by x. first is the first item still in range;
 * GameScreen only moves it forward, load and reset put it back to 0.
 */
public final class ObstacleList {
    public final Scroller scroller;
    public BmxRider[] items = new BmxRider[0];
    public int count;
    public int first;

    ObstacleList(Scroller scroller) {
        this.scroller = scroller;
    }

    /** Loads the level's object rows from StageTable, growing items as needed. */
    public final void load(int level) {
        int n = StageTable.objectCounts[level];
        if (this.items.length < n) {
            BmxRider[] grown = new BmxRider[n];
            System.arraycopy(this.items, 0, grown, 0, this.items.length);
            for (int i = this.items.length; i < n; ++i) {
                grown[i] = new BmxRider();
            }
            this.items = grown;
        }
        for (int i = 0; i < n; ++i) {
            this.items[i].load(StageTable.stageObjects[level][i]);
        }
        this.count = n;
        this.first = 0;
    }

    /** Puts every object back at its start (collected items reappear). */
    public final void reset() {
        for (int i = 0; i < this.count; ++i) {
            this.items[i].reset();
        }
        this.first = 0;
    }
}
