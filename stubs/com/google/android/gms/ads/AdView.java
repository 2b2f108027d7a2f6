/*
 * Stand-in for Google Mobile Ads' banner view (Play services are not served here): a plain ad
 * placeholder that the activity's layout holds; no ad network is asked.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFE082);
        setTextColor(Color.BLACK);
    }

    public void loadAd(AdRequest request) {
        setText("Advertisement");
    }

    public void destroy() {
        setText("");
    }
}
