// Stand-in for Google Play services' GoogleAuthUtil: gives the stand-in account's token, unless a
// test asks for the user's consent first.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private static final String TOKEN = "stand-in-google-token";

    /** Set by a test: the user has not yet consented to the scope, so getToken asks for it. */
    public static boolean consentRequired;

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (consentRequired) {
            throw new UserRecoverableAuthException();
        }
        return TOKEN;
    }
}
