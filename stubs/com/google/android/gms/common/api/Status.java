// Stand-in for Google Play services' Status (the result of Plus.AccountApi.revokeAccessAndDisconnect).
package com.google.android.gms.common.api;

public final class Status {
}
