package com.cmcm.cmgame.gamedata.bean;

/** Stand-in for the game SDK's description of one game. */
public class GameInfo {
    private final String gameId;
    private final String name;

    public GameInfo(String gameId, String name) {
        this.gameId = gameId;
        this.name = name;
    }

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }
}
