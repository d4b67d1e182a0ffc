// Stand-in for Google Mobile Ads' NativeAd: no ad service here, so none is ever made.
package com.google.android.gms.ads.nativead;

/** A loaded native ad: its text assets, released with destroy(). */
public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract String getHeadline();

    public abstract void destroy();
}
