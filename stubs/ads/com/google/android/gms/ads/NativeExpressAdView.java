/*
 * Stand-in for Google Mobile Ads' NativeExpressAdView: the ad service is not part of this build.
 * A plain view that takes an AdRequest and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub loads no ad, unlike the real view.
     */
    public void loadAd(AdRequest request) {
    }
}
