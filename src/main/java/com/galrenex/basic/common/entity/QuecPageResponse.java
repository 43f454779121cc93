/*
 * Carries one page of items together with its paging counters. transform copies the counters of
 * one page onto a list of another element type, which keeps paging intact when items are mapped.
 * hasMore decides whether a next page exists, using the page count when one is known and otherwise
 * pageSize and total.
 */
package com.galrenex.basic.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged cloud list.
 */
public class QuecPageResponse<T> implements Serializable {

    /**
     * Starts as an empty list, so a default-built page has no null list. The constructor, setList
     * or transform can still store null, which hasMore counts as size 0.
     */
    private List<T> list = new ArrayList<>();
    private int total;
    /**
     * Defaults to 1, so a fresh page reports isFirstPage as true.
     */
    private int pageNum = 1;
    private int pageSize;
    private int pages;

    public QuecPageResponse() {
    }

    public QuecPageResponse(List<T> list, int total, int pageNum, int pageSize, int pages) {
        this.list = list;
        this.total = total;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.pages = pages;
    }

    /** The paging of {@code page} with another list. */
    public static <R> QuecPageResponse<R> transform(QuecPageResponse<?> page, List<R> list) {
        QuecPageResponse<R> r = new QuecPageResponse<>();
        // A null page leaves the defaults in place: total 0, pageNum 1, pageSize 0 and pages 0.
        if (page != null) {
            r.total = page.total;
            r.pageNum = page.pageNum;
            r.pageSize = page.pageSize;
            r.pages = page.pages;
        }
        r.list = list;
        return r;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public boolean isFirstPage() {
        return pageNum <= 1;
    }

    /** More pages follow this one. */
    public boolean hasMore() {
        // With pages = 3, page 2 gives true and page 3 gives false.
        if (pages > 0) {
            return pageNum < pages;
        }
        int size = list == null ? 0 : list.size();
        // With pageSize 10 and total 25, page 2 gives 20 < 25, so true, and page 3 gives 30 < 25,
        // so false. Without a pageSize, the list size is compared with total, and an empty list
        // always gives false.
        return pageSize > 0 ? pageNum * pageSize < total : size < total && size > 0;
    }
}
