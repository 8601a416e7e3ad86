/*
 * Stand-in for the 9game (UC) channel SDK's cn.gundam.sdk.shell.open.ParamInfo: the game's id and
 * screen orientation given to initSdk.
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {

    private int gameId;
    private UCOrientation orientation;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
