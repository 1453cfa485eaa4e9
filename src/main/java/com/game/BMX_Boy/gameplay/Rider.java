/*
 * Runs the rider's per-state animation and its attached effects. setState resets the shared
 * counters, may pick a random variant, and then stores the new state. update advances a frame
 * timer whose speed and length depend on the state, and draw renders the matching frame at the
 * world position minus the camera. States 2, 4, 6 and 10 return to state 1 when their timer runs
 * out, state 7 holds its last frame and sets finished, and state 8 flings two parts under gravity
 * until both drop well below the world position. The wheel tween, head bounce, smoke and sparks
 * are stepped after the state logic in update and drawn after the rider in draw.
 */
package com.game.BMX_Boy.gameplay;

import com.dalretec.gbd.Engine;

public final class Rider {
    /**
     * Signed distances along the heading where draw places the trail sprite, indexed by frame when
     * frame is below 10.
     */
    private static int[] OFFSETS = {17, -25, 17, -18, 8};
    final Sprite sparks = new Sprite(5);
    public final Tween wheel = new Tween();
    public final HeadBounce head = new HeadBounce();
    public final SmokeEffect smoke = new SmokeEffect();
    /**
     * Source of x, y, rotation and displayRot, which draw reads every frame and setState(8) reads
     * to launch the two parts.
     */
    private Player world;
    /**
     * state picks the branch in update and draw, frame picks the trick or pose variant, and
     * lastFrame remembers the previous pose so that back-to-back state-5 entries differ.
     */
    public int state, frame, lastFrame;
    private float timer;
    /**
     * Integer part of timer, used as the index into the current state's frame array.
     */
    private int displayFrame;
    /**
     * Set when state 7 reaches its last frame or when both state-8 parts have fallen away;
     * setState clears it, but the state itself does not change.
     */
    boolean finished;
    /**
     * Extra replays of the state-2 animation; setState zeroes it, so it has to be assigned after
     * setState(2).
     */
    int bounces;
    /**
     * showing is 1 while the trail is on; trailFrame cycles 0 to 9 from trailTimer.
     */
    private int showing, trailFrame;
    private float trailTimer;
    /**
     * Positions and velocities of the two parts, used only while state is 8.
     */
    private float part1X, part1Y, part2X, part2Y;
    private float part1Vx, part1Vy, part2Vx, part2Vy;
    private float spare, angle1, angle2;

    Rider(Player world) {
        this.world = world;
        reset();
    }

    /**
     * Returns to idle state 0 without going through setState, so part positions, angles and
     * trailTimer keep their old values.
     */
    final void reset() {
        this.wheel.reset();
        this.head.reset();
        this.smoke.reset();
        this.sparks.clear();
        this.state = 0;
        this.frame = 0;
        this.lastFrame = 0;
        this.timer = 0.0f;
        this.displayFrame = 0;
        this.finished = false;
        this.bounces = 0;
        this.showing = 0;
    }

    final void update(float dt) {
        switch (this.state) {
            case 0:
                this.displayFrame = 0;
                break;

            case 1:
                this.displayFrame = 0;
                break;

            case 2:
                // At 20 frames per second the timer reaches 6 after 0.3 s; with bounces = 2 the
                // bounce plays three times before setState(1).
                this.timer += 20.0f * dt;
                if (this.timer >= 6.0f) {
                    if (this.bounces > 0) {
                        this.bounces--;
                        this.timer = 0.0f;
                    } else {
                        setState(1);
                    }
                }
                // After either branch above the timer is 0, so displayFrame stays between 0 and 5
                // for the bounce frames.
                this.displayFrame = (int) this.timer;
                break;

            case 4:
                // Speed and frame count come from the trick variant that setState(4) rolled into
                // frame.
                this.timer += EffectType.trickSpeeds[this.frame] * dt;
                if (this.timer >= EffectType.trickFrameCounts[this.frame]) {
                    setState(1);
                }
                this.displayFrame = (int) this.timer;
                break;

            case 5:
                this.displayFrame = 0;
                break;

            case 6:
                this.timer += 10.0f * dt;
                // Eight frames at 10 per second take 0.8 s before the rider returns to state 1.
                if (this.timer >= 8.0f) {
                    setState(1);
                }
                this.displayFrame = (int) this.timer;
                break;

            case 7:
                this.timer += 22.0f * dt;
                if (this.timer >= 17.0f) {
                    // Clamped to 16, so the last frame (index 16 of 0..16) keeps showing while
                    // finished stays set.
                    this.timer = 16.0f;
                    this.finished = true;
                }
                this.displayFrame = (int) this.timer;
                break;

            case 8:
                // The two parts spin in opposite directions at different rates.
                this.angle1 += 800.0f * dt;
                this.angle2 += -300.0f * dt;
                this.part1X += this.part1Vx * dt;
                this.part1Y += this.part1Vy * dt;
                this.part2X += this.part2Vx * dt;
                this.part2Y += this.part2Vy * dt;

                // Gravity of 1000 units/s² is added after the positions move, so each step uses
                // the velocity from before this frame's pull.
                float gravityDt = 1000.0f * dt;
                this.part1Vy += gravityDt;
                this.part2Vy += gravityDt;
                // Both parts must be below their thresholds; one falling alone does not set
                // finished.
                if (this.part1Y > this.world.y + 200 && this.part2Y > this.world.y + 150) {
                    this.finished = true;
                }
                break;

            case 9:
                this.displayFrame = 0;
                break;

            case 10:
                this.timer += 20.0f * dt;
                if (this.timer >= 4.0f) {
                    setState(1);
                }
                this.displayFrame = (int) this.timer;
                break;
        }

        // The trail animates unless the rider is in state 8, which turns it off.
        if (this.showing == 1) {
            if (this.state == 8) {
                this.showing = 0;
            } else {
                // Wraps at 10, giving trailFrame 0..9 at 20 frames per second.
                this.trailTimer += 20.0f * dt;
                if (this.trailTimer >= 10.0f) {
                    this.trailTimer = 0.0f;
                }
                this.trailFrame = (int) this.trailTimer;
            }
        }

        Tween wheel = this.wheel;
        if (wheel.active) {
            // The wheel rises 60 units per second in every step.
            wheel.y -= 60.0f * dt;
            switch (wheel.step) {
                case 0:
                    wheel.angle += 3.14f * dt;
                    if (wheel.angle >= 3.14f) {
                        wheel.angle = 0.0f;
                        wheel.step++;
                    }
                    // Step 0 sweeps angle from 0 to about π in one second, so scale goes 1 → 2.5
                    // at π/2 → back toward 1.
                    wheel.scale = 1.0f + (1.5f * (float) Math.sin(wheel.angle));
                    break;

                case 1:
                    // Step 1 counts height down by 2.5 per second from its current value and
                    // deactivates the tween at zero.
                    wheel.height -= 2.5f * dt;
                    if (wheel.height <= 0.0f) {
                        wheel.height = 0.0f;
                        wheel.step++;
                        wheel.active = false;
                    }
                    break;

                default:
                    wheel.active = false;
                    break;
            }
        }

        // The two phases differ only in peak scale (1.0 vs 1.2), fade rate (4.0 vs 2.5 per second)
        // and ending: phase 0 calls endSequence, while phase 1 zeroes alpha and clears active
        // itself.
        HeadBounce hi = this.head;
        if (hi.active) {
            switch (hi.phase) {
                case 0:
                    if (hi.active) {
                        switch (hi.step) {
                            case 0:
                                hi.timer += 4.5f * dt;
                                // Grows over about 0.36 s (1.61 / 4.5), which is just past the
                                // sine's peak, then snaps to full scale.
                                if (hi.timer >= 1.61f) {
                                    hi.scale = 1.0f;
                                    hi.timer = 0.0f;
                                    hi.step++;
                                } else {
                                    hi.scale = 1.0f * (float) Math.sin(hi.timer);
                                }
                                break;

                            case 1:
                                hi.timer += dt;
                                // Holds at full scale for half a second before fading.
                                if (hi.timer > 0.5f) {
                                    hi.timer = 0.0f;
                                    hi.step++;
                                }
                                break;

                            case 2:
                                hi.alpha -= 4.0f * dt;
                                if (hi.alpha <= 0.0f) {
                                    hi.endSequence();
                                }
                                break;

                            default:
                                hi.endSequence();
                                break;
                        }
                    }
                    break;

                case 1:
                    if (hi.active) {
                        switch (hi.step) {
                            case 0:
                                hi.timer += 4.5f * dt;
                                if (hi.timer >= 1.61f) {
                                    hi.scale = 1.0f;
                                    hi.timer = 0.0f;
                                    hi.step++;
                                } else {
                                    hi.scale = 1.2f * (float) Math.sin(hi.timer);
                                }
                                break;

                            case 1:
                                hi.timer += dt;
                                if (hi.timer > 0.5f) {
                                    hi.timer = 0.0f;
                                    hi.step++;
                                }
                                break;

                            case 2:
                                hi.alpha -= 2.5f * dt;
                                if (hi.alpha <= 0.0f) {
                                    hi.alpha = 0.0f;
                                    hi.step++;
                                    hi.active = false;
                                }
                                break;

                            default:
                                hi.active = false;
                                break;
                        }
                    }
                    break;

                default:
                    hi.active = false;
                    break;
            }
        }

        // Smoke and sparks step on every update, whatever the state.
        this.smoke.update(dt);
        this.sparks.update();
    }

    final void setState(int newState) {
        // Shared counters are reset first, so each case starts from frame 0 and timer 0, while
        // this.state still holds the old value until the end.
        this.frame = 0;
        this.timer = 0.0f;
        this.displayFrame = 0;
        this.finished = false;
        this.bounces = 0;
        switch (newState) {
            case 0:
                this.showing = 0;
                break;

            case 4:
                this.frame = HudNumbers.random(5);
                break;

            case 5:
                // Entering from another state shows pose 0; re-entering state 5 rolls a pose and
                // bumps it past lastFrame with wraparound. For example, lastFrame 4 and a roll of
                // 4 give 5, which wraps to 0.
                if (this.state != 5) {
                    this.frame = 0;
                } else {
                    this.frame = HudNumbers.random(5);
                    if (this.frame == this.lastFrame) {
                        this.frame++;
                        if (this.frame >= 5) {
                            this.frame = 0;
                        }
                    }
                }
                this.lastFrame = this.frame;
                break;

            case 8:
                this.finished = false;
                // Part 1 starts 33 units out along the rotated axis; the >> 16 drops the
                // fixed-point fraction of the sine and cosine products.
                this.part1X = (float) (this.world.x - ((HudNumbers.sinDeg(this.world.rotation) * -33) >> 16));
                this.part1Y = (float) (this.world.y + ((HudNumbers.cosDeg(this.world.rotation) * -33) >> 16));
                this.part2X = (float) this.world.x;
                this.part2Y = (float) this.world.y;
                this.angle1 = this.world.rotation;
                this.angle2 = this.world.rotation;
                // Part 1 is flung right and part 2 left, both upward (negative y), with random
                // speeds.
                this.part1Vx = (float) (HudNumbers.random(100) + 150);
                this.part1Vy = (float) (-(HudNumbers.random(100) + 40));
                this.part2Vx = (float) (-(HudNumbers.random(120) + 30));
                this.part2Vy = (float) (-(HudNumbers.random(100) + 40));
                this.timer = 0.0f;
                this.spare = 0.0f;
                this.showing = 0;
                break;

            case 9:
                // Adding 1 keeps this pose roll off index 0.
                this.frame = HudNumbers.random(4) + 1;
                break;
        }
        // Assigned last so that the case-5 check above compares against the previous state.
        this.state = newState;
    }

    final void draw(int camX, int camY) {
        int dx;
        int dy;
        float scaleX = 1.0f;
        float alpha = 1.0f;
        int trail = this.trailFrame;

        // With frame 10 or above, a single trail is drawn at the rider's position. Otherwise a
        // trail is drawn at OFFSETS[frame], and frame 0 adds a second one at -24 that runs three
        // frames ahead.
        if (this.showing == 1) {
            if (this.frame >= 10) {
                Engine.graphics.drawImage(EffectType.trailFrames[this.trailFrame], this.world.x - camX, this.world.y - camY, 3, 1.0f, 1.0f, 1.0f, this.world.rotation);
            } else {
                if (this.frame == 0) {
                    // The phase shift wraps modulo 10: trailFrame 8 becomes 11, then 1.
                    trail += 3;
                    if (trail >= 10) {
                        trail -= 10;
                    }
                    // offset rotated by the heading, 16.16 fixed point
                    dx = ((HudNumbers.cosDeg(this.world.displayRot) * -24) - (HudNumbers.sinDeg(this.world.displayRot) * -6)) >> 16;
                    dy = ((HudNumbers.sinDeg(this.world.displayRot) * -24) + (HudNumbers.cosDeg(this.world.displayRot) * -6)) >> 16;
                    Engine.graphics.drawImage(EffectType.trailFrames[trail], (this.world.x - camX) + dx, (this.world.y - camY) + dy, 3, 1.0f, 1.0f, 1.0f, this.world.rotation);
                }
                // OFFSETS[frame] along the heading and -6 across it, rotated by displayRot in the
                // same way as the extra trail above.
                dx = ((HudNumbers.cosDeg(this.world.displayRot) * OFFSETS[this.frame]) - (HudNumbers.sinDeg(this.world.displayRot) * -6)) >> 16;
                dy = ((HudNumbers.sinDeg(this.world.displayRot) * OFFSETS[this.frame]) + (HudNumbers.cosDeg(this.world.displayRot) * -6)) >> 16;
                Engine.graphics.drawImage(EffectType.trailFrames[this.trailFrame], (this.world.x - camX) + dx, (this.world.y - camY) + dy, 3, 1.0f, 1.0f, 1.0f, this.world.rotation);
            }
        }

        switch (this.state) {
            case 0:
                Engine.graphics.drawImage(EffectType.rideFrames[0], this.world.x - camX, this.world.y - camY, 3, 1.0f, alpha, scaleX, this.world.displayRot);
                break;

            case 1:
                Engine.graphics.drawImage(0, this.world.x - camX, this.world.y - camY, 3, 1.0f, alpha, scaleX, this.world.displayRot);
                break;

            case 2:
                Engine.graphics.drawImage(EffectType.bounceFrames[this.displayFrame], this.world.x - camX, this.world.y - camY, 3, 1.0f, alpha, scaleX, this.world.displayRot);
                break;

            case 4:
                Engine.graphics.drawImage(EffectType.trickFrames[this.frame][this.displayFrame], this.world.x - camX, this.world.y - camY, 3, 1.0f, alpha, scaleX, this.world.displayRot);
                break;

            case 5:
                Engine.graphics.drawImage(EffectType.poseFrames[this.frame], this.world.x - camX, this.world.y - camY, 3, 1.0f, alpha, scaleX, this.world.displayRot);
                break;

            case 6:
                Engine.graphics.drawImage(EffectType.rideFrames[this.displayFrame], this.world.x - camX, this.world.y - camY, 3, 1.0f, alpha, scaleX, this.world.displayRot);
                break;

            case 7:
                Engine.graphics.drawImage(EffectType.fallFrames[this.displayFrame], this.world.x - camX, this.world.y - camY, 3, 1.0f, alpha, scaleX, this.world.displayRot);
                break;

            case 8:
                // State 8 draws the two parts at their own positions and spin angles instead of
                // the rider.
                Engine.graphics.drawImage(131, this.part1X - camX, this.part1Y - camY, 1.0f, alpha, scaleX, this.angle1);
                Engine.graphics.drawImage(132, this.part2X - camX, this.part2Y - camY, 1.0f, alpha, scaleX, this.angle2);
                break;

            case 9:
                Engine.graphics.drawImage(EffectType.poseFrames[this.frame], this.world.x - camX, this.world.y - camY, 3, 1.0f, alpha, scaleX, this.world.displayRot);
                break;

            case 10:
                Engine.graphics.drawImage(EffectType.recoverFrames[this.displayFrame], this.world.x - camX, this.world.y - camY, 3, 1.0f, alpha, scaleX, this.world.displayRot);
                break;
        }
        Tween wheel = this.wheel;
        if (wheel.active) {
            // wheel.x and wheel.y are used as given, without subtracting the camera.
            Engine.graphics.drawImage(666, wheel.x, wheel.y, wheel.height, wheel.scale, wheel.scale, 0.0f);
        }

        HeadBounce head = this.head;
        if (head.active) {
            switch (head.phase) {
                case 0:
                    if (head.active) {
                        // Drawn at a fixed screen position, independent of the camera and the
                        // world position.
                        Engine.graphics.drawImage(684, 267, 160, 3, head.alpha, head.scale, head.scale, 0.0f);
                    }
                    break;

                case 1:
                    if (head.active) {
                        Engine.graphics.drawImage(685, 267, 160, 3, head.alpha, head.scale, head.scale, 0.0f);
                    }
                    break;
            }
        }

        this.smoke.draw();
        // The camera offset is passed negated, so sparks are shifted in the same way as the rider.
        this.sparks.draw(-camX, -camY);
    }

    final void show() {
        // The trail stays on until hide, setState(0) or setState(8), or until update sees state 8.
        this.showing = 1;
    }

    final void hide() {
        this.showing = 0;
    }
}
