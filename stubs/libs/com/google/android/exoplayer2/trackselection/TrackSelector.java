// Stand-in for ExoPlayer r2.4 (not served with this API): a track selector type.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
