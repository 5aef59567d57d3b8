/*
 * An AdProvider typed to NativeAdView, used to register native ads in AdRegistry.
 */
package com.velnotix.bubu.components;

import unnamed.AdProvider;

public final class NativeAdHolder extends AdProvider<NativeAdView> { }
