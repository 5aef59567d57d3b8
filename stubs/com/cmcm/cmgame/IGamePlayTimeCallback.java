package com.cmcm.cmgame;

/** Stand-in for the game SDK's play time callback. */
public interface IGamePlayTimeCallback {
    void gamePlayTimeCallback(String gameId, int playTimeInSeconds);
}
