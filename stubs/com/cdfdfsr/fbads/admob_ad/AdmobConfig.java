/*
 * Stand-in for the ad network's configuration, which can't be had here: the unit names that the
 * app asks for.
 */
package com.cdfdfsr.fbads.admob_ad;

public class AdmobConfig {
    public static final String AD_NATIVE_RADIO_PLAYING = "native_radio_playing";
}
