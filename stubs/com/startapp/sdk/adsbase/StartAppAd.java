// Stand-in for the StartApp ad SDK's StartAppAd. There is no ad network here: loadAd() makes one
// ad ready at once, and showing it uses it up and tells the listener it was displayed and hidden.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class StartAppAd {
    private Ad loaded;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loaded = new Ad();
    }

    public boolean isReady() {
        return loaded != null;
    }

    public boolean showAd() {
        boolean shown = isReady();
        loaded = null;
        return shown;
    }

    public boolean showAd(AdDisplayListener listener) {
        Ad ad = loaded;
        if (!showAd()) {
            listener.adNotDisplayed(ad);
            return false;
        }
        listener.adDisplayed(ad);
        listener.adHidden(ad);
        return true;
    }
}
