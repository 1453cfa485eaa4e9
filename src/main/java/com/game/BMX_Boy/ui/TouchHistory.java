/*
 * Keeps up to ten recent points in a ring buffer. addPoint skips a point whose x and y are both
 * within tolerance of the last one, and pointAt reads them back starting from the oldest once the
 * buffer is full.
 */
package com.game.BMX_Boy.ui;

final class TouchHistory {
    /**
     * Ten slots are created once and overwritten in place.
     */
    private Slot[] points = new Slot[10];
    int head;
    int count;
    /**
     * Defaults to 0, and no distance is below 0, so no point is skipped until this is set.
     */
    int tolerance;

    TouchHistory() {
        for (int i = 0; i < this.points.length; i++) {
            this.points[i] = new Slot();
        }
    }

    // Points closer than the tolerance to the last one are skipped; returns the x delta to it.
    final int addPoint(int pid, int pageId, float z) {
        int dx = 0;
        if (this.count > 0) {
            int last = 0;
            if (this.count > 0) {
                last = (this.head + this.count - 1) % this.count;
            }
            dx = pid - this.points[last].slotId;
            int dy = pageId - this.points[last].slotCount;
            if (dx < 0) {
                dx = -dx;
            }
            if (dy < 0) {
                dy = -dy;
            }
            if (dx < this.tolerance && dy < this.tolerance) {
                return 0;
            }
            dx = pid - this.points[last].slotId;
        }
        // x, y and z go into slotId, slotCount and slotScale.
        this.points[this.head].slotId = pid;
        this.points[this.head].slotCount = pageId;
        this.points[this.head].slotScale = z;
        this.head++;
        if (this.head >= 10) {
            this.head = 0;
        }
        if (this.count < 10) {
            this.count++;
        }
        return dx;
    }

    final Slot pointAt(int idx) {
        if (this.count > 0) {
            int start = 0;
            // Once ten points are stored, head marks the oldest slot, so index 0 reads it.
            if (this.count >= 10) {
                start = this.head;
            }
            return this.points[(start + idx) % this.count];
        }
        return this.points[0];
    }

    final void reset() {
        this.head = 0;
        this.count = 0;
    }
}
