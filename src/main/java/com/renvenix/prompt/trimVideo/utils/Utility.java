/*
 * Cuts an MP4 file down to a time window with mp4parser, writes the result to a new file and
 * returns whether that worked. startTrim creates the destination's parent directories and hands
 * off to generateVideo. generateVideo reads the source, moves the start back to a keyframe of the
 * track that has sync samples, crops every track to the sample range covering the window and
 * writes the rebuilt movie. Failures inside generateVideo are logged and returned as false rather
 * than thrown.
 */
package com.renvenix.prompt.trimVideo.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceViaHeapImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.renvenix.prompt.trimVideo.customVideoViews.OnVideoTrimListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Utility {
    private final static String TAG = Utility.class.getSimpleName();
    public static final String VIDEO_FORMAT = ".mp4";

    /**
     * dst must name a file inside a directory, because getParentFile returns null for a bare name
     * and the call then throws before trimming starts.
     */
    public static boolean startTrim(@NonNull File src, @NonNull String dst, long startMs, long endMs,
                                    @NonNull final OnVideoTrimListener callback) throws IOException {
        final File file = new File(dst);
        file.getParentFile().mkdirs();

        Log.d(TAG, "Generated file path " + dst);
        return generateVideo(src, file, startMs, endMs, callback);
    }

    private static boolean generateVideo(@NonNull File file, @NonNull File complete, long startMs, long endMs,
                                         @NonNull final OnVideoTrimListener callback) throws IOException {
        try (FileDataSourceViaHeapImpl source = new FileDataSourceViaHeapImpl(file.getAbsolutePath())) {
            Movie movie = MovieCreator.build(source);
            List<Track> tracks = movie.getTracks();
            // The original tracks stay in the local list while the movie is emptied, so the
            // cropped tracks added later replace them rather than join them.
            movie.setTracks(new LinkedList<Track>());
            // Milliseconds become seconds to match the per-sample times below, so 2500 ms gives
            // 2.5.
            double startTime = startMs / 1000.0;
            double endTime = endMs / 1000.0;
            boolean timeCorrected = false;
            // Only one track with sync samples is supported
            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    // A second keyframed track throws here, and the catch below turns that into a
                    // false return.
                    if (timeCorrected) {
                        throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                    }
                    // A track must begin on a keyframe, so the start moves back to the last sync
                    // sample at or before it. Sync sample numbers count from 1.
                    double syncTime = 0;
                    double time = 0;
                    // Take timescale 1000, samples 500 long, sync samples {1, 5} and startTime
                    // 2.3. Sample 1 sets syncTime to 0, and sample 5 starts at 2.0 and sets it to
                    // 2.0. Time then reaches 2.5 and the loop stops. binarySearch needs the sync
                    // array sorted ascending.
                    for (int i = 0; i < track.getSampleDurations().length && time <= startTime; i++) {
                        if (Arrays.binarySearch(track.getSyncSamples(), i + 1) >= 0) {
                            syncTime = time;
                        }
                        time += (double) track.getSampleDurations()[i] / (double) track.getTrackMetaData().getTimescale();
                    }
                    startTime = syncTime;
                    timeCorrected = true;
                }
            }

            for (Track track : tracks) {
                long currentSample = 0;
                double currentTime = 0;
                double lastTime = -1;
                long startSample1 = -1;
                long endSample1 = -1;

                // startSample1 ends as the index of the last sample starting at or before
                // startTime, and endSample1 does the same for endTime. With 500-long samples at
                // timescale 1000 and endTime 4.2, endSample1 is 8. The currentTime > lastTime test
                // stops a zero-length sample from moving either index.
                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    long delta = track.getSampleDurations()[i];

                    if (currentTime > lastTime && currentTime <= startTime) {
                        // current sample is still before the new starttime
                        startSample1 = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= endTime) {
                        // current sample is still before the new endtime
                        endSample1 = currentSample;
                    }

                    lastTime = currentTime;
                    currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                    currentSample++;
                }

                movie.addTrack(new AppendTrack(new CroppedTrack(track, startSample1, endSample1)));
            }

            Container out = new DefaultMp4Builder().build(movie);

            // Both the channel and the stream are closed in the finally block even when writing
            // fails, and an existing file at this path is overwritten.
            FileOutputStream fos = new FileOutputStream(complete);
            FileChannel fc = fos.getChannel();
            try {
                out.writeContainer(fc);
            } finally {
                fc.close();
                fos.close();
            }

            return true;
        } catch (Exception e) {
            Log.e("Prompt", "Error Video trim : " + e.toString());
            return false;
        }
    }
}
