package com.telrania.macho.model;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Asks the ad SDK for a native ad of the given unit and shows it in the container, then tells the
 * listener. Nothing is shown or called back while no ad loads. destroyAds() releases the ad.
 */
public class LoadNativeAds {

    public interface NativeListener {
        void onNativeAdLoaded();
    }

    private NativeAd mNativeAd;

    public LoadNativeAds(Activity activity, RelativeLayout container, String adUnitId, NativeListener listener) {
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(nativeAd -> {
                    // An ad that arrives after the screen has gone is released unshown.
                    if (activity.isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }
                    mNativeAd = nativeAd;
                    NativeAdView adView = new NativeAdView(activity);
                    TextView headline = new TextView(activity);
                    headline.setText(nativeAd.getHeadline());
                    adView.addView(headline);
                    adView.setNativeAd(nativeAd);
                    container.removeAllViews();
                    container.addView(adView);
                    listener.onNativeAdLoaded();
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void destroyAds() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }
}
