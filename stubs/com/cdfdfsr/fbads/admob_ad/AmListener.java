/*
 * Stand-in for the ad network's listener, which can't be had here: what the app is told of an ad.
 */
package com.cdfdfsr.fbads.admob_ad;

public interface AmListener {
    void success();

    void failed();

    void onAdClicked();

    void onAdClosed();
}
