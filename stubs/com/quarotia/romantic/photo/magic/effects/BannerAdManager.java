// Stand-in for the ad service's banner: the ad service is not rebuilt, so no banner is made and
// adView stays null, which EditPhoto checks before each call.
package com.quarotia.romantic.photo.magic.effects;

import android.app.Activity;

public class BannerAdManager {

    /** The banner EditPhoto resumes, pauses and destroys with the screen. */
    public interface AdView {
        void resume();

        void pause();

        void destroy();
    }

    public AdView adView = null;

    public BannerAdManager(Activity activity) {
    }
}
