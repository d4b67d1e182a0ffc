/*
 * Shows an interstitial ad through a dialog whose own layout acts as a backdrop for it. The
 * constructor creates the interstitial with the unit id from a string resource, starts loading it
 * and attaches the listener. When the dialog reaches a window it either shows the ad or closes.
 * Closing the ad closes the dialog too.
 */
package com.telrania.macho.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.telrania.macho.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobParentCall extends Dialog implements
        DialogInterface.OnCancelListener {

    public InterstitialAd admobinterstitial;

    public AdmobParentCall(Context context) {
        super(context);
        setContentView(R.layout.dialog_ad);
       
        // Loading starts here, at construction, so whether the ad is ready depends on how long
        // passes between creating and showing the dialog.
        admobinterstitial = new InterstitialAd(getContext());
        admobinterstitial
                .setAdUnitId(getContext().getString(R.string.ad_mob_parent));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobinterstitial.loadAd(adRequest);
        AdMobFullAd();

    }

    private void AdMobFullAd() {
        admobinterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // The dialog closes first, then a fresh request refills this same interstitial so
                // a later isLoaded check can succeed.
                dismiss();
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                admobinterstitial.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("adzzz dialogad admob full ad error "
                        + errorCode);
            }

            @Override
            public void onAdLoaded() {
                System.out.println("adzzz dialogad main admob full ad loaded");
            }

            @Override
            public void onAdOpened() {

            }
        });

    }

    // Shows the interstitial if it is ready, otherwise closes the dialog
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isLoaded is false while the request is still pending or after it failed, so the dialog
        // closes at once with no ad.
        if (admobinterstitial.isLoaded()) {
            admobinterstitial.show();
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
