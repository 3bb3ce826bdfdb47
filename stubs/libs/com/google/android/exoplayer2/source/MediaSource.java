// Stand-in for ExoPlayer r2.4 (not served with this API): a media source.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
