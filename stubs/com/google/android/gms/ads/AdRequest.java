package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK, which no registry here serves: only what the app calls. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
