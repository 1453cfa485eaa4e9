/*
 * Thin interface over fixed-function OpenGL-style calls. It covers texture creation, binding and
 * upload, client-side vertex and texture-coordinate arrays, capability toggles and the depth mask.
 * Parameters are raw int codes and buffers whose meaning the implementation sets.
 */
package com.dalretec.gbd.gl;

import java.nio.Buffer;
import java.nio.IntBuffer;

public interface GlBase {
	public void activeTexture(int param1);

	public void setFloatParameter(int param1, float param2);

	public void setIntParameter(int param1, int param2);

	public void texImage2D(int param1, int param2, int param3, int param4, int param5, int param6, Buffer param7);

	public void vertexPointer(int param1, int param2, int param3, int param4, Buffer param5);

	public void texCoordPointer(int param1, Buffer param2);

	public void genTextures(IntBuffer param1);

	public void setDepthMask(boolean param1);

	public void deleteTextures(IntBuffer param1);

	public void disableClientState(int param1);

	public void bindTexture(int param1, int param2);

	public void enableCapability(int param1);

	public void disableCapability(int param1);
}
