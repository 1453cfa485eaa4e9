package com.dalretec.gbd.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalretec.gbd.files.GameFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * An AngelCode BMFont (text descriptor plus one page image). The game draws no text, so the font
 * is only loaded: the line height, the glyph count and the page are kept.
 */
public final class BitmapFont {
	public int lineHeight;
	public int glyphCount;
	public Bitmap page;

	public final void load(GameFile fnt, GameFile png) {
		lineHeight = 0;
		glyphCount = 0;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(fnt.read(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("common ")) {
					lineHeight = intValue(line, "lineHeight");
				} else if (line.startsWith("char ")) {
					glyphCount++;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		page = BitmapFactory.decodeStream(png.read());
	}

	/** The value of key=N in a descriptor line, 0 when absent. */
	private static int intValue(String line, String key) {
		for (String field : line.split("\\s+")) {
			if (field.startsWith(key + "=")) {
				try {
					return Integer.parseInt(field.substring(key.length() + 1));
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		return 0;
	}
}
