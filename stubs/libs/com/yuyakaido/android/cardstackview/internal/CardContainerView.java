// Stand-in for yuyakaido's CardStackView 1.x (not served): one card of the stack, the adapter's
// view under an (initially transparent) overlay container.
package com.yuyakaido.android.cardstackview.internal;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CardContainerView extends FrameLayout {
    private final FrameLayout overlayContainer;

    public CardContainerView(Context context) {
        super(context);
        overlayContainer = new FrameLayout(context);
        overlayContainer.setAlpha(0f);
        addView(overlayContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public ViewGroup getOverlayContainer() {
        return overlayContainer;
    }
}
