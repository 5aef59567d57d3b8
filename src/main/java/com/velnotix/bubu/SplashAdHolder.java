/*
 * Marks an AdProvider of View as a splash ad, the only provider type PlbSplashAdViewManager will
 * show.
 */
package com.velnotix.bubu;

import android.view.View;

import unnamed.AdProvider;

public final class SplashAdHolder extends AdProvider<View> { }
