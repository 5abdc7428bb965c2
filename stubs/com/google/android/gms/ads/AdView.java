// Stand-in for the Google Mobile Ads banner view. There is no ad network here: loadAd shows no ad
// and calls no listener method.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * This ignores the listener, unlike the real AdView, which keeps it for its load callbacks.
     */
    public void setAdListener(AdListener listener) {
    }
}
