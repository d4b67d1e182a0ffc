// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds: no ad service here.
package com.google.android.gms.ads;

import android.content.Context;

/** Nothing to set up: the stand-in has no ad service to reach. */
public class MobileAds {

    public static void initialize(Context context) {
    }
}
