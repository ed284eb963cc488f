/*
 * Keeps at most one MediaPlayer per asset path in a map, so playing a path again first releases
 * its previous player. play prepares synchronously on the calling thread and stores the player
 * only once it has started. pause leaves the player in the map, while stop releases it and forgets
 * the path. init must run first so that assets can be opened.
 */
package com.syridex.core.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays sounds from the assets, one player for each path.
 */
public class SoundPlayer {
    private static final SoundPlayer instance = new SoundPlayer();
    private static Context context;
    private final Map<String, MediaPlayer> players = new HashMap<>();

    public static void init(Context context) {
        SoundPlayer.context = context.getApplicationContext();
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    public void play(String path, boolean loop) {
        // Stopping first keeps each path to one live player; otherwise the old player would go on
        // running untracked once its map entry was replaced.
        stop(path);
        MediaPlayer player = new MediaPlayer();
        // openFd works only on assets stored uncompressed; any other asset throws IOException and
        // nothing plays.
        try (AssetFileDescriptor fd = context.getAssets().openFd(path)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setLooping(loop);
            player.prepare();
            player.start();
            players.put(path, player);
        } catch (IOException | IllegalArgumentException e) {
            // A player that failed to load is released and never stored, so a failed play leaves
            // the path with no player.
            player.release();
        }
    }

    public void pause(String path) {
        MediaPlayer player = players.get(path);
        // An unknown path, or a player that is not playing, is ignored.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop(String path) {
        MediaPlayer player = players.remove(path);
        if (player != null) {
            player.release();
        }
    }
}
