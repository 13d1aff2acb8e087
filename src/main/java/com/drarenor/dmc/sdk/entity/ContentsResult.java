/*
 * Plain data carrier pairing a directory's subdirectories as DirInfo with its files as FileInfo;
 * each list stays null until set and is stored as given, not copied.
 */
package com.drarenor.dmc.sdk.entity;

import java.util.List;

/**
 * What a directory holds.
 */
public class ContentsResult {
    private List<DirInfo> directories;
    private List<FileInfo> files;

    public List<DirInfo> getDirectories() {
        return directories;
    }

    public void setDirectories(List<DirInfo> directories) {
        this.directories = directories;
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    public void setFiles(List<FileInfo> files) {
        this.files = files;
    }
}
