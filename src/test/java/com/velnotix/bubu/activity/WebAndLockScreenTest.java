/*
 * Covers how the web page screen loads and closes, and the lock screen's gate. WebViewActivity is
 * built with a "url" extra. Its back and home actions step back when the web view has history and
 * the url is not empty, and otherwise finish with REQUEST_CODE_XIQU. LockScreenActivity is built
 * after writing the preferences OngoingService would save and locking the keyguard, and it stays
 * only when both flags are on.
 */
package com.velnotix.bubu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.velnotix.bubu.components.WebViewJS;
import com.velnotix.bubu.components.WebViewModule;
import com.velnotix.fish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebAndLockScreenTest {
    private static WebViewActivity openPage() {
        return openPage("https://page.example/index.html");
    }

    private static WebViewActivity openPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void webPageLoadsUrlWithBridgeAndGoesBackInHistory() {
        WebViewActivity activity = openPage();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        // ShadowWebView records loadUrl instead of loading, so the url can be read back.
        assertEquals("https://page.example/index.html", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The bridge object must be registered under the name "android".
        assertTrue(shadow.getJavascriptInterface("android") instanceof WebViewJS);

        // Pretends the page has history: back must then go back one page and keep the screen open.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void webPageClosesWithResultWithoutHistory() {
        WebViewActivity back = openPage();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // Back and home finish with the same result code.
        assertEquals(WebViewModule.REQUEST_CODE_XIQU, shadowOf(back).getResultCode());

        WebViewActivity up = openPage();
        // android.R.id.home is the action bar's up button.
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
        assertEquals(WebViewModule.REQUEST_CODE_XIQU, shadowOf(up).getResultCode());
    }

    @Test
    public void webPageWithEmptyUrlClosesEvenWithHistory() {
        // an empty url built at run time, as one that comes over the bridge
        String empty = new String();
        // With an empty url, both back and home close the screen even though the web view reports
        // history.
        WebViewActivity back = openPage(empty);
        shadowOf((WebView) back.findViewById(R.id.webView)).setCanGoBack(true);
        back.onBackPressed();
        assertTrue(back.isFinishing());

        WebViewActivity up = openPage(empty);
        shadowOf((WebView) up.findViewById(R.id.webView)).setCanGoBack(true);
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
    }

    private static LockScreenActivity lockScreen(Boolean running, Boolean lockScreenEnabled) {
        // A null running writes nothing, so both flags read as false. Otherwise both values are
        // written, and lockScreenEnabled must then not be null.
        if (running != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("ongoing_service", Context.MODE_PRIVATE).edit()
                    .putBoolean("ongoing_running", running)
                    .putBoolean("ongoing_lock_screen_enabled", lockScreenEnabled)
                    .commit();
        }
        // the screen went off: the keyguard is up when the lock screen opens
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Built fresh for each case. Preferences written by earlier calls in the same test stay in
        // place.
        return Robolectric.buildActivity(LockScreenActivity.class).setup().get();
    }

    @Test
    public void lockScreenStaysOnlyWhenRunningWithLockScreenOn() {
        // Stays, and ignores back, while allowed. This only holds if the build's
        // lock_screen_enabled resource is true.
        LockScreenActivity shown = lockScreen(true, true);
        assertFalse(shown.isFinishing());
        shown.onBackPressed();
        assertFalse(shown.isFinishing());
    }

    @Test
    public void lockScreenFinishesWhenNotAllowed() {
        // The null case must run first, before this test writes any flags.
        assertTrue(lockScreen(null, null).isFinishing());
        assertTrue(lockScreen(false, true).isFinishing());
        assertTrue(lockScreen(true, false).isFinishing());
    }
}
