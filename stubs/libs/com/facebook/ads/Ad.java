// Stand-in for Facebook Audience Network (an ad network, not reachable here; no ad ever fills): an
// ad.
package com.facebook.ads;

public interface Ad {
}
