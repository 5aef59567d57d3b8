/*
 * Exposes a SplashAdView to React Native and fills it with the splash ad registered under the adId
 * prop. The view's tag remembers which id is shown, so setting the same id again, including null
 * while no id is stored, does nothing.
 */
package com.velnotix.bubu;

import android.view.ViewGroup;

import com.velnotix.bubu.view.SplashAdView;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import unnamed.AdProvider;
import unnamed.AdRegistry;
import com.facebook.react.uimanager.annotations.ReactProp;
import kotlin.jvm.internal.Intrinsics;

public final class PlbSplashAdViewManager extends SimpleViewManager<ViewGroup> {
    @Override
    protected ViewGroup createViewInstance(final ThemedReactContext reactContext) {
        Intrinsics.checkParameterIsNotNull(reactContext, "reactContext");
        return new SplashAdView(reactContext);
    }

    @Override
    public String getName() {
        final String name = PlbSplashAdViewManager.class.getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(name, "javaClass.simpleName");
        return name;
    }

    @ReactProp(name = "adId")
    public final void setId(final ViewGroup parent, final String adId) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        final Object tag = parent.getTag();
        if (Intrinsics.areEqual(tag instanceof String ? (String) tag : null, adId)) {
            return;
        }

        // The old ad and tag are cleared before the lookup. An id with no SplashAdHolder therefore
        // leaves the view empty and untagged, and a repeat of that id looks it up again.
        parent.removeAllViews();
        parent.setTag(null);

        final AdProvider provider = AdRegistry.getInstance().get(adId);
        if (provider instanceof SplashAdHolder) {
            // The ad view fills the parent in both width and height.
            parent.addView(((SplashAdHolder) provider).getAd(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.setTag(adId);
        }
    }

}
