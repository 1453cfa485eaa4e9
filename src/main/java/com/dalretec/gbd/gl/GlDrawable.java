/*
 * Anything that renders itself when given a GlExtended and two float arguments.
 */
package com.dalretec.gbd.gl;

public interface GlDrawable {
	public void draw(GlExtended gl, float param1, float param2);
}
