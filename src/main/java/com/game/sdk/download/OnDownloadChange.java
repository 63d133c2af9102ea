/*
 * Receives the current list of DownloadBean entries on a change.
 */
package com.game.sdk.download;

import java.util.List;

public interface OnDownloadChange {
    void update(List<DownloadBean> downloads);
}
