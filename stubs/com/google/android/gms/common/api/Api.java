// Stand-in for Google Play services' Api (the type of Plus.API, given to GoogleApiClient.Builder.addApi).
package com.google.android.gms.common.api;

public final class Api {
}
