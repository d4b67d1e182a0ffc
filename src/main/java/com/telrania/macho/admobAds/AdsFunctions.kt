package com.telrania.macho.admobAds

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/** The last interstitial requested for each ad unit. */
private val interstitials = HashMap<String, InterstitialAd>()

/** Requests an interstitial for the ad unit; the callback says whether one loaded. */
fun loadInterstitial(activity: Activity, adUnitId: String, callback: (Boolean) -> Unit) {
    val interstitialAd = InterstitialAd(activity)
    interstitialAd.setAdUnitId(adUnitId)
    interstitialAd.setAdListener(object : AdListener() {
        override fun onAdLoaded() {
            callback(true)
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            callback(false)
        }
    })
    interstitialAd.loadAd(AdRequest.Builder().build())
    interstitials[adUnitId] = interstitialAd
}

/**
 * Shows the loaded interstitial of the ad unit and calls back once it is closed (then requests the
 * next one); with none loaded it calls back at once, since the caller's navigation waits on it.
 */
fun showInterstitial(activity: Activity, adUnitId: String, callback: (Boolean) -> Unit) {
    val interstitialAd = interstitials[adUnitId]
    if (interstitialAd == null || !interstitialAd.isLoaded) {
        callback(false)
        return
    }
    interstitialAd.setAdListener(object : AdListener() {
        override fun onAdClosed() {
            callback(true)
            loadInterstitial(activity, adUnitId) {}
        }
    })
    interstitialAd.show()
}
