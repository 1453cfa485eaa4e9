package com.dalretec.gbd.files;

import android.content.res.AssetManager;

import com.dalretec.gbd.files.asset.AssetGameFile;

/**
 * Opens game files by path. Every path names an asset of the APK (tests may serve other files).
 */
public class GameFiles {
	private final AssetManager assets;

	public GameFiles(AssetManager assets) {
		this.assets = assets;
	}

	/** Returns the asset at path; repeated slashes ("audio//x.wav") are collapsed. */
	public GameFile get(String path) {
		return new AssetGameFile(assets, path);
	}
}
