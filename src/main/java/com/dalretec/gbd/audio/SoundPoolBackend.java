/*
 * SoundBackend built on android.media.SoundPool, allowing at most 10 simultaneous streams on the
 * music stream type. Each method passes straight through to the pool.
 */
package com.dalretec.gbd.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

public final class SoundPoolBackend implements SoundBackend {
	private SoundPool pool = null;

	public SoundPoolBackend() {
		this.pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}

	@Override
	public final int play(int sound, float leftVolume, float rightVolume, int loop) {
		// Priority is 1 and rate is 1.
		return this.pool.play(sound, leftVolume, rightVolume, 1, loop, 1);
	}

	@Override
	public final int load(AssetFileDescriptor fd) {
		// Uses priority 1. SoundPool loads asynchronously, so the returned id may not be playable
		// at once.
		return this.pool.load(fd, 1);
	}

	@Override
	public final void release() {
		this.pool.release();
		// After release the pool is null, so no other call may follow.
		this.pool = null;
	}

	@Override
	public final void pause(int stream) {
		this.pool.pause(stream);
	}

	@Override
	public final void setRate(int stream, float rate) {
		this.pool.setRate(stream, rate);
	}

	@Override
	public final void resume(int stream) {
		this.pool.resume(stream);
	}

	@Override
	public final void stop(int stream) {
		this.pool.stop(stream);
	}
}
