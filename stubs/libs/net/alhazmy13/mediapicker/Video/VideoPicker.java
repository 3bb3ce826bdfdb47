// Stand-in for alhazmy13's MediaPicker VideoPicker (not served): build() starts VideoActivity for
// result with request code 53213; the result holds the picked video's path under "EXTRA_VIDEO_PATH".
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;

public class VideoPicker {
    public enum Mode { CAMERA_AND_GALLERY }

    public enum Directory { DEFAULT }

    public enum Extension { MP4 }

    private VideoPicker(Activity activity) {
        activity.startActivityForResult(new Intent(activity, VideoActivity.class), 53213);
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        // Each option has one value, which VideoActivity always uses: camera or gallery, the
        // app's movies folder, mp4.
        public Builder mode(Mode mode) {
            return this;
        }

        public Builder directory(Directory directory) {
            return this;
        }

        public Builder extension(Extension extension) {
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            return this;
        }

        public VideoPicker build() {
            return new VideoPicker(activity);
        }
    }
}
