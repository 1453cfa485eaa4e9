/*
 * Shared interface of SoundPoolBackend and OpenSLSoundPool. load returns a sound handle that play
 * takes, and play returns a stream id that the other calls use.
 */
package com.dalretec.gbd.audio;

import android.content.res.AssetFileDescriptor;

public interface SoundBackend {
	public int play(int sound, float leftVolume, float rightVolume, int loop);

	public int load(AssetFileDescriptor fd);

	public void release();

	public void pause(int stream);

	public void setRate(int stream, float rate);

	public void resume(int stream);

	public void stop(int stream);
}
