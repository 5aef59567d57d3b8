/*
 * Holds the extra key that launch intents for LieBaoActivity carry the token under. The private
 * constructor keeps it from being instantiated.
 */
package com.velnotix.bubu.components;

public final class LieBaoModule {
    /** The intent extra that carries the user's token to the game hall. */
    public static final String APP_TOKEN = "app_token";

    private LieBaoModule() {}
}
