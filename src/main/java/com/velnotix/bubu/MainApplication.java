/*
 * Hands the application to SdkInitializer as soon as the process starts, before any screen is
 * created.
 */
package com.velnotix.bubu;

import android.app.Application;

public final class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.instance.init(this);
    }
}
