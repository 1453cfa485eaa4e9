package com.dalretec.gbd.files;

import java.io.InputStream;

/**
 * A read-only game file. Both methods throw an unchecked exception when the file cannot be read.
 */
public abstract class GameFile {
	/** Size of the file in bytes. */
	public abstract long length();

	/** The whole file, in memory, so a single read(byte[]) fills the caller's buffer. */
	public abstract InputStream read();
}
