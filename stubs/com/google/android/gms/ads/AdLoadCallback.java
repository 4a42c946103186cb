package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK, which no registry here serves: only what the app calls. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }
}
