/*
 * A generic holder of one page with no logic. RoomListFragment fills one by hand, turns it into
 * JSON and reads it back with Gson through a TypeToken.
 */
package com.s.video.mature.entity;

import java.util.List;

/**
 * One page of a paged list reply: the rows plus the page position and totals.
 */
public class PageDates<T> {
    /**
     * Holds only this page's rows. Gson leaves it null when the JSON has no dataList.
     */
    private List<T> dataList;
    /**
     * RoomListFragment numbers the first page 1.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Counts rows across all pages, not just the size of dataList.
     */
    private int totalCount;
    private int pageSize;

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
