// Stand-in for ExoPlayer r2.4 (not served with this API): a factory type.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
