/*
 * Stand-in for Google Mobile Ads' AdRequest: the ad service is not part of this build. It carries
 * nothing; NativeExpressAdView accepts it and loads nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
