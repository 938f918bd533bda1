// Stand-in for Google Mobile Ads, which no registry here serves: an ad service is not rebuilt.
package com.google.android.gms.ads;

/**
 * A request for one ad; the stand-in never fills it.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
