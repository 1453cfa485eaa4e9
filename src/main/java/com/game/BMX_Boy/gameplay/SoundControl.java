package com.game.BMX_Boy.gameplay;

import com.dalretec.gbd.Engine;

/**
 * Music tracks: 0 plays in the menus, 1 in game. Starting the track already playing does nothing,
 * so it does not restart from the beginning.
 */
public final class SoundControl {
    private static final String[] TRACKS = {"audio/music0.wav", "audio/music1.wav"};
    private static int current = -1;

    private SoundControl() {
    }

    public static void playMusic(int track) {
        if (track == current || track < 0 || track >= TRACKS.length) {
            return;
        }
        // With music switched off nothing plays, so nothing becomes current.
        if (Engine.audio.isMusicEnabled()) {
            Engine.audio.playMusic(TRACKS[track]);
            current = track;
        }
    }

    public static void stopMusic() {
        Engine.audio.stopMusic();
        current = -1;
    }
}
