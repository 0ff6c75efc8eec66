/*
 * Paging position: page index, page size, a sort index and a total count, with the page kept
 * inside the count.
 */
package com.brisarex.qsign.app.implementations.models;

public class PageState {
    private int page;
    private int pageSize;
    private int sortIndex;
    private int count;

    public PageState(int pageSize, int page) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        // Moves the page down to count - 1 when it is past that, e.g. page 5 with count 3 becomes
        // 2; a smaller page is left as it is, and a count of 0 gives -1.
        this.page = Math.min(this.page, count - 1);
    }
}
