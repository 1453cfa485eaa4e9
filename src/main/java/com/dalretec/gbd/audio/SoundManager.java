/*
 * Front end the game calls for audio. init creates one SoundEngine for effects and one
 * MediaPlayerPool for music, and both start enabled. Playing, resuming, setRate and pauseMusic
 * pass only while the matching enabled flag is set. Stopping, pauseSounds and loadBank need only
 * the object to exist. Every call does nothing before init and after release, which nulls both
 * objects.
 */
package com.dalretec.gbd.audio;

public final class SoundManager {
	private SoundEngine soundEngine = null;
	private MediaPlayerPool musicPlayer = null;
	private boolean musicEnabled;
	private boolean soundEnabled;

	public final void init() {
		this.soundEngine = new SoundEngine();
		this.musicPlayer = new MediaPlayerPool();
		this.musicEnabled = true;
		this.soundEnabled = true;
	}

	public final void setRate(float rate) {
		if (this.soundEnabled && this.soundEngine != null) {
			this.soundEngine.setRate(rate);
		}
	}

	public final void stopStream(int streamIndex) {
		// Not gated by soundEnabled, so a looping sound still stops after sound is disabled.
		if (this.soundEngine != null) {
			this.soundEngine.stopStream(streamIndex);
		}
	}

	public final void playSound(int streamIndex, int soundIndex) {
		// Defaults: no loop, and volume 1.
		playSound(streamIndex, soundIndex, false, 1);
	}

	public final void playSound(int streamIndex, int soundIndex, boolean loop, float volume) {
		if (this.soundEnabled && this.soundEngine != null) {
			this.soundEngine.playSound(streamIndex, soundIndex, loop, volume);
		}
	}

	public final void playMusic(String name) {
		if (this.musicEnabled && this.musicPlayer != null) {
			this.musicPlayer.playMusic(name);
		}
	}

	public final void setMusicEnabled(boolean enabled) {
		this.musicEnabled = enabled;
		// Disabling stops the players and blocks later playMusic, pauseMusic and resumeMusic calls.
		if (!enabled && this.musicPlayer != null) {
			this.musicPlayer.stopAll();
		}
	}

	public final void loadBank(String resName) {
		if (this.soundEngine != null) {
			this.soundEngine.loadBank(resName);
		}
	}

	public final void setSoundEnabled(boolean enabled) {
		// Unlike setMusicEnabled, this stops nothing, so streams already playing go on until they
		// are stopped.
		this.soundEnabled = enabled;
	}

	public final boolean isMusicEnabled() {
		return this.musicEnabled;
	}

	public final boolean isSoundEnabled() {
		return this.soundEnabled;
	}

	public final void stopMusic() {
		if (this.musicPlayer != null) {
			// Music always plays on player 0.
			this.musicPlayer.stopPlayer(0);
		}
	}

	public final void pauseMusic() {
		if (this.musicEnabled && this.musicPlayer != null) {
			this.musicPlayer.pauseAll();
		}
	}

	public final void resumeMusic() {
		if (this.musicEnabled && this.musicPlayer != null) {
			this.musicPlayer.resumeAll();
		}
	}

	public final void pauseSounds() {
		if (this.soundEngine != null) {
			this.soundEngine.pauseAll();
		}
	}

	public final void resumeSounds() {
		// Sounds paused by pauseSounds stay paused if sound was disabled in between.
		if (this.soundEnabled && this.soundEngine != null) {
			this.soundEngine.resumeAll();
		}
	}

	public final void release() {
		if (this.musicPlayer != null) {
			this.musicPlayer.release();
			this.musicPlayer = null;
		}
		if (this.soundEngine != null) {
			this.soundEngine.release();
			this.soundEngine = null;
		}
	}
}
