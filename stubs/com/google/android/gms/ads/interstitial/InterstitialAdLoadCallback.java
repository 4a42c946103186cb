package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in for the AdMob SDK, which no registry here serves: only what the app calls. */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
