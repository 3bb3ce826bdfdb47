// Stand-in for Facebook Audience Network (an ad network, not reachable here; no ad ever fills): a
// plain view.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdIconView extends MediaView {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
