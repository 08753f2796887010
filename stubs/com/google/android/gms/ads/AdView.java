/* Stand-in for Google Mobile Ads' AdView: a plain placeholder banner that shows the word "Ad".
 * There is no ad network, so loading serves no ad and reports nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setPadding(padding, padding, padding, padding);
    }

    public void loadAd(AdRequest request) {
        // No ad network: nothing is served and nothing is reported.
    }
}
