// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.MediaView (not served).
// A plain empty View, declared in the native ad layouts (id ad_media).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context pcntContext) {
        super(pcntContext);
    }

    public MediaView(Context pcntContext, AttributeSet pattAttrs) {
        super(pcntContext, pattAttrs);
    }
}
