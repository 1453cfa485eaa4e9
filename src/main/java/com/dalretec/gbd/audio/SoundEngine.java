/*
 * Plays short sound effects through a SoundPool-based backend, which always exists, and a native
 * backend, which is kept only while OpenSLSoundPool.libraryLoaded stays true after construction.
 * loadBank reads a bank file listing sounds for up to 45 slots. It loads each named asset into a
 * SoundSlot and records which backend owns the returned handle. playSound stores the resulting
 * stream id in one of 10 PlayingChannels, tagged with the backend, so pauseAll, resumeAll, setRate
 * and stopStream send each id back to the backend that created it. A slot needs a handle from
 * loadBank before playSound can play it.
 */
package com.dalretec.gbd.audio;

import android.content.res.AssetFileDescriptor;

import com.dalretec.gbd.Engine;
import com.dalretec.gbd.files.GameFile;
import com.dalretec.gbd.files.asset.AssetGameFile;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SoundEngine {
	private SoundBackend primaryBackend;
	private SoundBackend nativeBackend;
	private int maxStreams;
	private int maxSounds;
	private PlayingChannel[] streams;
	private SoundSlot[] slots;
	private byte[] data;
	private long dataSize;

	public SoundEngine() {
		primaryBackend = null;
		nativeBackend = null;
		maxStreams = 10;
		maxSounds = 45;
		primaryBackend = new SoundPoolBackend();
		if (OpenSLSoundPool.libraryLoaded) {
			nativeBackend = new OpenSLSoundPool();
		}
		// Checked again because the OpenSLSoundPool constructor clears the static flag when native
		// engine creation fails.
		if (!OpenSLSoundPool.libraryLoaded) {
			nativeBackend = null;
		}
		streams = new PlayingChannel[maxStreams];
		for (int i = 0; i < maxStreams; i++) {
			streams[i] = new PlayingChannel(this);
		}
		slots = new SoundSlot[maxSounds];
		for (int i = 0; i < maxSounds; i++) {
			slots[i] = new SoundSlot(this);
		}
	}

	/**
	 * Combines bytes little-endian: bytes 0x34 and 0x12 at offset give 0x1234. Each byte is masked
	 * with 255 so that negative Java bytes do not sign-extend.
	 */
	private static int readLittleEndian(byte[] data, int offset, int bytes) {
		int output = 0;
		for (int i = 0; i < bytes; i++) {
			output += (data[offset + i] & 255) << (i * 8);
		}
		return output;
	}

	public final void pauseAll() {
		for (int i = 0; i < maxStreams; i++) {
			if (i < maxStreams) {
				if (streams[i].streamId != -1) {
					// A stream tagged 1 goes to the native backend only while that backend exists;
					// otherwise the primary backend gets the id.
					if (streams[i].backend != 0 && nativeBackend != null) {
						nativeBackend.pause(streams[i].streamId);
					} else {
						primaryBackend.pause(streams[i].streamId);
					}
				}
			}
		}
	}

	public final void setRate(float rate) {
		if (maxStreams > 0) {
			// Only stream 0 receives the new rate.
			if (streams[0].streamId != -1) {
				if (streams[0].backend != 0 && nativeBackend != null) {
					nativeBackend.setRate(streams[0].streamId, rate);
				} else {
					primaryBackend.setRate(streams[0].streamId, rate);
				}
			}
		}
	}

	public final void stopStream(int streamIndex) {
		if (streamIndex < maxStreams) {
			if (streams[streamIndex].streamId != -1) {
				if (streams[streamIndex].backend != 0 && nativeBackend != null) {
					nativeBackend.stop(streams[streamIndex].streamId);
				} else {
					primaryBackend.stop(streams[streamIndex].streamId);
				}
				// reset marks the channel idle, so later pause, resume and stop calls skip it.
				streams[streamIndex].reset();
			}
		}
	}

	public final void playSound(int streamIndex, int soundIndex, boolean loop, float volume) {
		// Any sound already on this channel is stopped first, so each channel holds at most one
		// stream.
		stopStream(streamIndex);
		if (streamIndex < maxStreams && slots[soundIndex].handle != -1) {
			if (slots[soundIndex].backend == 0) {
				// volume is passed for both channels; -1 loops forever and 0 plays once.
				streams[streamIndex].streamId = primaryBackend.play(slots[soundIndex].handle, volume, volume, !loop ? 0 : -1);
				streams[streamIndex].backend = 0;
			} else if (nativeBackend != null) {
				streams[streamIndex].streamId = nativeBackend.play(slots[soundIndex].handle, volume, volume, !loop ? 0 : -1);
				streams[streamIndex].backend = 1;
			} else {
				streams[streamIndex].streamId = primaryBackend.play(slots[soundIndex].handle, volume, volume, !loop ? 0 : -1);
				streams[streamIndex].backend = 0;
			}
		}
	}

	public final void loadBank(String resName) {
		int i;
		if (data == null) {
			GameFile file = Engine.files.get(resName);
			dataSize = file.length();
			data = new byte[(int) dataSize];
			InputStream fs = file.read();
			try {
				new DataInputStream(fs).readFully(data);
				fs.close();
			} catch (IOException e) {
				e.printStackTrace();
				dataSize = 0;
			}
		}
		
		// Header: the sound count is 2 bytes at offset 6, and the table start is 4 bytes at offset
		// 8.
		int count = readLittleEndian(data, 6, 2);
		int offset = readLittleEndian(data, 8, 4);
		// each entry: 2-byte slot index followed by a 32-byte file name
		for (i = 0; i < count; i++) {
			// With a table start of 16, entry 2 begins at 2*34+16 = 84: its slot index is bytes
			// 84-85 and its name is bytes 86-117.
			int idx = readLittleEndian(data, i * 34 + offset, 2);
			// A slot that already has a handle is kept, so loading a bank twice does not reload
			// its sounds.
			if (slots[idx].handle == -1) {
				
				slots[idx].loadState = 1;

				byte[] tmp = new byte[32];
				System.arraycopy(data, (i * 34 + offset + 2), tmp, 0, 32);
				String path = "audio//" + new String(tmp);

				// String.trim strips leading and trailing characters up to space, zero bytes
				// included, which removes the padding of the 32-byte name.
				path = path.trim();

				AssetGameFile asset = (AssetGameFile) Engine.files.get(path);

				try {
					AssetFileDescriptor fd = asset.assets().openFd(asset.path());
					if (nativeBackend != null) {
						// Even when the native backend exists, names containing "ogg" are loaded
						// through SoundPool.
						if (path.contains("ogg")) {
							slots[idx].handle = primaryBackend.load(fd);
							slots[idx].backend = 0;
						} else {
							slots[idx].handle = nativeBackend.load(fd);
							slots[idx].backend = 1;
						}
					} else {
						slots[idx].handle = primaryBackend.load(fd);
						slots[idx].backend = 1;
					}
					fd.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		// The bank bytes are dropped after use, so the next loadBank call reads the file again.
		if (data != null) {
			data = null;
		}
		dataSize = 0;
	}

	public final void resumeAll() {
		for (int i = 0; i < maxStreams; i++) {
			if (i < maxStreams) {
				if (streams[i].streamId != -1) {
					if (streams[i].backend != 0 && nativeBackend != null) {
						nativeBackend.resume(streams[i].streamId);
					} else {
						primaryBackend.resume(streams[i].streamId);
					}
				}
			}
		}
	}

	public final void release() {
		for (int i = 0; i < maxStreams; i++) {
			stopStream(i);
		}
		primaryBackend.release();
		primaryBackend = null;
		if (nativeBackend != null) {
			nativeBackend.release();
			nativeBackend = null;
		}
	}
}
