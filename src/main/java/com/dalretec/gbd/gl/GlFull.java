/*
 * Widest of the three GL interfaces. It adds array and indexed draw calls, blend and stencil
 * settings, buffer generation, texture environment and framebuffer binding, and code that takes
 * GlExtended accepts it too.
 */
package com.dalretec.gbd.gl;

import java.nio.Buffer;
import java.nio.IntBuffer;

public interface GlFull extends GlExtended {
	public void drawArrays(int param1, int param2, int param3);

	public void blendFunc(int param1, int param2, int param3, int param4);

	public void drawElements(int param1, int param2, Buffer param3);

	public void drawIndexed(int param1, int param2, Buffer param3, int param4);

	public void setStencilOp(int param1, int param2, int param3);

	public void texParameterInt(int param1, int param2);

	public void genBuffers(IntBuffer param1);

	public void setTextureEnv(int param1, int param2);

	public void bindFramebuffer(int param1);
}
