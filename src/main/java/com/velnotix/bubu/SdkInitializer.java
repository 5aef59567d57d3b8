/*
 * Singleton whose init turns WinLib debug mode off and then initializes WinLib with the
 * application, an app key and the channel that ChannelKt derives from the application.
 */
package com.velnotix.bubu;

import android.app.Application;

import com.pw.WinLib;

import unnamed.ChannelKt;
import kotlin.jvm.internal.Intrinsics;

public final class SdkInitializer {
    public static final SdkInitializer instance = new SdkInitializer();

    private SdkInitializer() {}

    public final void init(final Application application) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        WinLib.setDebug(false);
        WinLib.init(application, "YOUR_WINLIB_APP_KEY", ChannelKt.getChannel(application));
    }
}
