/*
 * Per-sound record in SoundEngine: handle stays -1 until loadBank loads the sound, and backend
 * records which backend issued the handle.
 */
package com.dalretec.gbd.audio;

final class SoundSlot {
	private SoundEngine engine;
	public int loadState;
	public int handle;
	public int backend;
	
	public SoundSlot(SoundEngine engine){
		this.engine=engine;
		loadState=-1;
		handle=-1;
		backend=0;
	}
}
