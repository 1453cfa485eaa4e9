/*
 * Holds a fixed array of MediaPlayer objects, sized 1 here, that plays background music on player
 * 0. playMusic stops player 0, opens the named asset through Engine.files and starts it looping at
 * full volume. pauseAll records in resumeFlags which players were actually playing, and resumeAll
 * restarts only those and clears every flag, so the two are meant to be called as a pair.
 * stopPlayer clears a player's flag so a later resumeAll leaves it stopped. release frees every
 * player and nulls the array, so no other method may be called after it.
 */
package com.dalretec.gbd.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dalretec.gbd.Engine;
import com.dalretec.gbd.files.asset.AssetGameFile;

import java.io.IOException;

public final class MediaPlayerPool {
	private int poolSize;
	private MediaPlayer[] players;
	/**
	 * True for a player that pauseAll paused while it was playing; resumeAll reads it and clears
	 * it.
	 */
	private boolean[] resumeFlags;

	public MediaPlayerPool() {
		players = null;
		poolSize = 1;
		resumeFlags = new boolean[poolSize];
		players = new MediaPlayer[poolSize];
		for (int i = 0; i < poolSize; ++i) {
			players[i] = new MediaPlayer();
			resumeFlags[i] = false;
		}
	}

	public final void pauseAll() {
		for (int i = 0; i < poolSize; ++i) {
			if (i < poolSize) {
				if (players[i].isPlaying()) {
					resumeFlags[i] = true;
					players[i].pause();
				} else {
					resumeFlags[i] = false;
				}
			}
		}
	}

	public final void stopPlayer(int channel) {
		if (channel < poolSize) {
			// A playing or paused player is stopped and reset, and resumeAll no longer restarts it.
			if (players[channel].isPlaying() || resumeFlags[channel]) {
				players[channel].stop();
				players[channel].reset();
			}
			resumeFlags[channel] = false;
		}
	}

	public final void playMusic(String musicPath) {
		stopPlayer(0);
		if (poolSize > 0) {
			AssetGameFile musicEntry = (AssetGameFile) Engine.files.get(musicPath);
			try {
				// reset returns the player to the idle state, so setDataSource is accepted even
				// when a previous track was loaded.
				players[0].reset();
				AssetFileDescriptor afd = musicEntry.assets().openFd(musicEntry.path());
				players[0].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// The descriptor is closed right after setDataSource and before prepare.
				afd.close();
				// prepare is synchronous, so start below runs on a player that is ready.
				players[0].prepare();
				players[0].seekTo(0);
				players[0].setLooping(true);
				players[0].setVolume(1, 1);
				players[0].start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final void resumeAll() {
		for (int i = 0; i < poolSize; ++i) {
			if (i < poolSize) {
				if (resumeFlags[i]) {
					players[i].start();
				}
				resumeFlags[i] = false;
			}
		}
	}

	public final void stopAll() {
		for (int i = 0; i < poolSize; ++i) {
			stopPlayer(i);
		}
	}

	public final void release() {
		if (players != null) {
			for (int i = 0; i < poolSize; ++i) {
				if (players[i].isPlaying()) {
					players[i].stop();
				}
				players[i].release();
			}
			players = null;
		}
	}
}
