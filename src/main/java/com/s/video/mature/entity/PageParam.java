/*
 * A value object with the page number and page size of a list request. Neither value is
 * range-checked, so callers decide which number the first page has.
 */
package com.s.video.mature.entity;

/**
 * Paging part of a list request, sent as {"pageNo":..,"pageSize":..}.
 */
public class PageParam {
    private int pageNo;
    private int pageSize;

    public PageParam(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
