package com.cmcm.cmgame;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.view.CmGameTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game SDK, which no registry serves here: it keeps the games it knows and the
 * callbacks and view the app hands it; it fetches and plays no games.
 */
public final class CmGameSdk {
    public static final CmGameSdk INSTANCE = new CmGameSdk();

    private final List<GameInfo> gameInfoList = new ArrayList<>();
    private IAppCallback gameClickCallback;
    private IGamePlayTimeCallback gamePlayTimeCallback;
    private IGameAdCallback gameAdCallback;
    private CmGameTopView moveView;

    private CmGameSdk() {}

    public void initCmGameAccount() {
        // no account here: the stand-in plays no games
    }

    public List<GameInfo> getGameInfoList() {
        return gameInfoList;
    }

    public void setGameClickCallback(IAppCallback callback) {
        gameClickCallback = callback;
    }

    public IAppCallback getGameClickCallback() {
        return gameClickCallback;
    }

    public void removeGameClickCallback() {
        gameClickCallback = null;
    }

    public void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
        gamePlayTimeCallback = callback;
    }

    public void setGameAdCallback(IGameAdCallback callback) {
        gameAdCallback = callback;
    }

    public void setMoveView(CmGameTopView view) {
        moveView = view;
    }

    public CmGameTopView getMoveView() {
        return moveView;
    }
}
