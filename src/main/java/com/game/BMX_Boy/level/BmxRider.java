/*
 * Drives one placed level object whose integer state picks its behaviour, hit box and artwork from
 * a set of hard-coded cases. load fills position, state and phase from a parameter row, reset puts
 * the object back at its start point, and update runs once per frame to decide visibility against
 * the horizontal scroll and to move or animate the object. draw renders it relative to the map
 * offsets, using the visibility flag, phase and frame that update left behind, so update must come
 * first each frame. onInteract reacts to contact per state, usually by hiding the object and
 * spawning a burst into the embedded sprite, which update and draw advance and render on every
 * call whatever the state. The static counters stepped by advanceSharedAnimation are copied by
 * every state-3 object.
 */
package com.game.BMX_Boy.level;

import com.game.BMX_Boy.gameplay.Config;
import com.game.BMX_Boy.gameplay.EffectType;
import com.game.BMX_Boy.gameplay.Sprite;
import com.dalretec.gbd.Engine;
import com.dalretec.gbd.graphics.Graphics;

public final class BmxRider
{
    /**
     * World position in whole pixels. It is used for drawing and for the visibility window, and
     * moving states rebuild it from floatX and floatY each frame.
     */
    public int posX;
    public int posY;
    /**
     * Spawn point from the load parameters. reset returns here, and the rising and falling states
     * measure their 70-pixel travel from startY and draw a second, fixed image at it.
     */
    public int startX;
    public int startY;
    /**
     * Hit box offset and size for the current state, set only in load, applyDefaults and
     * enterSwingState; reset leaves them untouched.
     */
    public int hitX;
    public int hitY;
    public int hitWidth;
    public int hitHeight;
    public int variant;
    /**
     * Selects the behaviour branch in reset, update, draw, load and onInteract. Values 8, 9 and
     * anything not listed fall to empty default cases, so such objects never move or draw.
     */
    public int state;
    /**
     * Sub-step within a state: for states 2, 3 and 4 only phase 0 animates and draws, and for
     * states 7, 13 and 18 it walks a four-step down, pause, up, pause cycle.
     */
    public int phase;
    /**
     * Holds the burst animations started by onInteract; it keeps running after the object itself
     * is hidden because update and draw always advance and render it.
     */
    private Sprite sprite = new Sprite(3);
    /**
     * Class-wide counters stepped by advanceSharedAnimation, so every state-3 object shows the
     * same frame at the same moment.
     */
    private static int frameTick;
    private static int frameIndex;
    /**
     * Sub-pixel positions. Adding a small per-frame step straight to an int would lose the
     * fraction each time: at 90 px/s and a deltaTime of 0.016 the step is 1.44, and truncation
     * would move only 1 pixel per frame instead of 1.44.
     */
    private float floatX;
    private float floatY;
    /**
     * Vertical draw offset for state 4, kept between -4 and 4.
     */
    private float swing;
    /**
     * 1 when the last update found the object inside the horizontal window, else 0; draw renders
     * only when it is 1.
     */
    private int visible;
    /**
     * Counts update calls between frame steps for the tick-based states 0 and 2; state 3
     * overwrites it with the shared counter.
     */
    private int animTick;
    /**
     * Index into the state's frame array. In state 4 it is not an image index but the swing
     * direction: 0 while swing rises, 1 while it falls.
     */
    private int frame;
    /**
     * Fractional frame counter that grows by frames per second times deltaTime for the moving
     * states; state 18 reuses it as the timer for its pause at the top.
     */
    private float frameTimer;
    /**
     * Seconds since the looping sound last started. A sound plays only when it is exactly 0, which
     * holds after load, after reset or right after the wrap back to 0.
     */
    private float soundTimer;

    public BmxRider()
    {
        this.sprite.clear();
        this.posX = 0;
        this.posY = 0;
        this.startX = 0;
        this.startY = 0;
        this.hitX = 0;
        this.hitY = 0;
        this.hitWidth = 0;
        this.hitHeight = 0;
        this.variant = 0;
        // State 1 has no update or draw case, so a freshly built object stays inert until load
        // assigns a real state.
        this.state = 1;
        this.phase = 0;
        this.visible = 0;
        this.animTick = 0;
        this.frame = 0;
        this.frameTimer = 0.0F;
        this.soundTimer = 0.0F;
    }

    // Advances the animation frame shared by all objects in state 3.
    public static final void advanceSharedAnimation()
    {
        // frameTick must pass 6 to advance, so each frame lasts 7 calls and the six-frame loop
        // repeats every 42 calls.
        frameTick++;

        if (frameTick > 6)
        {
            frameTick = 0;
            frameIndex++;
        }

        // Wraps the shared frame to 0..5, matching the six-frame wrap the per-object states use.
        if (frameIndex >= 6)
        {
            frameIndex = 0;
        }
    }

    /**
     * Hit box and variant for a state-3 object. It is shared by load and by onInteract when a
     * state-4 object turns into state 3, and it resets phase to 0, which the caller may overwrite
     * afterwards.
     */
    private void applyDefaults()
    {
        this.phase = 0;
        this.variant = 2;
        this.hitX = 6;
        this.hitY = 11;
        this.hitWidth = 24;
        this.hitHeight = 15;
    }

    /**
     * Puts the object back to its start without reloading parameters. Variant, hit box and state
     * are kept, so an object that changed state in onInteract restarts in its new state.
     */
    public final void reset()
    {
        this.sprite.clear();
        this.visible = 0;
        this.animTick = 0;
        this.frame = 0;
        this.frameTimer = 0.0F;
        this.soundTimer = 0.0F;

        // Most states only move back to the start point; the ones that walk through phases also
        // set phase back to the step they begin in.
        switch (this.state)
        {
            case 0:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            // States 1, 8, 9 and unknown values keep their current position and phase; only the
            // timers and sprite above are cleared.
            case 1:
            default:
                return;
            case 2:
                this.phase = 0;
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            case 3:
                this.phase = 0;
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            case 4:
                // Besides the start point, state 4 needs swing and frame at 0 so it starts rising
                // from the middle, and phase 0 so it is drawn again after a pickup set phase 1.
                this.phase = 0;
                this.swing = 0.0F;
                this.frame = 0;
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            case 5:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            case 6:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            case 7:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                this.phase = 0;
                return;
            case 8:
            case 9:
                return;
            case 10:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            case 11:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            case 12:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            case 13:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                this.phase = 0;
                return;
            case 14:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            case 15:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            case 16:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            case 17:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY);
                return;
            // State 18 starts at the bottom of its travel in phase 1, so its first movement is
            // upward, matching load.
            case 18:
                this.floatX = (float)(this.posX = this.startX);
                this.floatY = (float)(this.posY = this.startY + 70);
                this.phase = 1;
                return;
        }
    }

    /**
     * Runs one frame. deltaTime is in seconds, since speeds are multiplied by it and soundTimer
     * compares it against whole seconds. mapOffset is the left edge of the view in world pixels;
     * only horizontal scrolling affects visibility.
     */
    public final void update(float deltaTime, int mapOffset)
    {
        switch (this.state)
        {
            case 0:
                // The object is live while posX lies between mapOffset minus a margin and the
                // right edge plus 10. The left margin changes by state, from 30 to 150, so wider
                // objects stay active until fully scrolled off. Example with WIDTH 240 and
                // mapOffset 100: visible for posX from 50 to 350.
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 50)
                {
                    this.visible = 1;
                    // Counter-based animation steps once per call, not per second: the frame
                    // advances on every fourth call, so the six frames loop every 24 calls, and
                    // only while visible.
                    this.animTick++;

                    if (this.animTick > 3)
                    {
                        this.animTick = 0;
                        this.frame++;
                    }

                    if (this.frame >= 6)
                    {
                        this.frame = 0;
                    }
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 1:
            default:
                break;
            case 2:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 50)
                {
                    this.visible = 1;

                    // Once onInteract sets phase 1, the object stops animating here and is no
                    // longer drawn, until reset sets phase 0 again.
                    switch (this.phase)
                    {
                        case 0:
                            this.animTick++;

                            if (this.animTick > 6)
                            {
                                this.animTick = 0;
                                this.frame++;
                            }

                            if (this.frame >= 6)
                            {
                                this.frame = 0;
                            }

                            break;
                    }
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 3:
                // Visibility is checked before the phase switch so even a collected phase-1 object
                // keeps its flag current, although draw skips it.
                if (this.posX > mapOffset + Graphics.WIDTH + 10 || this.posX < mapOffset - 50)
                {
                    this.visible = 0;
                }
                else
                {
                    this.visible = 1;
                }

                switch (this.phase)
                {
                    case 0:
                        // Copying the shared counters rather than counting locally keeps all
                        // state-3 objects in step; advanceSharedAnimation must be called elsewhere
                        // each frame or they freeze.
                        this.animTick = frameTick;
                        this.frame = frameIndex;
                    default:
                        break;
                }

                break;
            case 4:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 50)
                {
                    this.visible = 1;

                    switch (this.phase)
                    {
                        case 0:
                            // frame acts as a direction flag: 0 pushes swing down the screen, 1
                            // pulls it back up.
                            if (this.frame == 0)
                            {
                                this.swing += 30.0F * deltaTime;
                            }
                            else
                            {
                                this.frame = 1;
                                this.swing -= 30.0F * deltaTime;
                            }

                            // Clamping at ±4 flips the direction. At 30 units per second one full
                            // sweep of 8 units takes about 0.27 s; with a deltaTime of 0.05 the
                            // step is 1.5, so from 0 it passes 4 on the third call and is clamped
                            // to 4.
                            if (this.swing > 4.0F)
                            {
                                this.swing = 4.0F;
                                this.frame = 1;
                            }

                            if (this.swing < -4.0F)
                            {
                                this.swing = -4.0F;
                                this.frame = 0;
                            }
                    }
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 5:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 70)
                {
                    // The sound starts only when the timer is at exactly 0, so while the object
                    // stays visible it repeats once every time the timer passes 5 s and wraps to
                    // 0.
                    if (this.soundTimer == 0.0F)
                    {
                        SoundUtil.playSound(4, 15);
                    }

                    // When the object leaves the window this timer stops where it is and is not
                    // cleared, so on return it carries on toward the wrap instead of playing at
                    // once.
                    this.soundTimer += deltaTime;

                    if (this.soundTimer > 5.0F)
                    {
                        this.soundTimer = 0.0F;
                    }

                    // Moves left at 90 px/s only while inside the window, so an object placed to
                    // the right does not start moving until the view reaches it.
                    this.floatX += -90.0F * deltaTime;
                    this.posX = (int)this.floatX;
                    this.visible = 1;
                    // 13 frames per second through four images. Resetting frameTimer to 0 on the
                    // wrap drops any fraction past 4, so each loop lasts a little over 4/13 s.
                    this.frameTimer += 13.0F * deltaTime;
                    this.frame = (int)this.frameTimer;

                    if (this.frame >= 4)
                    {
                        this.frameTimer = 0.0F;
                        this.frame = 0;
                    }
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 6:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 100)
                {
                    if (this.soundTimer == 0.0F)
                    {
                        SoundUtil.playSound(5, 17);
                    }

                    this.soundTimer += deltaTime;

                    if (this.soundTimer > 5.0F)
                    {
                        this.soundTimer = 0.0F;
                    }

                    // Same pattern as state 5 but faster: 150 px/s, 15 frames per second over five
                    // images, with a 100-pixel left margin.
                    this.floatX += -150.0F * deltaTime;
                    this.posX = (int)this.floatX;
                    this.visible = 1;
                    this.frameTimer += 15.0F * deltaTime;
                    this.frame = (int)this.frameTimer;

                    if (this.frame >= 5)
                    {
                        this.frameTimer = 0.0F;
                        this.frame = 0;
                    }
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 7:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 50)
                {
                    // In this state the timer grows and wraps, but this branch never plays a
                    // sound.
                    this.soundTimer += deltaTime;

                    if (this.soundTimer > 5.0F)
                    {
                        this.soundTimer = 0.0F;
                    }

                    // Four-step cycle: phase 0 sinks 35 px/s until 70 pixels below start (about 2
                    // s), phase 1 holds for one call, phase 2 rises back at the same speed, phase
                    // 3 holds for one call and restarts.
                    switch (this.phase)
                    {
                        case 0:
                            this.floatY += 35.0F * deltaTime;
                            this.posY = (int)this.floatY;

                            // The test uses the truncated posY, and the snap below places both
                            // positions exactly at the end of the travel so rounding never carries
                            // into the next phase.
                            if (this.posY - this.startY >= 70)
                            {
                                this.floatY = (float)(this.posY = this.startY + 70);
                                this.phase = 1;
                            }

                            break;
                        case 1:
                            this.phase = 2;
                            break;
                        case 2:
                            this.floatY -= 35.0F * deltaTime;
                            this.posY = (int)this.floatY;

                            if (this.posY <= this.startY)
                            {
                                this.floatY = (float)(this.posY = this.startY);
                                this.phase = 3;
                            }

                            break;
                        case 3:
                            this.phase = 0;
                    }

                    this.visible = 1;
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 11:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 150)
                {
                    if (this.soundTimer == 0.0F)
                    {
                        SoundUtil.playSound(6, 20);
                    }

                    this.soundTimer += deltaTime;

                    if (this.soundTimer > 3.0F)
                    {
                        this.soundTimer = 0.0F;
                    }

                    // Moves left at 140 px/s, and unlike states 5 and 6 the sound loop wraps after
                    // 3 s.
                    this.floatX += -140.0F * deltaTime;
                    this.posX = (int)this.floatX;
                    this.visible = 1;
                    this.frameTimer += 15.0F * deltaTime;
                    this.frame = (int)this.frameTimer;

                    if (this.frame >= 6)
                    {
                        this.frameTimer = 0.0F;
                        this.frame = 0;
                    }
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 10:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 70)
                {
                    if (this.soundTimer == 0.0F)
                    {
                        SoundUtil.playSound(4, 18);
                    }

                    this.soundTimer += deltaTime;

                    if (this.soundTimer > 2.0F)
                    {
                        this.soundTimer = 0.0F;
                    }

                    // 92 px/s left with only three images at 15 per second, and a 2-second sound
                    // loop.
                    this.floatX += -92.0F * deltaTime;
                    this.posX = (int)this.floatX;
                    this.visible = 1;
                    this.frameTimer += 15.0F * deltaTime;
                    this.frame = (int)this.frameTimer;

                    if (this.frame >= 3)
                    {
                        this.frameTimer = 0.0F;
                        this.frame = 0;
                    }
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 12:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 150)
                {
                    if (this.soundTimer == 0.0F)
                    {
                        SoundUtil.playSound(5, 19);
                    }

                    this.soundTimer += deltaTime;

                    if (this.soundTimer > 2.0F)
                    {
                        this.soundTimer = 0.0F;
                    }

                    // Fastest pairing with state 15, 160 px/s, using four images at 18 per second
                    // and a 2-second sound loop.
                    this.floatX += -160.0F * deltaTime;
                    this.posX = (int)this.floatX;
                    this.visible = 1;
                    this.frameTimer += 18.0F * deltaTime;
                    this.frame = (int)this.frameTimer;

                    if (this.frame >= 4)
                    {
                        this.frameTimer = 0.0F;
                        this.frame = 0;
                    }
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 13:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 50)
                {
                    this.soundTimer += deltaTime;

                    if (this.soundTimer > 5.0F)
                    {
                        this.soundTimer = 0.0F;
                    }

                    switch (this.phase)
                    {
                        case 0:
                            // Same cycle as state 7 at double speed, 70 px/s, so each leg of the
                            // 70-pixel travel takes about 1 s.
                            this.floatY += 70.0F * deltaTime;
                            this.posY = (int)this.floatY;

                            if (this.posY - this.startY >= 70)
                            {
                                this.floatY = (float)(this.posY = this.startY + 70);
                                this.phase = 1;
                            }

                            break;
                        case 1:
                            this.phase = 2;
                            break;
                        case 2:
                            this.floatY -= 70.0F * deltaTime;
                            this.posY = (int)this.floatY;

                            if (this.posY <= this.startY)
                            {
                                this.floatY = (float)(this.posY = this.startY);
                                this.phase = 3;
                            }

                            break;
                        case 3:
                            this.phase = 0;
                    }

                    this.visible = 1;
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 14:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 60)
                {
                    if (this.soundTimer == 0.0F)
                    {
                        SoundUtil.playSound(4, 21);
                    }

                    this.soundTimer += deltaTime;

                    if (this.soundTimer > 2.0F)
                    {
                        this.soundTimer = 0.0F;
                    }

                    // 115 px/s, six images at 18 per second, 60-pixel left margin and a 2-second
                    // sound loop.
                    this.floatX += -115.0F * deltaTime;
                    this.posX = (int)this.floatX;
                    this.visible = 1;
                    this.frameTimer += 18.0F * deltaTime;
                    this.frame = (int)this.frameTimer;

                    if (this.frame >= 6)
                    {
                        this.frameTimer = 0.0F;
                        this.frame = 0;
                    }
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 15:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 80)
                {
                    if (this.soundTimer == 0.0F)
                    {
                        SoundUtil.playSound(5, 22);
                    }

                    this.soundTimer += deltaTime;

                    if (this.soundTimer > 3.0F)
                    {
                        this.soundTimer = 0.0F;
                    }

                    // 160 px/s with five images at 13 per second and a 3-second sound loop.
                    this.floatX += -160.0F * deltaTime;
                    this.posX = (int)this.floatX;
                    this.visible = 1;
                    this.frameTimer += 13.0F * deltaTime;
                    this.frame = (int)this.frameTimer;

                    if (this.frame >= 5)
                    {
                        this.frameTimer = 0.0F;
                        this.frame = 0;
                    }
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 16:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 80)
                {
                    if (this.soundTimer == 0.0F)
                    {
                        SoundUtil.playSound(6, 24);
                    }

                    this.soundTimer += deltaTime;

                    if (this.soundTimer > 3.0F)
                    {
                        this.soundTimer = 0.0F;
                    }

                    this.floatX += -140.0F * deltaTime;
                    this.posX = (int)this.floatX;
                    this.visible = 1;
                    // frameTimer grows at 1 per second, and as soon as it reaches 1 both it and
                    // frame return to 0, so this state always shows image 0 of its array.
                    this.frameTimer += 1.0F * deltaTime;
                    this.frame = (int)this.frameTimer;

                    if (this.frame > 0)
                    {
                        this.frameTimer = 0.0F;
                        this.frame = 0;
                    }
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 17:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 90)
                {
                    if (this.soundTimer == 0.0F)
                    {
                        SoundUtil.playSound(7, 23);
                    }

                    this.soundTimer += deltaTime;

                    if (this.soundTimer > 3.0F)
                    {
                        this.soundTimer = 0.0F;
                    }

                    // 140 px/s with six images at 18 per second and a 90-pixel left margin.
                    this.floatX += -140.0F * deltaTime;
                    this.posX = (int)this.floatX;
                    this.visible = 1;
                    this.frameTimer += 18.0F * deltaTime;
                    this.frame = (int)this.frameTimer;

                    if (this.frame >= 6)
                    {
                        this.frameTimer = 0.0F;
                        this.frame = 0;
                    }
                }
                else
                {
                    this.visible = 0;
                }

                break;
            case 18:
                if (this.posX <= mapOffset + Graphics.WIDTH + 10 && this.posX >= mapOffset - 30)
                {
                    this.soundTimer += deltaTime;

                    if (this.soundTimer > 5.0F)
                    {
                        this.soundTimer = 0.0F;
                    }

                    switch (this.phase)
                    {
                        case 0:
                            // Sinks at 65 px/s, about 1.08 s for the 70 pixels, and rises at twice
                            // that speed, about 0.54 s, so the return is quicker than the descent.
                            this.floatY += 65.0F * deltaTime;
                            this.posY = (int)this.floatY;

                            if (this.posY - this.startY >= 70)
                            {
                                this.floatY = (float)(this.posY = this.startY + 70);
                                this.phase = 1;
                            }

                            break;
                        case 1:
                            this.phase = 2;
                            break;
                        case 2:
                            this.floatY -= 130.0F * deltaTime;
                            this.posY = (int)this.floatY;

                            if (this.posY <= this.startY)
                            {
                                // frameTimer is cleared here because phase 3 reuses it as a timer
                                // for the pause at the top.
                                this.floatY = (float)(this.posY = this.startY);
                                this.phase = 3;
                                this.frameTimer = 0.0F;
                            }

                            break;
                        case 3:
                            // Waits just over 0.1 s at the start position before sinking again,
                            // instead of the single-call hold that states 7 and 13 use.
                            this.frameTimer += deltaTime;

                            if (this.frameTimer > 0.1F)
                            {
                                this.phase = 0;
                            }
                    }

                    this.visible = 1;
                }
                else
                {
                    this.visible = 0;
                }
        }

        // Runs for every state, including inert ones, so bursts spawned by onInteract finish even
        // after the object stops drawing.
        this.sprite.update();
    }

    /**
     * Converts world positions to screen space by subtracting both map offsets. Nothing is drawn
     * until update has set visible, so after load or reset the object stays hidden for one frame.
     */
    public final void draw(int mapOffset, int mapTopOffset)
    {
        switch (this.state)
        {
            case 0:
                if (this.visible == 1)
                {
                    Engine.graphics.drawImage(EffectType.type0Frames[this.frame], this.posX - mapOffset, this.posY - mapTopOffset, 2);
                }

                break;
            case 1:
            default:
                break;
            case 2:
                if (this.visible == 1)
                {
                    switch (this.phase)
                    {
                        case 0:
                            // Only phase 0 draws; the fall-through into the empty cases below has
                            // no effect.
                            Engine.graphics.drawImage(EffectType.type2Frames[this.frame], this.posX - mapOffset, this.posY - mapTopOffset, 2);
                        case 1:
                        case 2:
                        default:
                            break;
                    }
                }

                break;
            case 3:
                if (this.visible == 1)
                {
                    switch (this.phase)
                    {
                        case 0:
                            Engine.graphics.drawImage(EffectType.type3Frames[this.frame], this.posX - mapOffset, this.posY - mapTopOffset, 2);
                        case 1:
                        case 2:
                        default:
                            break;
                    }
                }

                break;
            case 4:
                if (this.visible == 1)
                {
                    switch (this.phase)
                    {
                        case 0:
                            // The swing offset is added to the screen y, so the single image bobs
                            // in place between 4 above and 4 below its position.
                            Engine.graphics.drawImage(455, this.posX - mapOffset, this.posY - mapTopOffset + this.swing, 2);
                        case 1:
                        case 2:
                        default:
                            break;
                    }
                }

                break;
            case 5:
                if (this.visible == 1)
                {
                    Engine.graphics.drawImage(EffectType.type5Frames[this.frame], this.posX - mapOffset, this.posY - mapTopOffset, 2);
                }

                break;
            case 6:
                if (this.visible == 1)
                {
                    Engine.graphics.drawImage(EffectType.type6Frames[this.frame], this.posX - mapOffset, this.posY - mapTopOffset, 2);
                }

                break;
            case 7:
                if (this.visible == 1)
                {
                    // Two images: the first follows the moving posY, the second stays at startY
                    // with a different last argument, so part of the object stays put while the
                    // other part travels.
                    Engine.graphics.drawImage(236, this.posX - mapOffset, this.posY - mapTopOffset, 0);
                    Engine.graphics.drawImage(237, this.posX - mapOffset, this.startY - mapTopOffset, 2);
                }

                break;
            case 11:
                if (this.visible == 1)
                {
                    Engine.graphics.drawImage(EffectType.type11Frames[this.frame], this.posX - mapOffset, this.posY - mapTopOffset, 2);
                }

                break;
            case 10:
                if (this.visible == 1)
                {
                    Engine.graphics.drawImage(EffectType.type10Frames[this.frame], this.posX - mapOffset, this.posY - mapTopOffset, 2);
                }

                break;
            case 12:
                if (this.visible == 1)
                {
                    Engine.graphics.drawImage(EffectType.type12Frames[this.frame], this.posX - mapOffset, this.posY - mapTopOffset, 2);
                }

                break;
            case 13:
                if (this.visible == 1)
                {
                    Engine.graphics.drawImage(320, this.posX - mapOffset, this.posY - mapTopOffset, 0);
                    Engine.graphics.drawImage(321, this.posX - mapOffset, this.startY - mapTopOffset, 2);
                }

                break;
            case 14:
                if (this.visible == 1)
                {
                    Engine.graphics.drawImage(EffectType.type14Frames[this.frame], this.posX - mapOffset, this.posY - mapTopOffset, 2);
                }

                break;
            case 15:
                if (this.visible == 1)
                {
                    Engine.graphics.drawImage(EffectType.type15Frames[this.frame], this.posX - mapOffset, this.posY - mapTopOffset, 2);
                }

                break;
            case 16:
                if (this.visible == 1)
                {
                    Engine.graphics.drawImage(EffectType.type16Frames[this.frame], this.posX - mapOffset, this.posY - mapTopOffset, 2);
                }

                break;
            case 17:
                if (this.visible == 1)
                {
                    Engine.graphics.drawImage(EffectType.type17Frames[this.frame], this.posX - mapOffset, this.posY - mapTopOffset, 2);
                }

                break;
            case 18:
                if (this.visible == 1)
                {
                    Engine.graphics.drawImage(438, this.posX - mapOffset, this.posY - mapTopOffset, 0);
                    Engine.graphics.drawImage(439, this.posX - mapOffset, this.startY - mapTopOffset, 2);
                }
        }

        // The sprite gets the negated offsets, so bursts spawned at world coordinates in
        // onInteract scroll with the map.
        this.sprite.draw(-mapOffset, -mapTopOffset);
    }

    /**
     * Reads one parameter row: index 0 variant, 1 state, 2 and 3 start position, 4 phase. The
     * array needs at least five entries. Timers, sprite and visibility are cleared, then the state
     * case sets the hit box and may override variant, phase or position.
     */
    public final void load(int[] params)
    {
        this.sprite.clear();
        this.variant = params[0];
        this.state = params[1];
        this.startX = params[2];
        this.posX = params[2];
        this.startY = params[3];
        this.posY = params[3];
        this.phase = params[4];
        this.floatX = (float)this.posX;
        this.floatY = (float)this.posY;
        this.visible = 0;
        this.animTick = 0;
        this.frame = 0;
        this.frameTimer = 0.0F;
        this.soundTimer = 0.0F;

        // Hit boxes are offsets from posX and posY plus a size; for example state 2 covers x from
        // posX+6 to posX+44 and y from posY+8 to posY+38.
        switch (this.state)
        {
            case 0:
                this.variant = 6;
                this.hitX = 13;
                this.hitY = 35;
                this.hitWidth = 37;
                this.hitHeight = 64;
                return;
            // State 1 keeps the variant and phase from the row and gets a 256 by 276 box that
            // starts 196 pixels above posY.
            case 1:
                this.hitX = 0;
                this.hitY = -196;
                this.hitWidth = 256;
                this.hitHeight = 276;
                return;
            case 2:
                this.phase = 0;
                this.variant = 1;
                this.hitX = 6;
                this.hitY = 8;
                this.hitWidth = 38;
                this.hitHeight = 30;
                return;
            case 3:
                this.applyDefaults();
                return;
            case 4:
                this.enterSwingState();
                return;
            case 5:
                this.hitX = 16;
                this.hitY = 16;
                this.hitWidth = 48;
                this.hitHeight = 32;
                return;
            case 6:
                this.hitX = 12;
                this.hitY = 20;
                this.hitWidth = 82;
                this.hitHeight = 48;
                return;
            case 7:
                this.hitX = 8;
                this.hitY = 8;
                this.hitWidth = 16;
                this.hitHeight = 128;
                this.phase = 0;
                return;
            // These states set no hit box, so the hit fields keep whatever the previous load or
            // state left in them.
            case 8:
            case 9:
            default:
                return;
            case 10:
                this.hitX = 12;
                this.hitY = 12;
                this.hitWidth = 50;
                this.hitHeight = 22;
                return;
            case 11:
                this.hitX = 16;
                this.hitY = 24;
                this.hitWidth = 56;
                this.hitHeight = 56;
                return;
            case 12:
                this.hitX = 24;
                this.hitY = 16;
                this.hitWidth = 144;
                this.hitHeight = 48;
                return;
            case 13:
                this.hitX = 8;
                this.hitY = 8;
                this.hitWidth = 16;
                this.hitHeight = 144;
                this.phase = 0;
                return;
            case 14:
                this.hitX = 11;
                this.hitY = 8;
                this.hitWidth = 43;
                this.hitHeight = 55;
                return;
            case 15:
                this.hitX = 12;
                this.hitY = 43;
                this.hitWidth = 62;
                this.hitHeight = 21;
                return;
            case 16:
                this.hitX = 21;
                this.hitY = 13;
                this.hitWidth = 48;
                this.hitHeight = 63;
                return;
            case 17:
                this.hitX = 13;
                this.hitY = 46;
                this.hitWidth = 67;
                this.hitHeight = 29;
                return;
            case 18:
                this.hitX = 11;
                this.hitY = 11;
                this.hitWidth = 11;
                this.hitHeight = 140;
                // The object begins at the lowest point of its travel with phase 1, so its first
                // update moves it to phase 2 and it rises; reset repeats this.
                this.floatY = (float)(this.posY = this.startY + 70);
                this.phase = 1;
        }
    }

    /**
     * Called on contact; the offsets are needed only to place the on-screen pickup effect for
     * state 4. States without a case, including 5 to 18, do nothing here.
     */
    public final void onInteract(int mapOffset, int mapTopOffset)
    {
        switch (this.state)
        {
            case 0:
                SoundUtil.playSound(2, 11);
                break;
            case 1:
                Engine.audio.playSound(2, 10);
                break;
            case 2:
                // phase 1 hides the object: update stops animating it and draw skips it, while the
                // burst plays at the same world point.
                this.phase = 1;
                this.sprite.spawn(EffectType.type2BurstFrames, this.posX, this.posY, 2, 12, 2);
                Engine.audio.playSound(3, 8);
                break;
            case 3:
                this.phase = 1;
                this.sprite.spawn(EffectType.type3BurstFrames, this.posX, this.posY, 2, 12, 2);
                Engine.audio.playSound(2, 7);
                break;
            case 4:
                SoundUtil.playEffect();
                // The burst is placed 12 pixels right and 7 down from the object's position,
                // inside its 24 by 15 hit box whose box starts at offset 6, 11.
                this.sprite.spawn(EffectType.type4BurstFrames, this.posX + 12, this.posY + 7, 2, 10, 2);
                // This call takes screen coordinates, so the map offsets are subtracted here,
                // unlike the sprite burst, which takes world coordinates.
                Config.showPickupEffect(this.posX - mapOffset, this.posY - mapTopOffset);
                Config.continues++;
                Config.save();
                // The object turns into a state-3 object already in phase 1, hidden and no longer
                // in state 4, so contact cannot run this branch again. A later reset keeps state 3
                // and sets phase 0, so it then reappears with the shared state-3 animation instead
                // of swinging.
                this.state = 3;
                this.applyDefaults();
                this.phase = 1;
                SoundUtil.playEffect();
        }
    }

    /**
     * Used by load for state 4. It sets the same hit box and variant as applyDefaults, and also
     * clears swing and frame so the motion starts rising from the centre.
     */
    public final void enterSwingState()
    {
        this.state = 4;
        this.phase = 0;
        this.swing = 0.0F;
        this.frame = 0;
        this.variant = 2;
        this.hitX = 6;
        this.hitY = 11;
        this.hitWidth = 24;
        this.hitHeight = 15;
    }
}
