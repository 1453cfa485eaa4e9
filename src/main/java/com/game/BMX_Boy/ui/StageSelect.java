/*
 * Runs a horizontally scrolled page picker whose four pages sit 320 px apart; scrollX shifts all
 * of them. open must run first: it builds page bounds, locks pages with no progress, and fills the
 * star and completion numbers from SaveData. Each update polls input, drags or flings the strip,
 * and animates scrollX toward -currentPage*320. Releasing on one of the first three pages, on the
 * title bar, or pressing back sets finished and exitCode; the fourth page launches an external
 * view intent instead. draw renders the pages at the current scroll plus one indicator dot per
 * page.
 */
package com.game.BMX_Boy.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.game.BMX_Boy.GameHost;
import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.gameplay.HudNumbers;
import com.game.BMX_Boy.gameplay.MenuButton;
import com.game.BMX_Boy.gameplay.SaveData;
import com.dalretec.gbd.Engine;

// World / level select screen.
public final class StageSelect {
	boolean transitioning;
	float transitionTime;
	boolean finished;
	/**
	 * 1 means back (title bar or key code 4), 256|i means world page i was tapped, and plain 256
	 * comes from the transition timer running out.
	 */
	int exitCode;

	private int currentPage;
	/**
	 * 0 shows page 0, -320*k shows page k; positive values mean the strip was dragged past the
	 * first page.
	 */
	private float scrollX;
	/**
	 * 0 is idle or following the finger, 1 animates toward a smaller scrollX, 2 toward a larger
	 * one.
	 */
	private int scrollState;
	private float scrollSpeed;
	private int lastSelected;
	private float elapsed;
	private MenuButton[] pages = new MenuButton[4];
	private MenuButton titleBar;
	private int[] starCounts;
	private int[] completion;
	private TouchHistory swipeTracker;
	public static final int[] spriteIds = {519, 520, 521, 522, 523, 524, 525, 526, 527, 528};
	private static int[] digitIds = {550, 551, 552, 553, 554, 555, 556, 557, 558, 559};
	static final int[] badgeIds = {509, 504, 505, 507};
	static final int[] iconIds = {529, 547, 548, 508};
	private static int[] iconOffsetX = {92, 92, 92, 92, 92, 92, 92, 92, 92};
	private static int[] iconOffsetY = {-28, -28, -28, -28, -28, -28, -28, -28, -28};

	public StageSelect() {
		titleBar = new MenuButton();
		starCounts = new int[4];
		completion = new int[4];
		swipeTracker = new TouchHistory();

		for (int i = 0; i < 4; i++) {
			pages[i] = new MenuButton();
			starCounts[i] = 0;
			completion[i] = 0;
		}
	}

	public final void draw() {
		for (int i = 0; i < 4; i++) {

			// -1 marks a locked page
			if (pages[i].state == -1) {
				// Locked world pages also get an extra overlay image; page 3 never does.
				Engine.graphics.drawImage(pages[i].frames[0], (int) (scrollX + pages[i].baseX + pages[i].offsetX), pages[i].baseY + pages[i].offsetY, 0);

				if (i != 3)
					Engine.graphics.drawImage(506, (int) (scrollX + pages[i].baseX + pages[i].offsetX) + 54, pages[i].baseY + pages[i].offsetY + 40, 0);
			} else {
				Engine.graphics.drawImage(pages[i].frames[0], (int) (scrollX + pages[i].baseX + pages[i].offsetX), pages[i].baseY + pages[i].offsetY, 0);
			}

			Engine.graphics.drawImage(iconIds[i], (int) (scrollX + pages[i].baseX + pages[i].offsetX + iconOffsetX[i]), pages[i].baseY + pages[i].offsetY + iconOffsetY[i], 0);

			if (i != 3) {
				Engine.graphics.drawImage(515, (int) (scrollX + pages[i].baseX + pages[i].offsetX + 0F), pages[i].baseY + pages[i].offsetY + 175, 0);
				// The second number drawn is fixed at 30, matching the 30 levels per page that
				// open counts.
				HudNumbers.drawNumber(digitIds, starCounts[i], (int) (scrollX + pages[i].baseX + pages[i].offsetX + 0F) + 110 + 22, pages[i].baseY + pages[i].offsetY + 175 + 11, 12, 2, 0, 1);
				Engine.graphics.drawImage(560, (int) (scrollX + pages[i].baseX + pages[i].offsetX + 0F) + 145, pages[i].baseY + pages[i].offsetY + 175 + 11, 0);
				HudNumbers.drawNumber(digitIds, 30, (int) (scrollX + pages[i].baseX + pages[i].offsetX + 0F) + 130 + 36, pages[i].baseY + pages[i].offsetY + 175 + 11, 12, 2, 0, 1);

				Engine.graphics.drawImage(516, (int) (scrollX + pages[i].baseX + pages[i].offsetX + -2F), pages[i].baseY + pages[i].offsetY + 205, 0);
				HudNumbers.drawNumber(digitIds, completion[i], (int) (scrollX + pages[i].baseX + pages[i].offsetX + -2F) + 140 + 18, pages[i].baseY + pages[i].offsetY + 205 + 11, 12, 3, 0, 1);
				Engine.graphics.drawImage(561, (int) (scrollX + pages[i].baseX + pages[i].offsetX + -2F) + 173, pages[i].baseY + pages[i].offsetY + 205 + 11, 0);
			}
		}

		titleBar.draw();

		// Four dots at x 222, 252, 282 and 312; the current page uses a different image.
		int cursorX = 222;
		for (int i = 0; i < 4; i++) {
			if (i == currentPage) {
				Engine.graphics.drawImage(514, cursorX, 293, 0);
			} else {
				Engine.graphics.drawImage(513, cursorX, 293, 0);
			}
			cursorX += 30;
		}
	}

	public final void update(float deltaTime) {
		int touchAction;
		boolean openStore;

		if (!finished) {
			int touchX = -1;
			int touchY = -1;
			int touchState = -1;

			elapsed += deltaTime;

			if (!transitioning) {
				ScreenManager.keyHandler.update();
				ScreenManager.gestureHandler.update();

				if (ScreenManager.gestureHandler.downPointer(0) != -1) {
					touchX = ScreenManager.gestureHandler.downX(0);
					touchY = ScreenManager.gestureHandler.downY(0);
					touchState = 0;
					// A new press restarts the clock and the swipe history, so fling timing covers
					// only the current gesture.
					elapsed = 0F;
					swipeTracker.reset();
					swipeTracker.addPoint(touchX, touchY, elapsed);
					swipeTracker.tolerance = 20;
				} else if (ScreenManager.gestureHandler.movePointers[0] != -1) {
					touchX = ScreenManager.gestureHandler.moveX(0);
					touchY = ScreenManager.gestureHandler.moveY(0);
					touchState = 1;
					// The returned delta moves the strip only while idle, so dragging during a
					// snap animation does not fight it.
					int dragDelta = swipeTracker.addPoint(touchX, touchY, elapsed);

					if (swipeTracker.count == 2) {
						// The tolerance starts at 20 for the first move and drops to 2 once the
						// history holds two points.
						swipeTracker.tolerance = 2;
					}

					if (scrollState == 0) {
						scrollX += dragDelta;
					}
				}

				if (ScreenManager.gestureHandler.upPointer(0) != -1) {
					touchX = ScreenManager.gestureHandler.upX(0);
					touchY = ScreenManager.gestureHandler.upY(0);
					touchState = 2;
					// Nearest page by rounding: scrollX -500 gives 1.5625; the fraction exceeds
					// 0.5, so it becomes 2 and snappedBack records that it was rounded up.
					float targetPage = -scrollX / 320F;
					boolean snappedBack = false;

					if (targetPage - (int) targetPage > 0.5F) {
						targetPage += 1F;
						snappedBack = true;
					}

					targetPage = (int) targetPage;
					// Releasing mid-animation keeps the page already being animated to.
					if (scrollState != 0) {
						targetPage = currentPage;
					}

					float prevSlope = 0F;

					// The fling slope is a ratio of slotId to slotScale differences over the last
					// three history points; a sign flip zeroes it.
					if (swipeTracker.count >= 3) {
						Slot currentSlot = null;
						Slot prevSlot = null;

						// slope from the oldest of the last three points to each newer one
						for (int i = 0; i < 3; i++) {
							currentSlot = swipeTracker.pointAt((swipeTracker.count - 3) + i);
							if (i == 0) {
								prevSlot = currentSlot;
								continue;
							}

							float slope = (currentSlot.slotId - prevSlot.slotId) / (currentSlot.slotScale - prevSlot.slotScale);

							// A change of direction against the previous slope means no fling.
							if (prevSlope > 0F && slope < 0F) {
								prevSlope = 0F;
								break;
							}

							if (prevSlope < 0F && slope > 0F) {
								prevSlope = 0F;
								break;
							}

							prevSlope = slope;
						}

						// reduce the fling slope a bit
						prevSlope *= 0.88F;
						// Truncated after scaling, so a slope of 500 becomes 440.
						prevSlope = (int) prevSlope;
					}

					// determine swipe direction
					if (prevSlope > 0F) {
						// fling towards the previous page
						if (scrollState == 0) {
							// A backward fling after rounding up steps back to the lower page, so
							// the fling direction beats the rounding.
							if (snappedBack) {
								targetPage -= 1F;
							}
						} else if (scrollState == 2) {
							targetPage -= 1F;
							if (prevSlope < scrollSpeed) {
								prevSlope = scrollSpeed;
							}
						} else {
							// keep the current scroll speed
							prevSlope = scrollSpeed;
						}
					} else if (prevSlope < 0F) {
						// fling towards the next page
						if (scrollState == 0) {
							if (!snappedBack) {
								targetPage += 1F;
							}
						} else if (scrollState == 1) {
							targetPage += 1F;
							if (prevSlope > scrollSpeed) {
								prevSlope = scrollSpeed;
							}
						} else {
							// keep the current scroll speed
							prevSlope = scrollSpeed;
						}
					} else {
						prevSlope = scrollSpeed;
					}

					// check bounds
					if (targetPage < 0F || scrollX > 0F) {
						targetPage = 0F;
						prevSlope = -100F;
					} else if (targetPage >= 4F) {
						targetPage = 3F;
						prevSlope = 100F;
					}

					currentPage = (int) targetPage;
					targetPage = -targetPage * 320F;

					if (targetPage < scrollX) {
						// A slope pointing away from the target is dropped to 0, so the animation
						// starts from rest; if the target equals scrollX, scrollState is left
						// unchanged.
						scrollSpeed = prevSlope > 0F ? 0F : prevSlope;
						scrollState = 1;
					} else if (targetPage > scrollX) {
						scrollSpeed = prevSlope < 0F ? 0F : prevSlope;
						scrollState = 2;
					}
				}
			}

			touchAction = 0;
			openStore = false;

			if (transitioning) {
				transitionTime += deltaTime;
				if (transitionTime < 0F) {
					transitionTime = 0F;
				}

				// After 2 seconds of transition the screen finishes with exit code 256.
				if (transitionTime > 2F) {
					transitioning = false;
					touchAction = 256;
				}
			}

			// Page bounds are stored unscrolled, so the touch is shifted by -scrollX; taps count
			// only while idle and on unlocked pages, e.g. releasing on page 2 yields 258.
			for (int i = 0; i < 3; i++) {

				if (scrollState == 0 && pages[i].state != -1 && pages[i].contains(touchX - (int) scrollX, touchY)) {
					if (touchState == 1 || touchState == 0) {
						pages[i].highlight = 1;
					} else if (touchState == 2) {
						pages[i].highlight = 0;
						touchAction = 256 | i;
					}
					continue;
				}

				// Highlights are cleared on any input or while scrolling, but left alone when idle
				// with no input.
				if (touchState != -1 || scrollState != 0) {
					pages[i].highlight = 0;
				}
			}

			// The fourth page triggers the external view rather than an exit code.
			if (scrollState == 0 && pages[3].state != -1 && pages[3].contains(touchX - (int) scrollX, touchY)) {
				if (touchState == 1 || touchState == 0) {
					pages[3].highlight = 1;
				} else if (touchState == 2) {
					pages[3].highlight = 0;
					openStore = true;
				}
			} else if (touchState != -1 || scrollState != 0) {
				pages[3].highlight = 0;
			}

			float currentX = scrollX;
			float targetX = -currentPage * 320;

			switch (scrollState) {
				case 0:
					scrollSpeed = 0F;
					break;

				// Speed grows by 50 per update, not per second, capped at 800 px/s. On reaching
				// the target it clamps and returns to idle, so it never overshoots.
				case 1:
					if (scrollSpeed > 0F) {
						scrollSpeed = 0F;
					}
					scrollSpeed -= 50F;
					if (scrollSpeed < -800F) {
						scrollSpeed = -800F;
					}
					currentX += scrollSpeed * deltaTime;
					if (currentX <= targetX) {
						currentX = targetX;
						scrollState = 0;
					}

					scrollX = currentX;
					break;

				case 2:
					if (scrollSpeed < 0F) {
						scrollSpeed = 0F;
					}
					scrollSpeed += 50F;
					if (scrollSpeed > 800F) {
						scrollSpeed = 800F;
					}
					currentX += scrollSpeed * deltaTime;
					if (currentX >= targetX) {
						currentX = targetX;
						scrollState = 0;
					}

					scrollX = currentX;
					break;
			}

			if (!transitioning) {
				// Only a completed press (result 2 with pressState 2) counts as back, and
				// pressState is reset so it fires once.
				if (titleBar.handleTouch(touchState, touchX, touchY) == 2) {
					if (titleBar.pressState == 2) {
						titleBar.pressState = 0;
						touchAction = 1;
					}
				}

				if (ScreenManager.keyHandler.hasKey()) {
					if (ScreenManager.keyHandler.keyCode() == 4) // back
						touchAction = 1;
				}
			}

			// Any exit action cancels the store request, so the store opens only when nothing else
			// fired this update.
			if (touchAction != 0) {
				Engine.audio.playSound(0, 1);
				finished = true;
				exitCode = touchAction;
				openStore = false;
			}

			if (openStore) {
				// Uses the engine context as an Activity, with FLAG_ACTIVITY_NEW_TASK on the view
				// intent.
				Activity activity = (Activity) Engine.context;
				Uri marketUri = Uri.parse("market://details?id=com.game.SkaterBoy");
				Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		}
	}

	public final void open(int levelId) {
		// Thirty levels per page, so level 65 opens on page 2.
		int targetPage = levelId / 30;

		transitioning = false;
		transitionTime = 0F;
		finished = true;
		exitCode = 0;
		elapsed = 0F;
		lastSelected = -1;
		currentPage = 0;
		scrollX = 0F;
		scrollState = 0;

		SaveData.refresh();

		int baseX = 176;

		for (int i = 0; i < 4; i++) {
			pages[i].setFrames(badgeIds[i], 510, 510);
			// Bounds are 172 by 164 at x = 176 + 320*i, y 55, in unscrolled coordinates.
			pages[i].setBounds((int) scrollX + baseX, 55, 172, 164, 0, 0);
			baseX += 320;

			// A world page with no progress is locked, page 0 included; page 3 is never locked
			// here.
			if (SaveData.worldProgress[i] > 0 || i == 3)
				continue;

			SaveData.worldProgress[i] = 0;
			pages[i].state = -1;
		}

		pages[3].state = 0;

		titleBar.setFrames(511, 512, 511);
		titleBar.setBounds(420, 280, 120, 64, 0, 0);

		for (int i = 0; i < 4; i++) {
			if (i < 3) {
				// Star counts are clamped to 0..30.
				starCounts[i] = SaveData.worldProgress[i];

				if (starCounts[i] < 0) {
					starCounts[i] = 0;
				}

				if (starCounts[i] > 30) {
					starCounts[i] = 30;
				}

				int baseIndex = i * 30;
				int collectedBonuses = 0;

				// Three bonus flags for each of the 30 levels, so at most 90.
				for (int j = 0; j < 30; j++) {
					if (SaveData.bonusOne[baseIndex + j]) {
						collectedBonuses++;
					}

					if (SaveData.bonusTwo[baseIndex + j]) {
						collectedBonuses++;
					}

					if (SaveData.bonusThree[baseIndex + j]) {
						collectedBonuses++;
					}
				}

				// Integer percentage: 45 bonuses give 50, and 1 gives 1.
				completion[i] = collectedBonuses * 100 / 90;
				if (completion[i] > 100) {
					completion[i] = 100;
				}

				if (completion[i] < 0)
					completion[i] = 0;


				continue;
			}

			// The fourth page shows no statistics.
			starCounts[i] = 0;
			completion[i] = 0;
		}

		// Jumps straight to the page of levelId without animating.
		scrollX = -(targetPage * 320);
		currentPage = targetPage;

		// Hides the ad banner when one exists.
		if (GameHost.adBanner != null) {
			GameHost.adBanner.setShown(false);
		}
	}
}
