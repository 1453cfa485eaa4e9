/*
 * Extends GlBase with matrix mode and loading, pixel readback, normal, color and fog-coordinate
 * arrays, shading, depth-function and blending calls, plus finish.
 */
package com.dalretec.gbd.gl;

import java.nio.Buffer;

public interface GlExtended extends GlBase {
	public void finish();

	public void loadMatrix(float[] param1);

	public void readPixels(int param1, int param2, int param3, Buffer param4);

	public void normalPointer(int param1, Buffer param2);

	public void colorPointer(int param1, int param2, Buffer param3);

	public void fogCoordPointer(int param1, int param2, Buffer param3);

	public void matrixMode(int param1);

	public void setShadeModel(int param1);

	public void setDepthFunc(int param1);

	public void setBlendMode(int param1);
}
