// Stand-in for ExoPlayer r2.4 (not served with this API): a bandwidth meter type.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
