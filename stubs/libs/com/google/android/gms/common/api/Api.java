// Stand-in for Google Play services (not on any machine here): the type of LocationServices.API.
package com.google.android.gms.common.api;

public final class Api {
}
