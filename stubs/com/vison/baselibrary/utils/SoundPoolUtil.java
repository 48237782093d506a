package com.vison.baselibrary.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): plays short raw sounds. A sound
 * is loaded on its first use and played as soon as the load completes; later calls play it at
 * once. Main thread.
 */
public class SoundPoolUtil {

    private static SoundPool pool;
    /** Raw resource id -> SoundPool sound id. */
    private static final SparseIntArray sounds = new SparseIntArray();

    public static void play(Context context, int rawResId) {
        if (pool == null) {
            pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME).build()).build();
            pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (status == 0) {
                        soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                }
            });
        }
        int soundId = sounds.get(rawResId);
        if (soundId == 0) {
            sounds.put(rawResId, pool.load(context.getApplicationContext(), rawResId, 1));
        } else {
            pool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
