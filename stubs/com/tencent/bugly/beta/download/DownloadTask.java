// Stand-in for the upgrade SDK's DownloadTask: the download of the offered package. Status: 0 not
// started, 1 complete, 2 downloading, 3 stopped, 4 failed.
package com.tencent.bugly.beta.download;

public class DownloadTask {
    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSED = 3;
    public static final int FAILED = 4;

    private final String downloadUrl;
    private final String saveFile;
    private final long totalLength;
    private volatile long savedLength;
    private volatile int status = INIT;

    public DownloadTask(String downloadUrl, String saveFile, long totalLength) {
        this.downloadUrl = downloadUrl;
        this.saveFile = saveFile;
        this.totalLength = totalLength;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSaveFile() {
        return saveFile;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getSavedLength() {
        return savedLength;
    }

    public void setSavedLength(long savedLength) {
        this.savedLength = savedLength;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
