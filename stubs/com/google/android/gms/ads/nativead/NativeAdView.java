// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAdView (not served).
// A FrameLayout, root of the native ad layouts; it only keeps the views the app hands it.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private MediaView mdvMediaView;
    private View vwHeadlineView;
    private View vwBodyView;
    private View vwCallToActionView;
    private NativeAd nadNativeAd;

    public NativeAdView(Context pcntContext) {
        super(pcntContext);
    }

    public NativeAdView(Context pcntContext, AttributeSet pattAttrs) {
        super(pcntContext, pattAttrs);
    }

    public void setMediaView(MediaView pmdvMediaView) {
        mdvMediaView = pmdvMediaView;
    }

    public void setHeadlineView(View pvwView) {
        vwHeadlineView = pvwView;
    }

    public View getHeadlineView() {
        return vwHeadlineView;
    }

    public void setBodyView(View pvwView) {
        vwBodyView = pvwView;
    }

    public View getBodyView() {
        return vwBodyView;
    }

    public void setCallToActionView(View pvwView) {
        vwCallToActionView = pvwView;
    }

    public View getCallToActionView() {
        return vwCallToActionView;
    }

    /**
     * Only stores the ad, while the real view also registers it with its asset views for click and
     * impression tracking.
     */
    public void setNativeAd(NativeAd pnadNativeAd) {
        nadNativeAd = pnadNativeAd;
    }
}
