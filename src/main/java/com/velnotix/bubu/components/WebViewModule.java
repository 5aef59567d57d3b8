/*
 * Constant holder only. The private constructor keeps it from being instantiated.
 */
package com.velnotix.bubu.components;

public final class WebViewModule {
    /** The result that the web page screen sets when it closes. */
    public static final int REQUEST_CODE_XIQU = 1001;

    private WebViewModule() {}
}
