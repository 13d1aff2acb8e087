package com.drarenor.dmc.sdk.entity.Query;

/**
 * Files whose name or content contains keyword.
 */
public class FullTextCondition {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
