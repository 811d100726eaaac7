// Stand-in for Google Play services' GoogleAuthUtil: gives the stand-in account's token.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private static final String TOKEN = "stand-in-google-token";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return TOKEN;
    }
}
