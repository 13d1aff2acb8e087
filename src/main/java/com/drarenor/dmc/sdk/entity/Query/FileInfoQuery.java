package com.drarenor.dmc.sdk.entity.Query;

/**
 * Files whose set fields match: the name contains fileName, the directory is directoryId.
 */
public class FileInfoQuery {
    private String fileName;
    private String directoryId;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDirectoryId() {
        return directoryId;
    }

    public void setDirectoryId(String directoryId) {
        this.directoryId = directoryId;
    }
}
