/*
 * Handed to the platform through onBackKey; exitGame is the game's hook for quitting.
 */
package com.dralato.release.inter;

public interface OnKeyPress {
    void exitGame();
}
