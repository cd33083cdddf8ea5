// Stand-in for the StartApp ad SDK's Ad: what an AdDisplayListener is handed. No ad network here.
package com.startapp.sdk.adsbase;

public class Ad {
}
