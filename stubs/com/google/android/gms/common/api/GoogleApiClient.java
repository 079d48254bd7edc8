// Stand-in for the Play services API client: there is no connection to Play services here.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
