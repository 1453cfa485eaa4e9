/*
 * Runs the real game under Robolectric with SoundPool replaced by a recording shadow, then checks
 * what the engine asks of it and of the MediaPlayer behind Engine.audio. The tests tap through
 * menus in the game's own coordinates and check four things: which bank sounds load and play, how
 * looping ride sounds follow speed, which music asset is started, and how the music and sound
 * switches and activity pause, resume and destroy gate playback. The shadow's static lists are
 * emptied before every test so each one starts from nothing. The last test swaps in a two-entry
 * bank served from memory to check that slots map to files.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.dalretec.gbd.Engine;
import com.dalretec.gbd.audio.SoundManager;
import com.dalretec.gbd.files.GameFile;
import com.dalretec.gbd.files.GameFiles;
import com.game.BMX_Boy.gameplay.SoundControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every SoundPool the engine creates in these tests goes through RecordingSoundPool's overrides
 * instead of the real pool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioTest.RecordingSoundPool.class)
public class AudioTest {
    /** Gives each loaded asset its own id (keyed by its APK offset); records plays, rates, pauses. */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool extends ShadowSoundPool {
        /**
         * Maps an asset's start offset in the APK to the id that load() handed back for it.
         */
        static final Map<Long, Integer> loaded = new HashMap<>();
        /**
         * Every rate passed to setRate, in call order; the ride test compares the first and last.
         */
        static final List<Float> rates = new ArrayList<>();
        /**
         * pause, resume and stop calls as "verb stream" strings, so a test can look for an exact
         * entry such as "stop 1".
         */
        static final List<String> calls = new ArrayList<>();
        static final List<Playback> played = new ArrayList<>();

        /**
         * Every play is answered with stream id 1, so whatever stream the engine later pauses,
         * resumes or stops shows up as "… 1" in calls.
         */
        @Implementation
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int session) {
            played.add(new Playback(soundId, left, right, priority, loop, rate));
            return 1;
        }

        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            // Ids count up from 1 in load order: the first asset gets 1 and the 25th gets 25. A
            // second load at an offset already seen overwrites that entry without growing the map.
            int id = loaded.size() + 1;
            loaded.put(afd.getStartOffset(), id);
            return id;
        }

        @Implementation
        protected void setRate(int stream, float rate) {
            rates.add(rate);
        }

        @Implementation
        protected void pause(int stream) {
            calls.add("pause " + stream);
        }

        @Implementation
        protected void resume(int stream) {
            calls.add("resume " + stream);
        }

        @Implementation
        protected void stop(int stream) {
            calls.add("stop " + stream);
        }
    }

    @Before
    public void reset() {
        RecordingSoundPool.loaded.clear();
        RecordingSoundPool.rates.clear();
        RecordingSoundPool.calls.clear();
        RecordingSoundPool.played.clear();
        // Names a music file by its place in the APK, so the tests can tell the tracks apart.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    }

    /**
     * Opens the asset through the app's AssetManager and returns its start offset, the same key
     * load() stored.
     */
    private static long offset(String asset) throws IOException {
        try (AssetFileDescriptor fd = Engine.context.getAssets().openFd(asset)) {
            return fd.getStartOffset();
        }
    }

    private static int soundId(String asset) throws IOException {
        // Gives -1 for an asset that was never loaded, so a "> 0" check fails for a missing slot.
        return RecordingSoundPool.loaded.getOrDefault(offset(asset), -1);
    }

    private static ShadowMediaPlayer music() {
        // Reads the engine's private musicPlayer and its players array by reflection; the player
        // in slot 0 is taken as the one playing the track.
        Object pool = GameDriver.field(Engine.audio, "musicPlayer");
        return shadowOf(((MediaPlayer[]) GameDriver.field(pool, "players"))[0]);
    }

    private static boolean playing(String track) throws IOException {
        // True only when the player is STARTED and its data source is the named asset. The match
        // works because reset() makes each descriptor's source "asset@" plus its offset, so a
        // different track reads as false.
        return music().getState() == ShadowMediaPlayer.State.STARTED
                && music().getDataSource().equals(DataSource.toDataSource("asset@" + offset(track)));
    }

    private static boolean played(int id, int loop) {
        // loop is -1 for a looping play and 0 for a one-shot.
        return RecordingSoundPool.played.stream().anyMatch(p -> p.soundId == id && p.loop == loop);
    }

    @Test
    public void splashLoadsTheBankAndALevelPlaysItsTrackAndRideSounds() throws IOException {
        GameDriver game = new GameDriver();
        // Four seconds of frames lets the splash load the bank and hand over to the main menu.
        game.waitSeconds(4);
        assertEquals("MainMenuScreen", game.screen());
        // One load per bank slot, snd_00 through snd_24.
        assertEquals(25, RecordingSoundPool.loaded.size());
        for (int slot = 0; slot < 25; slot++) {
            assertTrue("slot " + slot, soundId(String.format("audio/snd_%02d.wav", slot)) > 0);
        }
        assertTrue(playing("audio/music0.wav"));

        // PLAY, then the first world, then level 0, then the tap that closes the help.
        game.tap(452, 129);
        game.waitSeconds(1.5);
        game.tap(267, 140);
        game.waitSeconds(1.5);
        assertTrue("menus keep track 0", playing("audio/music0.wav"));
        game.tap(58, 85);
        game.waitSeconds(2.5);
        game.tap(267, 200);
        assertTrue(game.screen(), game.screen().endsWith("(riding)"));
        assertTrue(playing("audio/music1.wav"));

        // Each pedal tap spans four frames, giving the rider time to gain speed across the loop.
        for (int i = 0; i < 8; i++) {
            game.tap(100, 250); // pedal
        }
        // snd_04 is the rolling sound, and it must be started as a loop.
        assertTrue("rolling loop", played(soundId("audio/snd_04.wav"), -1));
        assertFalse(RecordingSoundPool.rates.isEmpty());
        float first = RecordingSoundPool.rates.get(0);
        float last = RecordingSoundPool.rates.get(RecordingSoundPool.rates.size() - 1);
        // The rate must rise as the rider speeds up and never go above 2.
        assertTrue("rate follows speed: " + first + " -> " + last, first < last && last <= 2f);

        // Emptied so that only sounds played after the jump tap are checked.
        RecordingSoundPool.played.clear();
        game.tap(450, 250);
        assertTrue("jump", played(soundId("audio/snd_01.wav"), 0));
    }

    @Test
    public void musicAndSoundSwitchesGatePlayback() throws IOException {
        GameDriver game = new GameDriver();
        game.waitSeconds(4);
        // Each tap at (401, 300) flips the music switch.
        game.tap(401, 300); // MUSIC off
        assertFalse(music().getState() == ShadowMediaPlayer.State.STARTED);
        game.tap(401, 300); // MUSIC on: the track restarts
        assertTrue(playing("audio/music0.wav"));

        game.tap(456, 300); // SOUND off
        RecordingSoundPool.played.clear();
        game.tap(401, 300); // MUSIC off, without its click
        assertTrue(RecordingSoundPool.played.isEmpty());
        // Calls the gameplay music entry directly, as a level start would.
        SoundControl.playMusic(1); // a level start while music is off plays no track
        assertFalse(music().getState() == ShadowMediaPlayer.State.STARTED);

        // Switched off while a track and a loop play: the track stops, and the loop when asked.
        Engine.audio.setMusicEnabled(true);
        // Both switches go back on, then a track and a looping rate-2 sound on stream 0 start, and
        // then both switches go off again.
        Engine.audio.setSoundEnabled(true);
        SoundControl.playMusic(1);
        Engine.audio.playSound(0, 4, true, 2f);
        Engine.audio.setMusicEnabled(false);
        Engine.audio.setSoundEnabled(false);
        assertFalse(music().getState() == ShadowMediaPlayer.State.STARTED);
        // Emptied so only what stopStream issues is seen; the engine's stream 0 must reach the
        // pool as stream 1, the id _play returned.
        RecordingSoundPool.calls.clear();
        Engine.audio.stopStream(0);
        assertTrue(RecordingSoundPool.calls.toString(), RecordingSoundPool.calls.contains("stop 1"));
    }

    @Test
    public void pausingTheActivityPausesMusicAndSounds() throws IOException {
        GameDriver game = new GameDriver();
        game.waitSeconds(4);
        game.tap(401, 300);
        // Toggling music off and on plays a click on stream 0 and restarts the track, and two
        // frames let both start.
        game.tap(401, 300); // a click is on stream 0, the track restarted
        game.frames(2);
        game.controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, music().getState());
        assertTrue(RecordingSoundPool.calls.toString(), RecordingSoundPool.calls.contains("pause 1"));
        game.controller.resume();
        assertTrue(playing("audio/music0.wav"));
        assertTrue(RecordingSoundPool.calls.toString(), RecordingSoundPool.calls.contains("resume 1"));
        game.controller.pause();
        // Stopping the music while the activity is paused must keep the next resume from
        // restarting it.
        SoundControl.stopMusic(); // stopped while paused: the resume leaves it stopped
        game.controller.resume();
        assertFalse(music().getState() == ShadowMediaPlayer.State.STARTED);
        // After a full pause, stop and destroy, the engine's soundEngine field is expected to be
        // null.
        game.controller.pause().stop().destroy();
        assertTrue(GameDriver.field(Engine.audio, "soundEngine") == null);
    }

    @Test
    public void bankWithTwoEntriesMapsSlotsToFiles() throws IOException {
        GameDriver game = new GameDriver();
        // A 16-byte header followed by two 34-byte entries, at offsets 16 and 50; every byte not
        // set here stays zero.
        byte[] bank = new byte[16 + 2 * 34];
        bank[6] = 2;
        bank[8] = 16;
        entry(bank, 16, 3, "snd_07.wav");
        entry(bank, 50, 40, "snd_12.wav");
        // The real file set is kept so every path other than two.cfg still resolves to the app's
        // assets.
        GameFiles assets = Engine.files;
        Engine.files = new GameFiles(game.host.getAssets()) {
            @Override
            public GameFile get(String path) {
                return !path.equals("two.cfg") ? assets.get(path) : new GameFile() {
                    @Override
                    public long length() {
                        return bank.length;
                    }

                    @Override
                    public InputStream read() {
                        return new ByteArrayInputStream(bank);
                    }
                };
            }
        };
        // A fresh SoundManager becomes Engine.audio, and loaded is emptied so the count covers
        // only this bank.
        SoundManager audio = new SoundManager();
        audio.init();
        Engine.audio = audio;
        RecordingSoundPool.loaded.clear();
        audio.loadBank("two.cfg");
        assertEquals(2, RecordingSoundPool.loaded.size());
        RecordingSoundPool.played.clear();
        // The second argument is the bank slot: 3 and 40 are in the bank and 5 is not, so only two
        // plays are recorded, each with its own file's id.
        audio.playSound(2, 3);
        audio.playSound(3, 40);
        audio.playSound(4, 5); // not in the bank
        assertEquals(2, RecordingSoundPool.played.size());
        assertEquals(soundId("audio/snd_07.wav"), RecordingSoundPool.played.get(0).soundId);
        assertEquals(soundId("audio/snd_12.wav"), RecordingSoundPool.played.get(1).soundId);
    }

    /**
     * Writes the slot as one byte at the entry's start and the file name's bytes from two bytes
     * later; the rest of the entry stays zero.
     */
    private static void entry(byte[] bank, int at, int slot, String name) {
        bank[at] = (byte) slot;
        byte[] chars = name.getBytes();
        System.arraycopy(chars, 0, bank, at + 2, chars.length);
    }
}
