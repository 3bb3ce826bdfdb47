// Stand-in for ExoPlayer r2.4 (not served with this API). A player is a renderer, so this one
// plays nothing and only reports states: prepare() reports STATE_READY to the listeners (so does a
// later setPlayWhenReady); release() stops.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private boolean ready;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (ready) {
            reportReady();
        }
    }

    public void prepare(MediaSource mediaSource) {
        ready = true;
        reportReady();
    }

    public void release() {
        ready = false;
        listeners.clear();
    }

    private void reportReady() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, STATE_READY);
        }
    }
}
