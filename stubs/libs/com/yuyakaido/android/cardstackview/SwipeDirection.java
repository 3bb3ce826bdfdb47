// Stand-in for yuyakaido's CardStackView 1.x (not served): the swipe direction the app uses.
package com.yuyakaido.android.cardstackview;

public enum SwipeDirection {
    Right
}
