/* Stand-in for the StartApp SDK (not the real library): an empty banner view that, like the real
 * one, loads itself once it is attached: it serves a blank test ad and reports it received on the
 * main looper. */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    private BannerListener listener;

    public Banner(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (listener != null) listener.onReceiveAd(this);
        });
    }
}
