/*
 * Robolectric tests for the two ad view managers and for app start. The managers come from
 * AdViewPackage over a mocked React bridge. Props are fed through updateProperties as the bridge
 * would feed them. Ads are placed in the process-wide AdRegistry before a view is given their id.
 * Because the registry is shared, each test registers under ids of its own.
 */
package com.velnotix.bubu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.pw.WinLib;
import com.velnotix.bubu.components.NativeAdHolder;
import com.velnotix.bubu.components.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AdProvider;
import unnamed.AdRegistry;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private Application app;
    private ThemedReactContext context;
    private ViewManager nativeManager;
    private ViewManager splashManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // initializeWithInstance asks the catalyst for its queue configuration, so the mock must
        // return one.
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        CatalystInstance catalyst = mock(CatalystInstance.class);
        when(catalyst.getReactQueueConfiguration()).thenReturn(mock(ReactQueueConfiguration.class));
        reactContext.initializeWithInstance(catalyst);
        // createView takes a ThemedReactContext, which wraps the React context around the
        // application.
        context = new ThemedReactContext(reactContext, app);
        List<ViewManager> managers = new AdViewPackage().createViewManagers(reactContext);
        nativeManager = managers.get(0);
        splashManager = managers.get(1);
        assertEquals("PlbNativeAdViewManager", nativeManager.getName());
        assertEquals("PlbSplashAdViewManager", splashManager.getName());
    }

    /** A ReadableMap over the given values, as the bridge hands props over. */
    private static ReadableMap map(Map<String, Object> values) {
        // The key iterator is made once per map, and keySetIterator hands out that same iterator
        // every time, so a map's keys can be walked only once.
        final Iterator<String> keys = values.keySet().iterator();
        // hasNextKey reports whether keys remain. Every other call on the iterator, that is
        // nextKey, takes the next key.
        final ReadableMapKeySetIterator iterator = mock(ReadableMapKeySetIterator.class,
                inv -> inv.getMethod().getName().equals("hasNextKey") ? keys.hasNext() : keys.next());
        return mock(ReadableMap.class, inv -> {
            switch (inv.getMethod().getName()) {
                case "keySetIterator": return iterator;
                case "hasKey": return values.containsKey(inv.getArgument(0));
                // An absent key also counts as null.
                case "isNull": return values.get(inv.getArgument(0)) == null;
                // Typed getters such as getString and getMap return the stored object as it is, so
                // each value must already have the type its getter returns.
                default: return values.get(inv.getArgument(0));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void setProp(ViewManager manager, View view, String name, Object value) {
        // A one-entry diff map, which updateProperties routes to the manager's setter for that
        // prop name.
        manager.updateProperties(view, new ReactStylesDiffMap(map(Collections.singletonMap(name, value))));
    }

    private static ReadableMap adData(String id) {
        Map<String, Object> values = new HashMap<>();
        // A null id gives a map without the id key, which is one of the cases a bound view must
        // ignore.
        if (id != null) values.put("id", id);
        return map(values);
    }

    /**
     * Puts the ad in its holder, registers the holder and returns the ad so the test keeps a
     * handle on it. A repeated id replaces the earlier holder.
     */
    private static <T> T register(String id, T ad, AdProvider<T> holder) {
        holder.setAd(ad);
        AdRegistry.getInstance().register(id, holder);
        return ad;
    }

    @Test
    public void nativeAdViewClicksOnConfirmedSingleTap() {
        ViewGroup view = (ViewGroup) nativeManager.createView(context, new JSResponderHandler());
        final int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);
        long down = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // No click is delivered on up, because the view first waits to rule out a second tap.
        assertEquals(0, clicks[0]);
        // Advances the main looper's clock by 500 ms, past that wait, which lets the held click
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, clicks[0]);
    }

    @Test
    public void nativeAdViewBindsRegisteredNativeAdOnce() {
        ViewGroup view = (ViewGroup) nativeManager.createView(context, new JSResponderHandler());
        NativeAdView ad = register("native-1", new NativeAdView(app), new NativeAdHolder());
        // A splash holder under an id that the native view is given below. Its holder type must be
        // refused.
        register("splash-in-native", new View(app), new SplashAdHolder());

        // An absent id, an id nothing is registered under and the id of a non-native holder each
        // leave the view empty and untagged.
        setProp(nativeManager, view, "adData", adData(null));
        setProp(nativeManager, view, "adData", adData("unknown"));
        setProp(nativeManager, view, "adData", adData("splash-in-native"));
        assertEquals(0, view.getChildCount());
        assertNull(view.getTag());

        // The view's tag records the bound id, and the rebinding check below depends on it.
        setProp(nativeManager, view, "adData", adData("native-1"));
        assertEquals(1, view.getChildCount());
        assertSame(ad, view.getChildAt(0));
        assertEquals("native-1", view.getTag());

        // bound already: the ad is not moved or added again
        ViewGroup other = new android.widget.FrameLayout(app);
        // Moves the ad elsewhere through attachTo, so only a fresh bind could bring it back into
        // the view.
        ad.attachTo(other);
        setProp(nativeManager, view, "adData", adData("native-1"));
        assertEquals(0, view.getChildCount());
        assertSame(other, ad.getParent());
    }

    @Test
    public void splashAdViewShowsRegisteredSplashAtFullSize() {
        ViewGroup view = (ViewGroup) splashManager.createView(context, new JSResponderHandler());
        View first = register("splash-1", new View(app), new SplashAdHolder());
        View second = register("splash-2", new View(app), new SplashAdHolder());

        // adId is a plain string prop here, unlike the map that adData takes.
        setProp(splashManager, view, "adId", "splash-1");
        assertEquals(1, view.getChildCount());
        assertSame(first, view.getChildAt(0));
        assertEquals("splash-1", view.getTag());
        // An exact 300 × 200 view: after layout, the registered splash must come out at that same
        // size.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
        assertEquals(300, first.getWidth());
        assertEquals(200, first.getHeight());

        // A new id swaps the child instead of stacking a second one.
        setProp(splashManager, view, "adId", "splash-2");
        assertEquals(1, view.getChildCount());
        assertSame(second, view.getChildAt(0));

        // An unknown id clears the view instead of keeping the last splash.
        setProp(splashManager, view, "adId", "missing");
        assertEquals(0, view.getChildCount());
    }

    /**
     * There is no setup beyond Robolectric, which builds the manifest's application class and runs
     * its onCreate. The SDK must therefore already hold that application, the key, the channel and
     * a debug flag that is off.
     */
    @Test
    public void applicationStartHandsKeyAndChannelToAdSdk() {
        assertTrue(app instanceof MainApplication);
        assertSame(app, WinLib.getApplication());
        assertEquals("YOUR_WINLIB_APP_KEY", WinLib.getAppKey());
        assertEquals("official", WinLib.getChannel());
        assertFalse(WinLib.isDebug());
    }
}
