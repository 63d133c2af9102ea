/*
 * Callback that hands a dialog to the caller, who closes it.
 */
package com.game.sdk.interfaces;

import android.app.Dialog;

public interface GameWikipediaCallback {

    /**
     * 外部自己取消,调用dialog.dismiss();
     * @param dialog
     */
    void cancel(Dialog dialog);
}
