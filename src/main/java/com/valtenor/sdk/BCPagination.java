package com.valtenor.sdk;

/**
 * The "pagination" object of a paged API answer: the page returned, the number of pages and the
 * page size. A page size of 0 leaves it to the API.
 */
final class BCPagination {

    private int page;
    private int pageCount;
    private int perPage;

    public BCPagination() {
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }
}
