// Stand-in for the ad SDK's banner view: a plain, empty View that takes the calls ListNote makes.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private d adSize;
    private b_2 request;

    public AdView(Context context) {
        super(context);
    }

    /** Destroys the banner. */
    public void a() {
        request = null;
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the banner size. */
    public void a(d adSize) {
        this.adSize = adSize;
    }

    /** Takes the banner's size, as a loaded banner would. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(adSize == null ? 0 : (int) (adSize.width * density),
                adSize == null ? 0 : (int) (adSize.height * density));
    }

    /** Loads an ad for the request; no ad is fetched. */
    public void a(b_2 request) {
        this.request = request;
    }
}
