/*
 * Per-stream record in SoundEngine: streamId is -1 while idle, and backend 0 means SoundPool while
 * 1 means the native backend.
 */
package com.dalretec.gbd.audio;

final class PlayingChannel {

	private SoundEngine engine;
	public int streamId;
	public int backend;

	public PlayingChannel(SoundEngine engine) {
		this.engine = engine;
		this.reset();
	}

	public final void reset() {
		this.streamId = -1;
		this.backend = 0;
	}
}
