// Stand-in for Facebook Audience Network (an ad network, not reachable here; no ad ever fills): the
// error every ad load ends in.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
