/*
 * Shows a modal result panel with one button that closes it. Types 0 and 1 first run an intro
 * while phase is 1: a half-second pause ending in a sound, a six-frame icon animation that
 * launches eight sparks under gravity, and a short pause. Input is ignored and the button is not
 * drawn until that intro ends. Type 2 shows three stage badges and accepts input at once. show
 * configures the panel and its button; update then reads the shared touch and key handlers and
 * clears active, with a sound, on a release inside the button or key code 4.
 */
package com.game.BMX_Boy.ui;

import com.game.BMX_Boy.GameHost;
import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.gameplay.GameScreen;
import com.game.BMX_Boy.gameplay.HudNumbers;
import com.game.BMX_Boy.gameplay.MenuButton;
import com.dalretec.gbd.Engine;

public final class ResultPanel {
    /**
     * Title and button frames are indexed by panelType 0 or 1, bubble frames by animTime, and
     * spark frames one per particle.
     */
    private static int[] titleFrames;
    private static int[] buttonFrames;
    private static int[] bubbleFrames;
    private static int[] sparkFrames;
    private int panelType;
    /**
     * 1 while the intro sequence runs; draw and update return early, before the button and input
     * handling.
     */
    private int phase;
    private float animTime;
    private int step;
    /**
     * 0 is the opening pause, 1 the icon animation and 2 the closing pause; anything higher ends
     * the intro.
     */
    private int stage;
    /**
     * Vertical origin shared by every panel element and by the button bounds.
     */
    private int baseY;
    private int showLabel, showIcon;
    private float stageTimer;
    /**
     * Becomes 1 once the sparks launch and stays so until the next show.
     */
    private int burst;
    public boolean active;
    private MenuButton choice;
    /**
     * Parallel arrays for the eight spark particles.
     */
    private float[] partX, partY, partVx, partVy;
    private GameScreen screen;

    static {
        titleFrames = new int[]{504, 505};
        buttonFrames = new int[]{643, 644};
        bubbleFrames = new int[]{638, 639, 640, 668, 669, 670};
        sparkFrames = new int[]{653, 654, 655, 656, 657, 658, 659, 660};
    }

    public ResultPanel(GameScreen screen) {
        this.choice = new MenuButton();
        this.partX = new float[8];
        this.partY = new float[8];
        this.partVx = new float[8];
        this.partVy = new float[8];
        this.screen = screen;
        this.active = false;
    }

    public final void draw() {
        if (this.active) {
            switch (this.panelType) {
                case 0:
                case 1:
                    // Panel elements are laid out as offsets from baseY + 4.
                    Engine.graphics.drawImage(603, 120, this.baseY + 4, 4);
                    Engine.graphics.drawImage(641, 270, this.baseY + 4 + 24, 5);
                    Engine.graphics.drawImage(titleFrames[this.panelType], 127, this.baseY + 4 + 58, 5, 1.0f, 0.5f, 0.5f, 0.0f);
                    if (this.showLabel == 1) {
                        Engine.graphics.drawImage(648, 156, this.baseY + 4 + 75, 5);
                    }
                    if (this.burst == 1) {
                        for (int i = 0; i < 8; i++) {
                            Engine.graphics.drawImage(sparkFrames[i], this.partX[i], this.partY[i], 5);
                        }
                    }
                    if (this.showIcon == 1) {
                        // While showIcon is 1, animTime stays below 6 because stage 1 resets both
                        // at 6, so the index stays within the six bubble frames.
                        Engine.graphics.drawImage(bubbleFrames[(int)this.animTime], 178, this.baseY + 4 + 75 + 33, 5);
                    }
                    Engine.graphics.drawImage(642, 240, this.baseY + 4 + 75, 5);
                    Engine.graphics.drawImage(buttonFrames[this.panelType], 284, this.baseY + 4 + 120, 5);
                    if (this.phase == 1) {
                        return;
                    }
                    break;

                case 2:
                    Engine.graphics.drawImage(603, 120, this.baseY + 4, 4);
                    Engine.graphics.drawImage(645, 270, this.baseY + 4 + 24, 5);
                    for (int i = 0; i < 3; i++) {
                        // Three badges spaced 80 apart from x = 160, drawn at 0.38 scale.
                        Engine.graphics.drawImage(StageSelect.badgeIds[i], i * 80 + 160, this.baseY + 4 + 54, 5, 1.0f, 0.38f, 0.38f, 0.0f);
                    }
                    Engine.graphics.drawImage(646, 135, this.baseY + 4 + 140, 5);
                    break;
            }

            this.choice.draw();
            // When highlighted, the button's second frame is drawn over it.
            if (this.choice.highlight == 1) {
                Engine.graphics.drawImage(this.choice.frames[1], this.choice.baseX, this.choice.baseY, this.choice.layer);
            }
        }
    }

    public final void update(float dt) {
        // Set to a non-negative value when the panel should close.
        int n = -1;
        if (this.active) {
            switch (this.panelType) {
                case 0:
                case 1:
                    if (this.burst == 1) {
                        // Same gravity step as the rider's parts: positions move with the old
                        // velocity, then 1000 units/s² is added.
                        float t = 1000.0f * dt;
                        for (int i = 0; i < 8; i++) {
                            this.partX[i] += this.partVx[i] * dt;
                            this.partY[i] += this.partVy[i] * dt;
                            this.partVy[i] += t;
                        }
                    }
                    if (this.phase != 0) {
                        switch (this.stage) {
                            case 0:
                                this.stageTimer += dt;
                                // Half a second passes before the sound plays and the icon stage
                                // begins.
                                if (this.stageTimer > 0.5f) {
                                    this.stageTimer = 0.0f;
                                    this.stage++;
                                    Engine.audio.playSound(0, 14);
                                }
                                break;

                            case 1:
                                this.showIcon = 1;
                                // At 20 per second animTime passes 2 after 0.1 s, which hides the
                                // label and launches the sparks once; it reaches 6 after 0.3 s,
                                // ending the stage.
                                this.animTime += 20.0f * dt;
                                if (this.animTime > 2.0f) {
                                    this.showLabel = 0;
                                    if (this.burst != 1) {
                                        this.burst = 1;
                                        for (int j = 0; j < 8; j++) {
                                            this.partX[j] = 178.0f;
                                            // All sparks start at the icon's position; odd indices
                                            // flip their horizontal speed, so half fly left.
                                            this.partY[j] = this.baseY + 4 + 75 + 33;
                                            this.partVx[j] = (float) (HudNumbers.random(220) + 30);
                                            this.partVy[j] = -(HudNumbers.random(100) + 40);
                                            if ((j & 0x1) == 0x1) {
                                                this.partVx[j] = -this.partVx[j];
                                            }
                                        }
                                    }
                                }
                                if (this.animTime >= 6.0f) {
                                    this.animTime = 0.0f;
                                    this.showIcon = 0;
                                    this.stageTimer = 0.0f;
                                    this.stage++;
                                }
                                break;

                            case 2:
                                this.stageTimer += dt;
                                // After 0.2 s phase drops to 0, and the input code below runs in
                                // this same update.
                                if (this.stageTimer > 0.2f) {
                                    this.phase = 0;
                                    this.stageTimer = 0.0f;
                                    this.stage++;
                                }
                                break;

                            default:
                                this.phase = 0;
                                break;
                        }
                    }
                    // During the intro the method returns before the key and gesture handlers are
                    // updated.
                    if (this.phase == 1) {
                        return;
                    }
                    break;

                case 2:
                    this.phase = 0;
                    break;
            }

            ScreenManager.keyHandler.update();
            ScreenManager.gestureHandler.update();

            int deviceType = -1;
            int touchX, touchY;

            // Down takes precedence over move, and an up on pointer 0 overrides both; deviceType
            // 0, 1 and 2 stand for down, move and up.
            if (ScreenManager.gestureHandler.downPointer(0) != -1) {
                touchX = ScreenManager.gestureHandler.downX(0);
                touchY = ScreenManager.gestureHandler.downY(0);
                deviceType = 0;
            } else {
                if (ScreenManager.gestureHandler.movePointers[0] != -1) {
                    touchX = ScreenManager.gestureHandler.moveX(0);
                    touchY = ScreenManager.gestureHandler.moveY(0);
                    deviceType = 1;
                } else {
                    touchX = -1;
                    touchY = -1;
                }
            }
            if (ScreenManager.gestureHandler.upPointer(0) != -1) {
                touchX = ScreenManager.gestureHandler.upX(0);
                touchY = ScreenManager.gestureHandler.upY(0);
                deviceType = 2;
            }

            // Pressing or dragging highlights the button only while inside it; a release counts
            // only inside the bounds.
            if ((deviceType == 0 || deviceType == 1)) {
                if (this.choice.contains(touchX, touchY)) {
                    this.choice.highlight = 1;
                } else {
                    this.choice.highlight = 0;
                }
            } else if (deviceType == 2) {
                if (this.choice.contains(touchX, touchY)) {
                    this.choice.highlight = 0;
                    n = 1;
                }
            }

            if (ScreenManager.keyHandler.hasKey()) {
                if (ScreenManager.keyHandler.keyCode() == 4) {
                    n = 1;
                }
            }

            // Closing plays a sound and deactivates the panel; n is not passed on anywhere.
            if (n >= 0) {
                Engine.audio.playSound(2, 1);
                this.active = false;
            }
        }
    }

    public final void show(int panelType) {
        this.active = true;
        this.panelType = panelType;
        if (GameHost.adBanner.isWideLayout()) {
            this.baseY = 0;
        } else {
            this.baseY = 40;
        }
        this.baseY = 40;

        // Types 0 and 1 restart the intro at stage 0 with the label shown; type 2 leaves phase 0
        // so input is live immediately.
        switch (this.panelType) {
            case 0:
            case 1:
                this.phase = 1;
                this.animTime = 0.0f;
                this.step = 1;
                this.stage = 0;
                this.showLabel = 1;
                this.stageTimer = 0.0f;
                this.showIcon = 0;
                this.burst = 0;
                break;

            case 2:
                this.phase = 0;
                break;
        }

        this.choice.layer = 5;
        this.choice.setFrames(647, 634, 647);
        // A 128 × 40 button at x = 204, placed 198 units below the panel top.
        this.choice.setBounds(204, this.baseY + 4 + 198, 128, 40, 0, 0);
        this.choice.highlight = 0;
    }
}
