// Stand-in for the StartApp ad SDK's AdDisplayListener, with the callbacks the app implements.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdDisplayListener {
    void adHidden(Ad ad);

    void adNotDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adDisplayed(Ad ad);
}
