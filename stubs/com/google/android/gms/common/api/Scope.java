// Stand-in for Google Play services' Scope (an OAuth scope, given to GoogleApiClient.Builder.addScope).
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
