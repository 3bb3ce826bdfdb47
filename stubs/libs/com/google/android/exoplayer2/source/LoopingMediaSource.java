// Stand-in for ExoPlayer r2.4 (not served with this API): a source that repeats another.
package com.google.android.exoplayer2.source;

public class LoopingMediaSource implements MediaSource {
    public LoopingMediaSource(MediaSource childSource) {
    }
}
