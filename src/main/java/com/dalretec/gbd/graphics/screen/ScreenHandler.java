package com.dalretec.gbd.graphics.screen;

/**
 * Listener of the screen fade (Graphics.setScreen). The engine calls it once when a fade ends,
 * after clearing its own fade state, so both methods may start a new fade.
 */
public interface ScreenHandler {
	/** A FadeInFromBlack has finished: the screen is fully visible. */
	void onFadeInDone();

	/** A FadeOutToBlack has finished: the screen is black; run the queued action. */
	void onFadeOutDone();
}
