/*
 * Mutable bean describing one stored file; directoryId refers to a directory id, and size is a
 * long so sizes past the int range fit. GeneralDocumentUploader serializes an instance to JSON for
 * its api-argument header.
 */
package com.drarenor.dmc.sdk.entity;

/**
 * A stored file: its id, name, directory and size in bytes.
 */
public class FileInfo {
    private String id;
    private String fileName;
    private String directoryId;
    private long size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
