// Stand-in for the ad service's full-screen ad: the ad service is not rebuilt, so showAd() shows
// nothing.
package com.quarotia.romantic.photo.magic.effects;

import android.app.Activity;

public class InterstitialAdManager {

    public InterstitialAdManager(Activity activity) {
    }

    public void showAd() {
    }
}
