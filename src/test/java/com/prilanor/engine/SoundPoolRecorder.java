package com.prilanor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * For the tests: Robolectric's SoundPool, which answers 0 for a sound loaded from a descriptor,
 * here numbering those loads and recording every sound played.
 */
@Implements(SoundPool.class)
public class SoundPoolRecorder extends ShadowSoundPool {
    final List<Integer> played = new ArrayList<Integer>();
    int loads = 0;

    @Implementation
    protected int load(AssetFileDescriptor descriptor, int priority) {
        // Ids from 1001 up, so each descriptor load is distinct and never 0.
        return 1000 + ++loads;
    }

    @Override
    @Implementation
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerId) {
        // Every play reaching the pool is counted, repeats included.
        played.add(soundId);
        return super._play(soundId, left, right, priority, loop, rate, playerId);
    }

    /** How often the sound was played on the game's pool. */
    public static int plays(GameActivity game, Sound sound) {
        int n = 0;
        // Shadow.extract returns this recorder for the game's pool.
        for (int id : ((SoundPoolRecorder) Shadow.extract(game.soundPool)).played) {
            n += id == sound.soundId ? 1 : 0;
        }
        return n;
    }
}
