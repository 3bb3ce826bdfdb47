// Stand-in for ExoPlayer r2.4 (not served with this API): the data source factory type.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
