package com.renvenix.prompt.trimVideo.customVideoViews;

/**
 * Callback that Utility.startTrim takes; the trimmer calls nothing on it.
 */
public interface OnVideoTrimListener {
}
