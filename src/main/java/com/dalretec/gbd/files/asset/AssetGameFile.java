package com.dalretec.gbd.files.asset;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.dalretec.gbd.files.GameFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * A file in the APK's assets. The path is stored with repeated slashes collapsed, because
 * AssetManager matches names verbatim.
 */
public final class AssetGameFile extends GameFile {
	private final AssetManager assets;
	private final String path;

	public AssetGameFile(AssetManager assets, String path) {
		this.assets = assets;
		this.path = path.replaceAll("/{2,}", "/");
	}

	public final AssetManager assets() {
		return assets;
	}

	public final String path() {
		return path;
	}

	@Override
	public final long length() {
		// openFd works only for assets stored uncompressed; otherwise count the stream's bytes.
		AssetFileDescriptor fd;
		try {
			fd = assets.openFd(path);
		} catch (IOException e) {
			return readAll().length;
		}
		long length = fd.getLength();
		try {
			fd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return length;
	}

	@Override
	public final InputStream read() {
		return new ByteArrayInputStream(readAll());
	}

	private byte[] readAll() {
		try (InputStream in = assets.open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read asset " + path, e);
		}
	}
}
