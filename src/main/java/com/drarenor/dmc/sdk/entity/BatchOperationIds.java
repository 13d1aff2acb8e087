/*
 * Plain data carrier with two independent id lists, one for files and one for directories; nothing
 * here checks them for null, duplicates or overlap.
 */
package com.drarenor.dmc.sdk.entity;

import java.util.List;

/**
 * The files and directories one batch call acts on.
 */
public class BatchOperationIds {
    private List<String> fileIds;
    private List<String> dirIds;

    public List<String> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public List<String> getDirIds() {
        return dirIds;
    }

    public void setDirIds(List<String> dirIds) {
        this.dirIds = dirIds;
    }
}
