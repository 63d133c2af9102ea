package com.game.sdk.download;

/**
 * One DownloadManager download: its id, its url and its progress "0.00".."1.00" ("" while the
 * size is unknown).
 */
public class DownloadBean {
    private long downloadId;
    private String downloadUrl;
    private String progress = "";

    public DownloadBean(long downloadId, String downloadUrl) {
        this.downloadId = downloadId;
        this.downloadUrl = downloadUrl;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Marks the download as complete.
     */
    public void setDone() {
        this.progress = "1.00";
    }
}
