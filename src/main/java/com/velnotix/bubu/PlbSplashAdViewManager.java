package com.velnotix.bubu;

import android.view.ViewGroup;

import com.velnotix.bubu.view.SplashAdView;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import unnamed.AdProvider;
import unnamed.AdRegistry;
import unnamed.p00;
import unnamed.rq0;

public final class PlbSplashAdViewManager extends SimpleViewManager<ViewGroup> {
    @Override
    protected ViewGroup createViewInstance(final ThemedReactContext reactContext) {
        rq0.b(reactContext, "reactContext");
        return new SplashAdView(reactContext);
    }

    @Override
    public String getName() {
        final String name = PlbSplashAdViewManager.class.getSimpleName();
        rq0.a(name, "javaClass.simpleName");
        return name;
    }

    @p00(name = "adId")
    public final void setId(final ViewGroup parent, final String adId) {
        rq0.b(parent, "parent");

        {
            final Object tag = parent.getTag();
            if (rq0.a((Object) (tag instanceof String ? (String) tag : null), (Object) adId)) {
                return;
            }
        }

        parent.removeAllViews();

        final AdProvider provider = AdRegistry.getInstance().get(adId);
        if (provider instanceof SplashAdHolder) {
            parent.addView(((SplashAdHolder) provider).getAd(), -1, -1);
            parent.setTag(adId);
        }
    }

}
