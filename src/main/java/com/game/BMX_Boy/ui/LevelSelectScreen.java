package com.game.BMX_Boy.ui;

import android.widget.RelativeLayout;

import com.game.BMX_Boy.GameHost;
import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.gameplay.HudNumbers;
import com.game.BMX_Boy.gameplay.MenuButton;
import com.game.BMX_Boy.gameplay.SaveData;
import com.dalretec.gbd.Engine;

/**
 * Two-page level picker for one world. Items 0–14 sit on page 0 and items 15–29 on page 1, which
 * is 534 px further right. When `finished` is set, `resultCode` holds 1 for back, or 256 | level
 * index for a chosen level.
 */
public final class LevelSelectScreen {

    /**
     * The world whose 30 levels are shown. Global level index = worldIndex * 30 + item.
     */
    int worldIndex;
    boolean finished;
    int resultCode;
    /**
     * 0 means the finger drives `scrollX`. 1 means the strip is animating toward a more negative
     * `scrollX`, and 2 toward a more positive one.
     */
    private int dragState;
    private int resetCount;
    private float pulseScale;
    private float pulseTime;
    /**
     * Horizontal strip offset, 0 on page 0 and -534 on page 1. It is added to every item's x when
     * drawing and hit-testing.
     */
    private float scrollX;
    private TouchHistory trackPath;
    private float swipeOffset;
    private float scrollVelocity;
    private int selectedPage;
    private MenuButton[] levelItems;
    private MenuButton banner;
    private boolean[] hasStar1;
    private boolean[] hasStar2;
    private boolean[] hasStar3;
    private boolean[] locked;
    private int tickCount;
    /**
     * Indexed by digit value, so entry d draws the digit d.
     */
    private static int[] digitImageIds = { 536, 537, 538, 539, 540, 541, 542, 543, 544, 545 };
    private RelativeLayout.LayoutParams layoutParams;
    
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
        // Full width, wrapped height, pinned to the top of the parent; used for the ad banner in
        // reset.
        this.layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
    }
    
    public final void update(final float tickCount) {
        if (this.finished) {
            return;
        }
        this.swipeOffset += tickCount;
        // n and n2 are the touch position. n3 is the action: 0 down, 1 move, 2 up, -1 none this
        // frame.
        int n = -1;
        int n2 = -1;
        int n3 = -1;
        ScreenManager.keyHandler.update();
        ScreenManager.gestureHandler.update();
        if (ScreenManager.gestureHandler.downPointer(0) != -1) {
            n = ScreenManager.gestureHandler.downX(0);
            n2 = ScreenManager.gestureHandler.downY(0);
            n3 = 0;
            this.swipeOffset = 0.0f;
            this.trackPath.reset();
            this.trackPath.addPoint(n, n2, this.swipeOffset);
            // A new press starts tolerance at 20. It drops to 2 once a second point is recorded.
            this.trackPath.tolerance = 20;
        }
        else if (ScreenManager.gestureHandler.movePointers[0] != -1) {
            n = ScreenManager.gestureHandler.moveX(0);
            n2 = ScreenManager.gestureHandler.moveY(0);
            n3 = 1;
            final int addPoint = this.trackPath.addPoint(n, n2, this.swipeOffset);
            if (this.trackPath.count == 2) {
                this.trackPath.tolerance = 2;
            }
            // The finger only drags the strip when no snap animation is running.
            if (this.dragState == 0) {
                this.scrollX += addPoint;
            }
        }
        if (ScreenManager.gestureHandler.upPointer(0) != -1) {
            n = ScreenManager.gestureHandler.upX(0);
            n2 = ScreenManager.gestureHandler.upY(0);
            // Nearest page from the scroll position, rounding up above one half. Example: scrollX
            // -300 gives 0.56, which rounds to page 1, and n5 records the round-up.
            float n4 = -this.scrollX / 534.0f;
            int n5 = 0;
            if (n4 - (int)n4 > 0.5f) {
                ++n4;
                n5 = 1;
            }
            float n6 = (int)n4;
            // During a snap animation the release keeps the page already chosen.
            if (this.dragState != 0) {
                n6 = (float)this.selectedPage;
            }
            float n7 = 0.0f;
            // swipe speed estimated from the last three touch samples
            if (this.trackPath.count >= 3) {
                Slot slot = null;
                float n8 = 0.0f;
                for (int i = 0; i < 3; ++i) {
                    Slot pointAt = this.trackPath.pointAt(this.trackPath.count - 3 + i);
                    if (i != 0) {
                        n8 = (pointAt.slotId - slot.slotId) / (pointAt.slotScale - slot.slotScale);
                        // A change of direction against the previous slope means no flick.
                        if (n7 > 0.0f && n8 < 0.0f) {
                            n7 = 0.0f;
                            break;
                        }
                        if (n7 < 0.0f && n8 > 0.0f) {
                            n7 = 0.0f;
                            break;
                        }
                        n7 = n8;
                        // measured from the oldest of the three samples
                        pointAt = slot;
                    }
                    slot = pointAt;
                }
                // A flick speed scaled to 88% and truncated toward zero: 100 becomes 88, -7.5
                // becomes -6.
                n7 = (float)(int)(n7 * 0.88f);
            }
            float n13 = 0.0f;
            Label_0497: {
                // A flick moves at most one page past the rounded page. n5 undoes the round-up so
                // one flick does not skip twice. While animating, a flick against the current
                // direction moves one page and takes the faster of the two speeds.
                if (n7 > 0.0f) {
                    if (this.dragState == 0) {
                        if (n5 != 0) {
                            --n6;
                        }
                        n13 = n7;
                        break Label_0497;
                    }
                    if (this.dragState == 1) {
                        n13 = this.scrollVelocity;
                        break Label_0497;
                    }
                    if (this.dragState == 2) {
                        --n6;
                        n13 = n7;
                        if (n7 < this.scrollVelocity) {
                            n13 = this.scrollVelocity;
                            break Label_0497;
                        }
                        break Label_0497;
                    }
                }
                else if (n7 < 0.0f) {
                    if (this.dragState == 0) {
                        if (n5 == 0) {
                            ++n6;
                        }
                        n13 = n7;
                        break Label_0497;
                    }
                    if (this.dragState == 2) {
                        n13 = this.scrollVelocity;
                        break Label_0497;
                    }
                    if (this.dragState == 1) {
                        ++n6;
                        n13 = n7;
                        if (n7 > this.scrollVelocity) {
                            n13 = this.scrollVelocity;
                            break Label_0497;
                        }
                        break Label_0497;
                    }
                }
                // No flick: keep the current animation speed.
                n13 = this.scrollVelocity;
            }
            // Only pages 0 and 1 exist. Overshooting either end snaps back with a start speed of
            // ±100. A positive `scrollX` (dragged right of page 0) counts as overshoot.
            if (n6 < 0.0f || -this.scrollX < 0.0f) {
                n13 = -100.0f;
                n6 = 0.0f;
            }
            else if (n6 >= 2.0f) {
                n13 = 100.0f;
                n6 = (float)1;
            }
            this.selectedPage = (int)n6;
            final float n9 = -(n6 * 534.0f);
            // Choose the animation direction toward the target. The start speed is clamped so it
            // never points away from the target. A release exactly on the target leaves dragState
            // at 0.
            if (n9 < this.scrollX) {
                float n10;
                if (n13 > 0.0f) {
                    n10 = 0.0f;
                }
                else {
                    n10 = n13;
                }
                this.scrollVelocity = n10;
                this.dragState = 1;
                n3 = 2;
            }
            else if (n9 > this.scrollX) {
                float scrollVelocity;
                if (n13 < 0.0f) {
                    scrollVelocity = 0.0f;
                }
                else {
                    scrollVelocity = n13;
                }
                this.scrollVelocity = scrollVelocity;
                this.dragState = 2;
                n3 = 2;
            }
            else {
                n3 = 2;
            }
        }
        // n12 becomes nonzero once a result is chosen; the loop then stops, so only one level is
        // taken per frame.
        int n11;
        int n12;
        for (n11 = 0, n12 = 0; n11 < 30 && n12 == 0; ++n11) {
            // The release handling above runs first. A release that starts a snap has already set
            // dragState, so a swipe never also selects the level under the finger.
            if (this.dragState != 0) {
                this.levelItems[n11].highlight = 0;
                this.levelItems[n11].pressState = 0;
            }
            else if (this.levelItems[n11].state != -1 && this.levelItems[n11].contains(n - (int)this.scrollX, n2)) {
                if (n3 == 1 || n3 == 0) {
                    this.levelItems[n11].highlight = 1;
                    if (n3 == 0) {
                        this.levelItems[n11].pressState = 1;
                    }
                }
                else if (n3 == 2) {
                    this.levelItems[n11].highlight = 0;
                    if (this.levelItems[n11].pressState == 1) {
                        // Bit 8 marks a level choice and the low bits carry the global index.
                        // Example: world 1, item 4 gives 256 | 34 = 290. The index must stay below
                        // 256 to keep the flag bit separate.
                        n12 = 256;
                        n12 |= this.worldIndex * 30 + n11;
                    }
                    this.levelItems[n11].pressState = 0;
                }
            }
            else if (n3 >= 0) {
                this.levelItems[n11].highlight = 0;
                this.levelItems[n11].pressState = 0;
            }
        }
        final float scrollX = this.scrollX;
        final float n14 = -this.selectedPage * 534;
        final int dragState = this.dragState;
        Label_1034: {
            switch (dragState) {
                case 0: {
                    this.scrollVelocity = 0.0f;
                    break Label_1034;
                }
                // Accelerates by 50 per frame up to 800 toward the target. It lands exactly on the
                // target and stops instead of overshooting.
                case 1: {
                    if (this.scrollVelocity > 0.0f) {
                        this.scrollVelocity = 0.0f;
                    }
                    this.scrollVelocity -= 50.0f;
                    if (this.scrollVelocity < -800.0f) {
                        this.scrollVelocity = -800.0f;
                    }
                    final float n15 = scrollX + this.scrollVelocity * tickCount;
                    float n16;
                    if (n15 <= n14) {
                        this.dragState = 0;
                        n16 = n14;
                    }
                    else {
                        n16 = n15;
                    }
                    this.scrollX = n16;
                    break Label_1034;
                }
                case 2: {
                    if (this.scrollVelocity < 0.0f) {
                        this.scrollVelocity = 0.0f;
                    }
                    this.scrollVelocity += 50.0f;
                    if (this.scrollVelocity > 800.0f) {
                        this.scrollVelocity = 800.0f;
                    }
                    final float n17 = scrollX + this.scrollVelocity * tickCount;
                    float n18;
                    if (n17 >= n14) {
                        this.dragState = 0;
                        n18 = n14;
                    }
                    else {
                        n18 = n17;
                    }
                    this.scrollX = n18;
                    break Label_1034;
                }
                default:
                    break;
            }
        }
        // Pulse scale oscillates between 0.93 and 1.07.
        this.pulseTime += 5.5f * tickCount;
        this.pulseScale = 1.0f + 0.07f * (float)Math.sin(this.pulseTime);
        if (this.banner.handleTouch(n3, n, n2) == 2 && this.banner.pressState == 2) {
            this.banner.pressState = 0;
            n12 = 1;
        }
        // Key code 4 is the Android back key; it has the same result as the banner button.
        if (ScreenManager.keyHandler.hasKey() && ScreenManager.keyHandler.keyCode() == 4) {
            n12 = 1;
        }
        if (n12 != 0) {
            Engine.audio.playSound(0, 1);
            this.finished = true;
            this.resultCode = n12;
        }
    }
    
    public final void draw() {
        // The world icon moves left when the ad banner uses its wide layout.
        if (GameHost.adBanner.isWideLayout()) {
            Engine.graphics.drawImage(StageSelect.iconIds[this.worldIndex], 100, 27, 0);
        }
        else {
            Engine.graphics.drawImage(StageSelect.iconIds[this.worldIndex], 268, 27, 0);
        }
        for (int i = 0; i < 30; ++i) {
            final int n = (int)(this.scrollX + this.levelItems[i].baseX + this.levelItems[i].offsetX);
            final int n2 = this.levelItems[i].baseY + this.levelItems[i].offsetY;
            if (this.levelItems[i].state == 0) {
                Engine.graphics.drawImage(530, n, n2, 0);
                // Levels 1–9 use a single digit image. Levels 10–30 use the two-digit number
                // drawer, shifted 8 px to centre the pair.
                if (i < 9) {
                    Engine.graphics.drawImage(LevelSelectScreen.digitImageIds[i + 1], n + 27, n2 + 27, 0);
                }
                else {
                    HudNumbers.drawNumber(LevelSelectScreen.digitImageIds, i + 1, n + 27 + 8, n2 + 27, 16, 2, 0, 0);
                }
                // `locked` holds the played flag, so the pulsing marker shows on levels not yet
                // played.
                if (!this.locked[i]) {
                    Engine.graphics.drawImage(546, n + 35, n2, 1, 1.0f, this.pulseScale, this.pulseScale, 0.0f);
                }
                if (this.hasStar1[i]) {
                    Engine.graphics.drawImage(535, n + 60, n2 + 11, 0);
                }
                if (this.hasStar2[i]) {
                    Engine.graphics.drawImage(534, n + 61, n2 + 28, 0);
                }
                if (this.hasStar3[i]) {
                    Engine.graphics.drawImage(533, n + 60, n2 + 43, 0);
                }
            }
            else {
                // Unplayable items get a different frame with an icon centred on the item.
                Engine.graphics.drawImage(531, n, n2, 0);
                Engine.graphics.drawImage(532, (this.levelItems[i].width >> 1) + n, (this.levelItems[i].height >> 1) + n2, 0);
            }
            if (this.levelItems[i].highlight == 1) {
                Engine.graphics.drawImage(549, n, n2, 0);
            }
        }
        this.banner.draw();
        // Page indicator dots at x 252 and 282; the current page uses image 514.
        for (int j = 0, n3 = 252; j < 2; ++j, n3 += 30) {
            if (j == this.selectedPage) {
                Engine.graphics.drawImage(514, n3, 293, 0);
            }
            else {
                Engine.graphics.drawImage(513, n3, 293, 0);
            }
        }
    }
    
    /**
     * n is the page to open on; values of 2 or more fall back to page 0.
     */
    public final void reset(final int worldIndex, int n) {
        this.worldIndex = worldIndex;
        this.resultCode = 0;
        this.finished = true;
        int n2 = 23;
        int n3 = 58;
        int n4 = 0;
        final int n5 = worldIndex * 30;
        for (int i = 0; i < 30; ++i) {
            this.levelItems[i].pressState = 0;
            this.levelItems[i].highlight = 0;
            // Only the first unlockedLevels[worldIndex] items are playable (state 0); the rest get
            // -1.
            if (i < SaveData.worldProgress[worldIndex]) {
                this.levelItems[i].state = 0;
            }
            else {
                this.levelItems[i].state = -1;
            }
            // 5 columns by 3 rows per page, with a 105 px column step and a 75 px row step,
            // starting at (23, 58). Example: item 7 is at (233, 133) and item 15 at (557, 58).
            if (i < 15) {
                this.levelItems[i].setBounds(n2, n3, 72, 55, 0, 0);
            }
            else {
                this.levelItems[i].setBounds(n2 + 534, n3, 72, 55, 0, 0);
            }
            ++n4;
            n2 += 105;
            if (n4 >= 5) {
                n2 = 23;
                n3 = n3 + 5;
                n4 = 0;
                n3 += 70;
            }
            // After the 15th item the grid restarts at the top-left for page 1.
            if (i == 14) {
                n3 = 58;
                n2 = 23;
                n4 = 0;
            }
        }
        this.banner.setFrames(511, 512, 511);
        this.banner.setBounds(420, 280, 120, 64, 0, 0);
        for (int j = 0; j < 30; ++j) {
            // This writes back to SaveData: a level never played has its saved stars cleared
            // before they are copied.
            this.locked[j] = SaveData.levelCleared[n5 + j];
            if (!this.locked[j]) {
                SaveData.bonusOne[n5 + j] = false;
                SaveData.bonusTwo[n5 + j] = false;
                SaveData.bonusThree[n5 + j] = false;
            }
            this.hasStar1[j] = SaveData.bonusOne[n5 + j];
            this.hasStar2[j] = SaveData.bonusTwo[n5 + j];
            this.hasStar3[j] = SaveData.bonusThree[n5 + j];
        }
        this.scrollX = 0.0f;
        this.selectedPage = 0;
        this.resetCount = 0;
        this.swipeOffset = 0.0f;
        this.scrollVelocity = 0.0f;
        this.dragState = 0;
        final TouchHistory trackPath = this.trackPath;
        trackPath.head = 0;
        trackPath.count = 0;
        trackPath.tolerance = 0;
        if (n >= 2) {
            n = 0;
        }
        // Start already scrolled to the requested page, with no animation.
        this.scrollX = -(n * 534);
        this.selectedPage = n;
        this.pulseScale = 1.0f;
        this.pulseTime = 0.0f;
        this.tickCount = 0;
        // The ad banner is forced visible and placed at its own left margin along the top edge.
        if (GameHost.adBanner != null) {
            if (!GameHost.adBanner.isShown()) {
                GameHost.adBanner.setShown(true);
            }
            this.layoutParams.setMargins(GameHost.adBanner.leftMargin, 0, 0, 0);
            GameHost.adBanner.applyLayout(this.layoutParams);
        }
    }
}
