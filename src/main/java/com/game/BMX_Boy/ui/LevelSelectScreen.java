/*
 * Runs a two-page level picker for one world of 30 levels. reset lays out the buttons and copies
 * progress, star and levelCleared flags from SaveData. update turns touch input into page
 * scrolling and level taps, and draw renders the buttons, stars and page dots at the current
 * scroll offset. A drag moves scrollX directly; on release the code picks a target page from the
 * position and the recent swipe speed, then dragState animates scrollX toward it. When a level
 * tap, the banner or key code 4 gives a result, finished is set and resultCode holds that result.
 */
package com.game.BMX_Boy.ui;

import android.widget.RelativeLayout;

import com.game.BMX_Boy.GameHost;
import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.gameplay.HudNumbers;
import com.game.BMX_Boy.gameplay.MenuButton;
import com.game.BMX_Boy.gameplay.SaveData;
import com.dalretec.gbd.Engine;
import com.dalretec.gbd.graphics.Graphics;

public final class LevelSelectScreen {

    /**
     * World shown; level numbers put into resultCode are offset by worldIndex * 30.
     */
    int worldIndex;
    /**
     * While true, update returns at once without reading input.
     */
    boolean finished;
    /**
     * 1 for leaving the screen, or 256 combined with the global level index when a level is
     * picked; reset sets it back to 0.
     */
    int resultCode;
    /**
     * 0 means idle or following the finger, 1 means animating scrollX downward to its target, and
     * 2 means animating it upward.
     */
    private int dragState;
    private int resetCount;
    /**
     * Scale for the pulsing image on levels whose levelCleared copy is false; it swings between
     * 0.93 and 1.07.
     */
    private float pulseScale;
    private float pulseTime;
    /**
     * Horizontal offset of the level grid in pixels: 0 shows page 0 and -Graphics.WIDTH shows page
     * 1.
     */
    private float scrollX;
    /**
     * Recent touch samples with their elapsed time, used for the drag delta and for the swipe
     * speed on release.
     */
    private TouchHistory trackPath;
    private float elapsed;
    /**
     * Pixels per second while animating; a negative value moves toward page 1.
     */
    private float scrollVelocity;
    /**
     * Page (0 or 1) being shown or animated to; it also picks the lit page dot.
     */
    private int selectedPage;
    private MenuButton[] levelItems;
    private MenuButton banner;
    /**
     * Per-level copies of the save flags for the current world, indexed 0 to 29.
     */
    private boolean[] hasStar1;
    private boolean[] hasStar2;
    private boolean[] hasStar3;
    /**
     * Copied from SaveData.levelCleared; when false, draw adds a pulsing image and reset clears
     * that level's bonus flags.
     */
    private boolean[] locked;
    private int tickCount;
    /**
     * Image ids for the digits, indexed by digit value.
     */
    private static int[] digitImageIds = { 536, 537, 538, 539, 540, 541, 542, 543, 544, 545 };
    private RelativeLayout.LayoutParams layoutParams;
    
    /**
     * Allocates the 30 level buttons and the flag arrays once; their positions and flags are
     * filled in only by reset.
     */
    LevelSelectScreen() {
        this.hasStar1 = new boolean[30];
        this.hasStar2 = new boolean[30];
        this.hasStar3 = new boolean[30];
        this.locked = new boolean[30];
        this.banner = new MenuButton();
        this.levelItems = new MenuButton[30];
        this.trackPath = new TouchHistory();
        for (int levelIdx = 0; levelIdx < 30; ++levelIdx) {
            this.levelItems[levelIdx] = new MenuButton();
        }
        this.worldIndex = 0;
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and -1 in the rule means true,
        // pinning the ad banner that reset applies these params to at the top of its parent.
        this.layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
    }
    
    /**
     * Handles one frame: reads the first pointer's down, move and up events, scrolls or picks a
     * page, hit-tests the level buttons in grid coordinates, steps the page animation and ends
     * with a result if one was chosen.
     */
    public final void update(final float delta) {
        if (this.finished) {
            return;
        }
        this.elapsed += delta;
        // touchX and touchY are the touch position; touchAction: 0 down, 1 move, 2 up, -1 none this
        // frame.
        int touchX = -1;
        int touchY = -1;
        int touchAction = -1;
        ScreenManager.keyHandler.update();
        ScreenManager.gestureHandler.update();
        if (ScreenManager.gestureHandler.downPointer(0) != -1) {
            touchX = ScreenManager.gestureHandler.downX(0);
            touchY = ScreenManager.gestureHandler.downY(0);
            touchAction = 0;
            // A new press restarts the sample clock so samples are timed from the touch down; the
            // first sample uses tolerance 20, lowered to 2 once a second point exists.
            this.elapsed = 0.0f;
            this.trackPath.reset();
            this.trackPath.addPoint(touchX, touchY, this.elapsed);
            this.trackPath.tolerance = 20;
        }
        else if (ScreenManager.gestureHandler.movePointers[0] != -1) {
            touchX = ScreenManager.gestureHandler.moveX(0);
            touchY = ScreenManager.gestureHandler.moveY(0);
            touchAction = 1;
            final int dragDelta = this.trackPath.addPoint(touchX, touchY, this.elapsed);
            if (this.trackPath.count == 2) {
                this.trackPath.tolerance = 2;
            }
            // The finger drags the grid only while no page animation runs; during an animation the
            // move is recorded but does not scroll.
            if (this.dragState == 0) {
                this.scrollX += dragDelta;
            }
        }
        // Up is checked even if a down or move came in the same frame, and the branches below then
        // report it as touchAction 2.
        if (ScreenManager.gestureHandler.upPointer(0) != -1) {
            touchX = ScreenManager.gestureHandler.upX(0);
            touchY = ScreenManager.gestureHandler.upY(0);
            // Nearest page from the scroll position, rounding up above one half. Example: scrollX
            // -300 gives 0.56, which rounds to page 1, and roundedUp records the round-up.
            float pagePosition = -this.scrollX / Graphics.WIDTH;
            int roundedUp = 0;
            if (pagePosition - (int)pagePosition > 0.5f) {
                ++pagePosition;
                roundedUp = 1;
            }
            float targetPage = (int)pagePosition;
            // Mid-animation, the release starts from the page already being animated to instead of
            // the finger position.
            if (this.dragState != 0) {
                targetPage = this.selectedPage;
            }
            float flickSpeed = 0.0f;
            // swipe speed estimated from the last three touch samples
            if (this.trackPath.count >= 3) {
                Slot oldest = null;
                float slope = 0.0f;
                for (int i = 0; i < 3; ++i) {
                    Slot point = this.trackPath.pointAt(this.trackPath.count - 3 + i);
                    if (i != 0) {
                        // Slope of slotId over slotScale between two samples; its sign gives the
                        // swipe direction.
                        slope = (point.slotId - oldest.slotId) / (point.slotScale - oldest.slotScale);
                        // A change of direction against the previous slope means no flick.
                        if (flickSpeed > 0.0f && slope < 0.0f) {
                            flickSpeed = 0.0f;
                            break;
                        }
                        if (flickSpeed < 0.0f && slope > 0.0f) {
                            flickSpeed = 0.0f;
                            break;
                        }
                        flickSpeed = slope;
                        // measured from the oldest of the three samples
                        point = oldest;
                    }
                    oldest = point;
                }
                // Damped to 88% and truncated. Example: a slope of 500 becomes 440, and a slope of
                // 1.2 becomes 0, which counts as no flick.
                flickSpeed = (int)(flickSpeed * 0.88f);
            }
            float startSpeed = 0.0f;
            pickSpeed: {
                // A flick moves at most one page past the rounded page; roundedUp undoes that so
                // one flick does not skip twice. While animating, a flick against the current
                // direction moves one page and takes the faster of the two speeds.
                if (flickSpeed > 0.0f) {
                    if (this.dragState == 0) {
                        if (roundedUp != 0) {
                            --targetPage;
                        }
                        startSpeed = flickSpeed;
                        break pickSpeed;
                    }
                    // A positive flick during dragState 1 keeps the current velocity and target.
                    if (this.dragState == 1) {
                        startSpeed = this.scrollVelocity;
                        break pickSpeed;
                    }
                    // dragState 2 and a positive flick both move scrollX upward, so the target
                    // goes one page lower and the speed is the larger of flickSpeed and
                    // scrollVelocity.
                    if (this.dragState == 2) {
                        --targetPage;
                        startSpeed = flickSpeed;
                        if (flickSpeed < this.scrollVelocity) {
                            startSpeed = this.scrollVelocity;
                            break pickSpeed;
                        }
                        break pickSpeed;
                    }
                }
                else if (flickSpeed < 0.0f) {
                    if (this.dragState == 0) {
                        if (roundedUp == 0) {
                            ++targetPage;
                        }
                        startSpeed = flickSpeed;
                        break pickSpeed;
                    }
                    if (this.dragState == 2) {
                        startSpeed = this.scrollVelocity;
                        break pickSpeed;
                    }
                    if (this.dragState == 1) {
                        ++targetPage;
                        startSpeed = flickSpeed;
                        if (flickSpeed > this.scrollVelocity) {
                            startSpeed = this.scrollVelocity;
                            break pickSpeed;
                        }
                        break pickSpeed;
                    }
                }
                // With no flick, or a dragState not matched above, the current animation velocity
                // carries on.
                startSpeed = this.scrollVelocity;
            }
            // Clamps to the two pages. Aiming before page 0, or a grid pulled right of its start,
            // goes back to page 0 at speed -100. Aiming at page 2 or later goes to page 1 at speed
            // 100.
            if (targetPage < 0.0f || -this.scrollX < 0.0f) {
                startSpeed = -100.0f;
                targetPage = 0.0f;
            }
            else if (targetPage >= 2.0f) {
                startSpeed = 100.0f;
                targetPage = 1;
            }
            this.selectedPage = (int)targetPage;
            final float targetX = -(targetPage * Graphics.WIDTH);
            // The direction of the remaining distance picks dragState, and a start speed pointing
            // away from the target is dropped to 0. Example: scrollX -100 with target 0 gives
            // dragState 2.
            if (targetX < this.scrollX) {
                float scrollVelocity;
                if (startSpeed > 0.0f) {
                    scrollVelocity = 0.0f;
                }
                else {
                    scrollVelocity = startSpeed;
                }
                this.scrollVelocity = scrollVelocity;
                this.dragState = 1;
                touchAction = 2;
            }
            else if (targetX > this.scrollX) {
                float scrollVelocity;
                if (startSpeed < 0.0f) {
                    scrollVelocity = 0.0f;
                }
                else {
                    scrollVelocity = startSpeed;
                }
                this.scrollVelocity = scrollVelocity;
                this.dragState = 2;
                touchAction = 2;
            }
            else {
                // Already exactly on the page, so no animation starts; only the release is passed
                // on to the level buttons.
                touchAction = 2;
            }
        }
        // result becomes nonzero once a level is chosen; the loop then stops, so only one level is
        // taken per frame.
        int item;
        int result;
        for (item = 0, result = 0; item < 30 && result == 0; ++item) {
            // During a page animation no button can be pressed or stay lit.
            if (this.dragState != 0) {
                this.levelItems[item].highlight = 0;
                this.levelItems[item].pressState = 0;
            }
            else if (this.levelItems[item].state != -1 && this.levelItems[item].contains(touchX - (int)this.scrollX, touchY)) {
                if (touchAction == 1 || touchAction == 0) {
                    this.levelItems[item].highlight = 1;
                    if (touchAction == 0) {
                        this.levelItems[item].pressState = 1;
                    }
                }
                else if (touchAction == 2) {
                    this.levelItems[item].highlight = 0;
                    // A level is chosen only on a release over an item that was pressed while the
                    // grid was idle. Example: world 1, item 4 gives 256 | 34 = 290.
                    if (this.levelItems[item].pressState == 1) {
                        result = 256;
                        result |= this.worldIndex * 30 + item;
                    }
                    this.levelItems[item].pressState = 0;
                }
            }
            else if (touchAction >= 0) {
                this.levelItems[item].highlight = 0;
                this.levelItems[item].pressState = 0;
            }
        }
        // The animation works from a snapshot of scrollX and the offset of selectedPage.
        final float scrollX = this.scrollX;
        final float targetX = -this.selectedPage * Graphics.WIDTH;
        final int dragState = this.dragState;
        animate: {
            switch (dragState) {
                case 0: {
                    this.scrollVelocity = 0.0f;
                    break animate;
                }
                case 1: {
                    // Velocity grows by 50 per frame toward -800, discarding any leftover positive
                    // speed. A move that would pass targetX snaps to it and ends the animation.
                    if (this.scrollVelocity > 0.0f) {
                        this.scrollVelocity = 0.0f;
                    }
                    this.scrollVelocity -= 50.0f;
                    if (this.scrollVelocity < -800.0f) {
                        this.scrollVelocity = -800.0f;
                    }
                    final float movedX = scrollX + this.scrollVelocity * delta;
                    float newX;
                    if (movedX <= targetX) {
                        this.dragState = 0;
                        newX = targetX;
                    }
                    else {
                        newX = movedX;
                    }
                    this.scrollX = newX;
                    break animate;
                }
                case 2: {
                    // Mirror of case 1, accelerating toward +800 and snapping when targetX is
                    // reached or passed.
                    if (this.scrollVelocity < 0.0f) {
                        this.scrollVelocity = 0.0f;
                    }
                    this.scrollVelocity += 50.0f;
                    if (this.scrollVelocity > 800.0f) {
                        this.scrollVelocity = 800.0f;
                    }
                    final float movedX = scrollX + this.scrollVelocity * delta;
                    float newX;
                    if (movedX >= targetX) {
                        this.dragState = 0;
                        newX = targetX;
                    }
                    else {
                        newX = movedX;
                    }
                    this.scrollX = newX;
                    break animate;
                }
                default:
                    break;
            }
        }
        // The pulse period is 2 * pi / 5.5, about 1.14 seconds.
        this.pulseTime += 5.5f * delta;
        this.pulseScale = 1.0f + 0.07f * (float)Math.sin(this.pulseTime);
        // A banner release or key code 4 both give result 1, replacing a level pick made in the
        // same frame.
        if (this.banner.handleTouch(touchAction, touchX, touchY) == 2 && this.banner.pressState == 2) {
            this.banner.pressState = 0;
            result = 1;
        }
        if (ScreenManager.keyHandler.hasKey() && ScreenManager.keyHandler.keyCode() == 4) {
            result = 1;
        }
        // Any result plays sound 0 and ends the screen; update then does nothing while finished
        // stays true.
        if (result != 0) {
            Engine.audio.playSound(0, 1);
            this.finished = true;
            this.resultCode = result;
        }
    }
    
    /**
     * Draws the world icon at an x that depends on the banner layout, then each level button
     * shifted by scrollX, the banner and the two page dots.
     */
    public final void draw() {
        if (GameHost.adBanner.isWideLayout()) {
            Engine.graphics.drawImage(StageSelect.iconIds[this.worldIndex], 100, 27, 0);
        }
        else {
            Engine.graphics.drawImage(StageSelect.iconIds[this.worldIndex], 268, 27, 0);
        }
        for (int i = 0; i < 30; ++i) {
            final int x = (int)(this.scrollX + this.levelItems[i].baseX + this.levelItems[i].offsetX);
            final int y = this.levelItems[i].baseY + this.levelItems[i].offsetY;
            // Levels with state 0 show their number, the pulsing image when the levelCleared copy
            // is false, and one star image per bonus flag; other levels show the closed frame with
            // an image centred on the button.
            if (this.levelItems[i].state == 0) {
                Engine.graphics.drawImage(530, x, y, 0);
                // Levels 1 to 9 use a single digit image; levels 10 to 30 are drawn by
                // HudNumbers.drawNumber.
                if (i < 9) {
                    Engine.graphics.drawImage(LevelSelectScreen.digitImageIds[i + 1], x + 27, y + 27, 0);
                }
                else {
                    HudNumbers.drawNumber(LevelSelectScreen.digitImageIds, i + 1, x + 27 + 8, y + 27, 16, 2, 0, 0);
                }
                if (!this.locked[i]) {
                    Engine.graphics.drawImage(546, x + 35, y, 1, 1.0f, this.pulseScale, this.pulseScale, 0.0f);
                }
                if (this.hasStar1[i]) {
                    Engine.graphics.drawImage(535, x + 60, y + 11, 0);
                }
                if (this.hasStar2[i]) {
                    Engine.graphics.drawImage(534, x + 61, y + 28, 0);
                }
                if (this.hasStar3[i]) {
                    Engine.graphics.drawImage(533, x + 60, y + 43, 0);
                }
            }
            else {
                Engine.graphics.drawImage(531, x, y, 0);
                Engine.graphics.drawImage(532, (this.levelItems[i].width >> 1) + x, (this.levelItems[i].height >> 1) + y, 0);
            }
            if (this.levelItems[i].highlight == 1) {
                Engine.graphics.drawImage(549, x, y, 0);
            }
        }
        this.banner.draw();
        // Dots sit at x 252 and 282; the one matching selectedPage uses image 514.
        for (int j = 0, dotX = 252; j < 2; ++j, dotX += 30) {
            if (j == this.selectedPage) {
                Engine.graphics.drawImage(514, dotX, 293, 0);
            }
            else {
                Engine.graphics.drawImage(513, dotX, 293, 0);
            }
        }
    }
    
    /**
     * page is the page to open on; values of 2 or more fall back to page 0.
     */
    public final void reset(final int worldIndex, int page) {
        this.worldIndex = worldIndex;
        this.resultCode = 0;
        this.finished = true;
        // Lays out 5 columns 105 px apart and rows 75 px apart (5 + 70) starting from (23, 58).
        // Items 0 to 14 fill page 0, and items 15 to 29 repeat the same grid shifted one
        // Graphics.WIDTH right. Example: item 7 is at (233, 133) and item 22 at (233 + WIDTH,
        // 133).
        int itemX = 23;
        int itemY = 58;
        int column = 0;
        final int firstLevel = worldIndex * 30;
        for (int i = 0; i < 30; ++i) {
            this.levelItems[i].pressState = 0;
            this.levelItems[i].highlight = 0;
            // Levels below the world's saved progress count get state 0; the rest get state -1 and
            // ignore touches.
            if (i < SaveData.worldProgress[worldIndex]) {
                this.levelItems[i].state = 0;
            }
            else {
                this.levelItems[i].state = -1;
            }
            if (i < 15) {
                this.levelItems[i].setBounds(itemX, itemY, 72, 55, 0, 0);
            }
            else {
                this.levelItems[i].setBounds(itemX + Graphics.WIDTH, itemY, 72, 55, 0, 0);
            }
            ++column;
            itemX += 105;
            if (column >= 5) {
                itemX = 23;
                itemY = itemY + 5;
                column = 0;
                itemY += 70;
            }
            // After item 14 the grid restarts at the top-left for the second page.
            if (i == 14) {
                itemY = 58;
                itemX = 23;
                column = 0;
            }
        }
        this.banner.setFrames(511, 512, 511);
        this.banner.setBounds(420, 280, 120, 64, 0, 0);
        // The bonus flags of a level whose levelCleared entry is false are cleared in SaveData
        // itself before being copied, so that level shows no stars.
        for (int j = 0; j < 30; ++j) {
            this.locked[j] = SaveData.levelCleared[firstLevel + j];
            if (!this.locked[j]) {
                SaveData.bonusOne[firstLevel + j] = false;
                SaveData.bonusTwo[firstLevel + j] = false;
                SaveData.bonusThree[firstLevel + j] = false;
            }
            this.hasStar1[j] = SaveData.bonusOne[firstLevel + j];
            this.hasStar2[j] = SaveData.bonusTwo[firstLevel + j];
            this.hasStar3[j] = SaveData.bonusThree[firstLevel + j];
        }
        this.scrollX = 0.0f;
        this.selectedPage = 0;
        this.resetCount = 0;
        this.elapsed = 0.0f;
        this.scrollVelocity = 0.0f;
        this.dragState = 0;
        // The touch history is emptied by writing its fields directly.
        trackPath.head = 0;
        trackPath.count = 0;
        trackPath.tolerance = 0;
        // Only pages 0 and 1 exist; scrollX and selectedPage start on the requested page without
        // animation.
        if (page >= 2) {
            page = 0;
        }
        this.scrollX = -(page * Graphics.WIDTH);
        this.selectedPage = page;
        this.pulseScale = 1.0f;
        this.pulseTime = 0.0f;
        this.tickCount = 0;
        // The ad banner is shown and given a left margin taken from the banner's own leftMargin.
        if (GameHost.adBanner != null) {
            if (!GameHost.adBanner.isShown()) {
                GameHost.adBanner.setShown(true);
            }
            this.layoutParams.setMargins(GameHost.adBanner.leftMargin, 0, 0, 0);
            GameHost.adBanner.applyLayout(this.layoutParams);
        }
    }
}
