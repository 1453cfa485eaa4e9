/*
 * Static helpers over Engine.audio: stop streams 2 to 8, forward a sound pair, or play the fixed
 * pair 3, 9.
 */
package com.game.BMX_Boy.level;

import com.dalretec.gbd.Engine;

public final class SoundUtil {
    public static final void loadSoundRange() {
        for(int id = 2; id <= 8; ++id) {
            Engine.audio.stopStream(id);
        }

    }

    public static final void playSound(int first, int second) {
        Engine.audio.playSound(first, second);
    }

    public static final void playEffect() {
        Engine.audio.playSound(3, 9);
    }
}
