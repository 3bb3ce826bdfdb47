/*
 * Tests Utility.startTrim on MP4 files from the test resources and measures each result with
 * mp4parser. A 4-second clip cut from 1000 to 3000 ms should come out about 2 seconds long.
 * Fractional end times should be honoured, and a clip whose only keyframe is the first should be
 * cut from there. A file that is no video should make startTrim return false.
 */
package com.renvenix.prompt.trimVideo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.googlecode.mp4parser.FileDataSourceViaHeapImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.renvenix.prompt.trimVideo.customVideoViews.OnVideoTrimListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Utility.startTrim cuts an MP4 between two times. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The anonymous class overrides nothing, so these tests judge startTrim only by its boolean
     * result and by the output file.
     */
    private final OnVideoTrimListener listener = new OnVideoTrimListener() { };

    /**
     * Gives the first track's length in seconds: its duration in timescale units divided by the
     * timescale. For example, 360000 units at 90000 per second give 4.0.
     */
    private static double seconds(File f) throws Exception {
        Movie movie = MovieCreator.build(new FileDataSourceViaHeapImpl(f.getAbsolutePath()));
        Track track = movie.getTracks().get(0);
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }

    @Test
    public void cutsTheWindowBetweenTwoTimes() throws Exception {
        File src = new File(getClass().getResource("/sample.mp4").toURI());
        assertEquals(4.0, seconds(src), 0.01);
        // The "out" folder does not exist yet. The assertTrue below passes only if startTrim
        // creates it.
        File dst = new File(tmp.getRoot(), "out/trimmed" + Utility.VIDEO_FORMAT);

        assertTrue(Utility.startTrim(src, dst.getPath(), 1000, 3000, listener));
        // The 0.15 s tolerance, wider than the 0.01 used for the source, leaves room for the cut
        // to land on sample boundaries.
        assertEquals(2.0, seconds(dst), 0.15);
    }

    /** Times between whole seconds count, and the cut starts on the keyframe at or before the start. */
    @Test
    public void cutsAtFractionsFromAKeyframe() throws Exception {
        File src = new File(getClass().getResource("/sample.mp4").toURI());
        File dst = new File(tmp.getRoot(), "fraction.mp4");
        assertTrue(Utility.startTrim(src, dst.getPath(), 0, 2500, listener));
        assertEquals(2.5, seconds(dst), 0.15);

        File onlyFirstKey = new File(getClass().getResource("/long.mp4").toURI());
        // Here the requested start of 1000 ms falls back to the keyframe at 0. The 1000 to 3000
        // window therefore yields 0 to 3000, about 3.0 s instead of 2.0.
        assertTrue(Utility.startTrim(onlyFirstKey, dst.getPath(), 1000, 3000, listener));
        assertEquals(3.0, seconds(dst), 0.15);
    }

    @Test
    public void aFileThatIsNoVideoGivesFalse() throws Exception {
        File src = tmp.newFile("not-a-video.mp4");
        // An empty file from TemporaryFolder cannot be parsed as MP4, and startTrim reports that
        // as false rather than throwing.
        assertFalse(Utility.startTrim(src, new File(tmp.getRoot(), "o.mp4").getPath(), 0, 1000, listener));
    }
}
