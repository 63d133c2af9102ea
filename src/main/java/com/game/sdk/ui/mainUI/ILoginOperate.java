package com.game.sdk.ui.mainUI;

/**
 * Implemented by the activity hosting the login fragments.
 */
public interface ILoginOperate {

    /**
     * Shows the login card, or hides it (INVISIBLE) while a silent auto login runs.
     */
    void setLayoutVisible(boolean visible);
}
