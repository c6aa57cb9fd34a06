package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ApiPageResult<T> extends ApiResult<T> {

    private int total;
    private int pageSize;
    private int pageNo;

    public int getTotal() {
        return total;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Example: total 45, pageSize 20, pageNo 2 gives 45 > 40, so true; on pageNo 3, 45 > 60 is
     * false. A total of 0 always gives false.
     */
    public boolean hasMore() {
        return total > 0 && total > pageSize * pageNo;
    }

}
