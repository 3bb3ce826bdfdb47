// Stand-in for ExoPlayer r2.4 (not served with this API): the track selection factory type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
