// Stand-in for ExoPlayer r2.4 (not served with this API): a playback error (never raised).
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
