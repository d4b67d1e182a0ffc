// Stand-in for Google Mobile Ads' NativeAdView: the frame a native ad is shown in.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds the views that show a native ad's assets and the ad they belong to. */
public class NativeAdView extends FrameLayout {

    private NativeAd mNativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }
}
