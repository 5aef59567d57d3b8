/*
 * Exposes to React Native a view group that turns confirmed single taps into clicks and hosts a
 * native ad looked up by id. createViewInstance routes touches through GestureTouchListener into a
 * GestureDetector driving GestureTapListener. setAdData reads the id from the adData map, fetches
 * the provider from AdRegistry and attaches its NativeAdView. It then stores the id in the view's
 * tag, so a later prop update with the same id does nothing.
 */
package com.velnotix.bubu;

import android.annotation.SuppressLint;
import android.view.GestureDetector;

import com.velnotix.bubu.components.NativeAdHolder;
import com.velnotix.bubu.components.NativeAdView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.react.views.view.ReactViewManager;

import unnamed.AdProvider;
import unnamed.AdRegistry;
import com.facebook.react.uimanager.annotations.ReactProp;
import kotlin.jvm.internal.Intrinsics;

public final class PlbNativeAdViewManager extends ReactViewManager {
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public ReactViewGroup createViewInstance(final ThemedReactContext context) {
        Intrinsics.checkParameterIsNotNull(context, "context");

        final ReactViewGroup view = super.createViewInstance(context);
        // 单击确认后转发为容器的点击事件
        final GestureDetector detector = new GestureDetector(
            context,
            new GestureTapListener(view)
        );

        view.setOnTouchListener(new GestureTouchListener(detector));

        return view;
    }

    @Override
    public String getName() {
        // React Native finds this manager by the returned name, so renaming the class changes the
        // component name seen from JS.
        final String name = PlbNativeAdViewManager.class.getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(name, "javaClass.simpleName");
        return name;
    }

    @ReactProp(name = "adData")
    public final void setAdData(final ReactViewGroup view, final ReadableMap adData) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(adData, "adData");

        if (!adData.hasKey("id")) {
            return;
        }

        final String id = adData.getString("id");

        if (id == null) {
            return;
        }

        // 同一条广告已绑定到该视图时跳过
        final Object tag = view.getTag();
        // The tag is written only after a successful attach. A lookup that finds no holder or no
        // ad therefore leaves the tag as it was, and a later call with the same id tries again.
        if (Intrinsics.areEqual(tag instanceof String ? (String) tag : null, id)) {
            return;
        }

        final AdProvider provider = AdRegistry.getInstance().get(id);
        final NativeAdHolder holder = provider instanceof NativeAdHolder ? (NativeAdHolder) provider : null;

        if (holder == null) {
            return;
        }

        final NativeAdView child = holder.getAd();
        if (child == null) {
            return;
        }

        child.attachTo(view);
        view.setTag(id);
    }
}
