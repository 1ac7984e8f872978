package com.elvirio.library.entity;

/**
 * A picked media file resolved to a local path.
 */
public class MediaInfo {
    private String filePath;

    public MediaInfo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
