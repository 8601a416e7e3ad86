/*
 * Stand-in for the 9game (UC) channel SDK's cn.gundam.sdk.shell.open.ParamInfo: the game's id given
 * to initSdk; the orientation is taken and not kept, as nothing here reads it.
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {

    private int gameId;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
    }
}
