/*
 * Screen meant to appear over the lock screen. onCreate lets the window show while locked and asks
 * for the keyguard to be dismissed, using the newer APIs where available and window flags
 * otherwise. It then makes the system bars transparent and hidden. LockScreenGate decides
 * afterwards whether the screen may stay; if not, it finishes at once. Regaining focus reapplies
 * the bar settings, and the back key is ignored.
 */
package com.velnotix.bubu.activity;

import android.app.KeyguardManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velnotix.fish.R;

import unnamed.LockScreenGate;

/**
 * 锁屏时显示的Activity
 */
public final class LockScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        // setShowWhenLocked exists from API 27; earlier releases use the window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }

        // requestDismissKeyguard exists from API 26; older releases fall back to
        // FLAG_DISMISS_KEYGUARD.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        } else {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        }

        applyWindowFlags();

        // The gate is checked after the window setup, and a refusal finishes the activity straight
        // away.
        if (!LockScreenGate.Instance.get().canShow(this)) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time focus returns, so the bars go back to hidden and transparent after
        // anything that changed them.
        if (hasFocus) applyWindowFlags();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window draw the bar backgrounds, which the
     * transparent bar colours need. IMMERSIVE_STICKY hides the bars again after a swipe briefly
     * shows them.
     */
    private final void applyWindowFlags() {
        Window window = getWindow();
        if (window != null) window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window = getWindow();
        if (window != null) window.setNavigationBarColor(Color.TRANSPARENT);

        window = getWindow();
        if (window != null) window.setStatusBarColor(Color.TRANSPARENT);

        window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
    }
}
