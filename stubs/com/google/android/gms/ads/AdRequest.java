// Stand-in for Google Play services' ad request (com.google.android.gms.ads.AdRequest).
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    /**
     * Each setter here drops its argument, unlike the SDK's builder.
     */
    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
