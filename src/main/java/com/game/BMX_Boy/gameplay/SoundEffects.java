package com.game.BMX_Boy.gameplay;

import com.dalretec.gbd.Engine;

/**
 * The rider's loop on stream 0. state is the looping sound id (0 grind, 4 rolling) or -1 for
 * none; volume is the last rate and timer throttles rate changes (both used by GameScreen).
 */
public final class SoundEffects {
    public int state = -1;
    public float volume;
    public float timer;

    /** Stops the loop; the next grounded frame starts it again. */
    public final void stopAll() {
        Engine.audio.stopStream(0);
        this.state = -1;
    }

    /** The end-of-run sound, played when the rider reaches the finish. */
    public final void playCrash() {
        this.stopAll();
        Engine.audio.playSound(1, 5);
    }
}
