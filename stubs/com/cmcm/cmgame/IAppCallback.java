package com.cmcm.cmgame;

/** Stand-in for the game SDK's game click callback. */
public interface IAppCallback {
    void gameClickCallback(String gameName, String gameId);
}
