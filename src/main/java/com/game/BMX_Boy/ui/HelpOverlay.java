/*
 * Runs a help overlay for the game screen, polled by update() and painted by draw() each frame. A
 * full-screen HUD pair of images is shown while hudVisible is set and is dismissed by any lifted
 * pointer. Separately, enable() arms two hint images and a watch on the host's player; when the
 * player meets one set of conditions, triggered is set and a prompt is drawn. acknowledgeTrigger()
 * ends that watch, and once both hints are hidden and tracking has stopped, update() clears
 * enabled by itself.
 */
package com.game.BMX_Boy.ui;

import com.game.BMX_Boy.engine.ScreenManager;
import com.game.BMX_Boy.gameplay.GameScreen;
import com.game.BMX_Boy.gameplay.Player;
import com.game.BMX_Boy.gameplay.Rider;
import com.dalretec.gbd.Engine;

public final class HelpOverlay
{
    /**
     * Independent of enabled: update() clears it when any of pointers 0 to 3 is lifted, and draw()
     * shows it whether or not the hints are enabled.
     */
    public boolean hudVisible;
    public boolean enabled;
    private GameScreen host;
    public boolean triggered;
    private boolean showLeftHint;
    private boolean showRightHint;
    private boolean tracking;
    
    public HelpOverlay(final GameScreen host) {
        this.host = host;
        this.hudVisible = false;
        this.enabled = false;
    }
    
    public final void update() {
        if (this.hudVisible) {
            ScreenManager.gestureHandler.update();
            // Scans pointer slots 0 to 3, so a lift of any of the first four fingers hides the
            // HUD.
            for (int i = 0; i < 4; ++i) {
                if (ScreenManager.gestureHandler.upPointer(i) != -1) {
                    this.hudVisible = false;
                }
            }
        }
        if (this.enabled) {
            if (this.tracking) {
                final Player player = this.host.player;
                // Fires at most once between enable() and acknowledgeTrigger(). It resets the
                // player's timer on firing.
                if (player.x > 11200 && player.airborne && !this.triggered && player.motion == 2 && player.timer >= 0.3f && player.rider.state != 4) {
                    player.timer = 0.0f;
                    this.triggered = true;
                }
            }
            // Auto-disables once both hints are hidden and tracking has stopped, so callers need
            // not call disable() after the sequence finishes.
            if (!this.showLeftHint && !this.showRightHint && !this.tracking) {
                this.enabled = false;
            }
        }
    }
    
    public final void draw() {
        if (this.enabled) {
            if (this.showLeftHint) {
                Engine.graphics.drawImage(689, 100, 226, 3);
            }
            if (this.showRightHint) {
                Engine.graphics.drawImage(690, 434, 226, 3);
            }
            // The prompt redraws image 690 at the right hint's position, so that image still
            // appears after hideRightHint() while a trigger is pending.
            if (this.triggered) {
                Engine.graphics.drawImage(691, 257, 87, 3);
                Engine.graphics.drawImage(692, 389, 66, 3);
                Engine.graphics.drawImage(690, 434, 226, 3);
            }
        }
        if (this.hudVisible) {
            Engine.graphics.drawImage(693, 0, 0, 5);
            Engine.graphics.drawImage(699, 0, 0, 5);
        }
    }
    
    /**
     * Resets every flag, including triggered, so a pending trigger from a previous run is
     * discarded.
     */
    public final void enable() {
        this.enabled = true;
        this.showLeftHint = true;
        this.showRightHint = true;
        this.tracking = true;
        this.triggered = false;
    }
    
    public final void disable() {
        this.enabled = false;
        this.showLeftHint = false;
        this.showRightHint = false;
        this.tracking = false;
        this.triggered = false;
    }
    
    public final void hideLeftHint() {
        this.showLeftHint = false;
    }
    
    public final void hideRightHint() {
        this.showRightHint = false;
    }
    
    /**
     * Does nothing unless a trigger is pending. Otherwise it stops tracking until the next
     * enable(), so the condition cannot fire a second time, and sets the rider's frame and
     * lastFrame to 4.
     */
    public final void acknowledgeTrigger() {
        if (this.triggered) {
            this.triggered = false;
            this.tracking = false;
            final Rider rider = this.host.player.rider;
            this.host.player.rider.frame = 4;
            rider.lastFrame = 4;
        }
    }
}
