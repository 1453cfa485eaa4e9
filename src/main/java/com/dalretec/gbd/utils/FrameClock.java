package com.dalretec.gbd.utils;

import android.os.SystemClock;

/**
 * The frame clock. The host calls frame() once at the start of every frame; delta() returns that
 * frame's delta, so any number of callers in the frame get the same value.
 */
public final class FrameClock {
	private static long last = -1;
	private static float delta = 0;

	private FrameClock() {
	}

	/** Samples the clock: the delta since the previous frame, 0 on the first frame. */
	public static void frame() {
		long now = SystemClock.uptimeMillis();
		delta = last < 0 ? 0 : (now - last) / 1000.0F;
		last = now;
	}

	/** Forgets the previous sample, so the next frame's delta is 0 (after a pause). */
	public static void reset() {
		last = -1;
		delta = 0;
	}

	/** This frame's delta in seconds. */
	public static float delta() {
		return delta;
	}
}
