package com.dalretec.gbd.graphics.screen;

/**
 * The screen fades Graphics.startTransition runs.
 */
public enum Transition {
	/** Black overlay from opaque to clear, then ScreenHandler.onFadeInDone(). */
	FadeInFromBlack,
	/** Black overlay from clear to opaque, then ScreenHandler.onFadeOutDone(). */
	FadeOutToBlack
}
