// Stand-in for Facebook Audience Network (an ad network, not reachable here; no ad ever fills): a
// plain view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
