/*
 * A mutable holder for one page: set the list and the next offset, then read them back. Until they
 * are set, the list is null and the offset is 0.
 */
package com.belrolio.Custom;

import java.util.List;

/**
 * One page of records and the offset to fetch the next page from.
 */
public class WaveORMPaginationResult<T> {

    private List<T> resultantList;
    private int paginationOffset;

    public List<T> getResultantList() {
        return resultantList;
    }

    public void setResultantList(List<T> resultantList) {
        this.resultantList = resultantList;
    }

    public int getPaginationOffset() {
        return paginationOffset;
    }

    public void setPaginationOffset(int paginationOffset) {
        this.paginationOffset = paginationOffset;
    }
}
