/*
 * Stand-in for the ad network's native ad, which is not rebuilt here: it serves no ad, hides the
 * container it was handed and tells the listener that loading failed.
 */
package com.cdfdfsr.fbads.admob_ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class AdmobNative {
    public void load(Activity activity, String unit, LinearLayout container, int layout, AmListener listener) {
        Log.i("AdmobNative", "no ad served for " + unit);
        container.setVisibility(View.GONE);
        listener.failed();
    }
}
