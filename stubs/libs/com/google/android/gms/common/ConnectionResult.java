// Stand-in for Google Play services (not on any machine here): the connection result type and
// SUCCESS.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
