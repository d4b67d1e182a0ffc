/*
 * Shows an interstitial ad through a dialog, using an ad unit id chosen by the caller. The
 * constructor starts loading and sets the listener. Attaching to a window shows the ad or closes
 * the dialog at once. Closing the ad closes the dialog and starts loading a fresh ad.
 */
package com.telrania.macho.model;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.telrania.macho.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Addialogmain extends Dialog implements
        DialogInterface.OnCancelListener {

    public InterstitialAd admobinterstitial;

    /**
     * adRef is passed straight to setAdUnitId, so each caller picks which ad unit this dialog
     * loads.
     */
    public Addialogmain(Context context, String adRef) {
        super(context);
        setContentView(R.layout.addialog);

        admobinterstitial = new InterstitialAd(getContext());
        admobinterstitial
                .setAdUnitId(adRef);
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
                // The dialog is dismissed before reloading, so the next ad loads into this same
                // object after the dialog has closed.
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
        // An ad still loading or one that failed counts as not loaded here, so the dialog closes
        // immediately rather than waiting.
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
