/*
 * Shows a two-button menu that reacts only while visible is true. Each update polls the key and
 * gesture handlers once and reduces pointer 0 to one touch state: press, drag or release. Buttons
 * light up under a press or drag. A release over a button, or key code 4, plays a sound and hides
 * the menu. The first button starts the game, sets HudNumbers.rated and saves Config; the second
 * sets exitRequested. draw renders fixed images offset by baseY, then each button.
 */
package com.game.BMX_Boy.ui;

import com.game.BMX_Boy.GameHost;
import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.gameplay.GameScreen;
import com.game.BMX_Boy.gameplay.HudNumbers;
import com.game.BMX_Boy.gameplay.MenuButton;
import com.game.BMX_Boy.gameplay.Config;
import com.dalretec.gbd.Engine;

// Main menu screen.
public final class MainMenu {
	/**
	 * Gates both update and draw, and is cleared as soon as an action fires, so one release
	 * triggers at most one action.
	 */
	public boolean visible;
	public long lastTime;
	/**
	 * Set only by the second button or key code 4; nothing in this class clears it after
	 * construction.
	 */
	boolean exitRequested;
	int baseY;
	final MenuButton[] buttons;
	private GameScreen resources;

	public MainMenu(GameScreen loader) {
		buttons = new MenuButton[2];
		resources = loader;
		visible = false;
		exitRequested = false;
		lastTime = 0;

		for (int i = 0; i < 2; i++) {
			buttons[i] = new MenuButton();
		}

	}

	public final void update() {
		if (visible) {
			// touchAction stays -1 unless a button is chosen, and then holds that button's index;
			// touchState is -1 for no input, 0 for press, 1 for drag and 2 for release.
			int touchAction = -1;
			int touchX = -1;
			int touchY = -1;
			int touchState = -1;
			ScreenManager.keyHandler.update();
			ScreenManager.gestureHandler.update();

			if (ScreenManager.gestureHandler.downPointer(0) != -1) {
				touchX = ScreenManager.gestureHandler.downX(0);
				touchY = ScreenManager.gestureHandler.downY(0);
				touchState = 0;
			} else if (ScreenManager.gestureHandler.movePointers[0] != -1) {
				touchX = ScreenManager.gestureHandler.moveX(0);
				touchY = ScreenManager.gestureHandler.moveY(0);
				touchState = 1;
			}

			// Checked after press and move, so when a release arrives in the same poll, its
			// coordinates and state win.
			if (ScreenManager.gestureHandler.upPointer(0) != -1) {
				touchX = ScreenManager.gestureHandler.upX(0);
				touchY = ScreenManager.gestureHandler.upY(0);
				touchState = 2;
			}

			// On release, only the button under the pointer is cleared and chosen; a button
			// elsewhere keeps whatever highlight it had.
			for (int i = 0; i < 2; i++) {
				if (touchState == 0 || touchState == 1) {
					if (buttons[i].contains(touchX, touchY)) {
						buttons[i].highlight = 1;
					} else {
						buttons[i].highlight = 0;
					}
				} else if (touchState == 2 && buttons[i].contains(touchX, touchY)) {
					buttons[i].highlight = 0;
					touchAction = i;
				}
			}

			// Key code 4 overrides any touch choice with the second button's action.
			if (ScreenManager.keyHandler.hasKey()) {
				if (ScreenManager.keyHandler.keyCode() == 4)
					touchAction = 1;
			}

			if (touchAction >= 0) {
				Engine.audio.playSound(2, 1);
				visible = false;
				switch (touchAction) {
					case 0:
						GameHost.startGame();
						HudNumbers.rated = true;
						Config.save();
						return;

					case 1:
						exitRequested = true;
						return;
				}
			}
		}
	}

	public final void draw() {
		if (visible) {
			Engine.graphics.drawImage(603, 120, baseY + 4, 4);
			Engine.graphics.drawImage(662, 135, baseY + 4 + 42, 5);
			Engine.graphics.drawImage(661, 342, baseY + 4 + 20, 5);
			Engine.graphics.drawImage(663, 143, baseY + 4 + 106, 5);
			for (int i = 0; i < 2; i++) {
				// The pressed frame is drawn over the button only while it is held.
				buttons[i].draw();
				if (buttons[i].highlight == 1) {
					Engine.graphics.drawImage(buttons[i].frames[1], buttons[i].baseX, buttons[i].baseY, buttons[i].layer);
				}
			}
		}
	}
}
