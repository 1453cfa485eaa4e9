/*
 * Sound backend that forwards each call to native functions of a library loaded in the static
 * block. libraryLoaded ends up true only if both opensl-soundpool and OpenSLES load. The
 * constructor sets the flag back to false when nativeCreateEngine returns 0. SoundEngine checks
 * the flag before and after construction to decide whether to use this backend.
 */
package com.dalretec.gbd.audio;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;

public class OpenSLSoundPool implements SoundBackend {

	private static String TAG = "OpenSLSoundPool";
	public static boolean libraryLoaded;

	static {
		libraryLoaded = false;
		try {
			System.loadLibrary("opensl-soundpool");
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError err) {
			Log.e(TAG, err.getMessage());
		}
		// OpenSLES is tried only after the first library has loaded, and a failure here clears the
		// flag again.
		if (libraryLoaded) {
			try {
				System.loadLibrary("OpenSLES");
				libraryLoaded = true;
			} catch (UnsatisfiedLinkError err) {
				Log.e(TAG, err.getMessage());
				libraryLoaded = false;
			}
		}
	}

	public OpenSLSoundPool() {
		// The flag is static, so a failed engine creation also makes later SoundEngine instances
		// skip this backend.
		if (nativeCreateEngine(10, 22050000, 16) == 0) {
			libraryLoaded = false;
		}
	}

	private static native int nativeCreateEngine(int sampleBufMax, int sampleRate, int sampleBufBlocks);

	private static native void nativePause(int streamID);

	private static native int nativeLoad(FileDescriptor fD, int offset, int length);

	private static native int nativePlay(int sound, float volume, boolean loop, float rate);

	private static native void nativeSetRate(int streamID, float rate);

	private static native void nativeResume(int streamID);

	private static native void nativeStop(int streamID);

	private static native int nativeRelease();

	@Override
	public final int play(int sound, float leftVolume, float rightVolume, int loop) {
		// Only leftVolume reaches the native call and rightVolume is dropped. A loop of -1 maps to
		// looping, any other count plays once, and rate is fixed at 1.
		return nativePlay(sound, leftVolume, (loop == -1), 1f);
	}

	@Override
	public final int load(AssetFileDescriptor descriptor) {
		// Offset and length are cast from long to int to fit the native signature.
		return nativeLoad(descriptor.getFileDescriptor(), (int) descriptor.getStartOffset(), (int) descriptor.getLength());
	}

	@Override
	public final void release() {
		nativeRelease();
	}

	@Override
	public final void pause(int streamID) {
		nativePause(streamID);
	}

	@Override
	public final void setRate(int streamID, float rate) {
		nativeSetRate(streamID, rate);
	}

	@Override
	public final void resume(int streamID) {
		nativeResume(streamID);
	}

	@Override
	public final void stop(int streamID) {
		nativeStop(streamID);
	}
}
