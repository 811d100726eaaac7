// Stand-in for Google Play services' Google+ entry point (com.google.android.gms.plus.Plus): a
// connected client is signed in to one stand-in account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    private static final String NAME = "Stand-in User";
    private static final String EMAIL = "standin.user@example.com";

    private Plus() {
    }

    public static final class PeopleApi {

        /** The stand-in person, or null when the client is not connected. */
        public static Person getCurrentPerson(GoogleApiClient client) {
            if (!client.isConnected()) {
                return null;
            }
            return new Person(NAME, "https://example.com/standin-user/photo.jpg?sz=50", "https://example.com/standin-user");
        }
    }

    public static final class AccountApi {

        public static String getAccountName(GoogleApiClient client) {
            return EMAIL;
        }

        /**
         * Empty here, while the library forgets the chosen account so that the next connection
         * asks for one again.
         */
        public static void clearDefaultAccount(GoogleApiClient client) {
        }

        public static PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
            return new PendingResult<>(new Status());
        }
    }
}
