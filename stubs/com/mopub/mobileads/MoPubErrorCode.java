// Stand-in for MoPub's MoPubErrorCode (type only: the stand-in banner never fails).
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
