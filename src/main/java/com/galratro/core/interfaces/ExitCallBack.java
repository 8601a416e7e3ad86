/*
 * Two outcomes of an exit prompt: leave the game or keep playing.
 */
package com.galratro.core.interfaces;

public interface ExitCallBack {

    void onExitGame();

    void onContinueGame();
}
