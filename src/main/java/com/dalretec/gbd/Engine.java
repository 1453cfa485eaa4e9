package com.dalretec.gbd;

import android.content.Context;

import com.dalretec.gbd.audio.SoundManager;
import com.dalretec.gbd.files.GameFiles;
import com.dalretec.gbd.graphics.BitmapFont;
import com.dalretec.gbd.graphics.Graphics;

/**
 * The engine facade: one static holder for the host context and the engine services. The host
 * Activity sets every field in onCreate, before it builds any screen.
 */
public final class Engine {
	/** The host Activity. */
	public static Context context;
	public static GameFiles files;
	public static SoundManager audio;
	public static Graphics graphics;
	public static BitmapFont font;

	private Engine() {
	}
}
