// Stand-in for Google Play services (not on any machine here): a picture to detect faces in.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    private Frame() {
    }

    public static class Builder {
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public Frame build() {
            return new Frame();
        }
    }
}
