// Stand-in for the Facebook SDK's CallbackManager: login results are delivered by the LoginManager
// stand-in itself, so there is nothing to route here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Returns false: no activity result belongs to the stand-in. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
