package com.game.BMX_Boy.level;

import com.dalretec.gbd.d_2;

public final class SoundUtil {
    public static final void loadSoundRange() {
        // Covers ids 2 through 8 inclusive, seven calls.
        for(int id = 2; id <= 8; ++id) {
            d_2.e.a(id);
        }

    }

    public static final void playSound(int first, int second) {
        d_2.e.a(first, second);
    }

    public static final void playEffect() {
        d_2.e.a(3, 9);
    }
}
