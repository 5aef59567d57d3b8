package com.cmcm.cmgame;

/** Stand-in for the game SDK's ad action callback. */
public interface IGameAdCallback {
    void onGameAdAction(String gameId, int adType, int action);
}
