/*
 * Mutable bean for a file query's answer; total is a separate field that nothing here ties to
 * fileInfos.size(), so the two are set independently.
 */
package com.drarenor.dmc.sdk.entity.Query;

import com.drarenor.dmc.sdk.entity.FileInfo;

import java.util.List;

/**
 * The files a query found.
 */
public class QueryResult {
    private List<FileInfo> fileInfos;
    private long total;

    public List<FileInfo> getFileInfos() {
        return fileInfos;
    }

    public void setFileInfos(List<FileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
