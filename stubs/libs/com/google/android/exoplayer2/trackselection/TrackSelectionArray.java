// Stand-in for ExoPlayer r2.4 (not served with this API): a listener argument type.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
