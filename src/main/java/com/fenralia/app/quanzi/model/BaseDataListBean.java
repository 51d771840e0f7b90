/*
 * The paged form of the same envelope. data is a Page whose pageRecords hold one page of T and
 * whose hasNextPage tells the caller whether to request another. data and pageRecords may each be
 * null if the response omits them, so check both before iterating.
 */
package com.fenralia.app.quanzi.model;

import java.util.List;

/**
 * The community CMS envelope of one page: {success, message, data:{hasNextPage, pageRecords}}.
 */
public class BaseDataListBean<T> {
    private boolean success;
    private String message;
    private Page<T> data;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Page<T> getData() { return data; }
    public void setData(Page<T> data) { this.data = data; }

    /**
     * A static nested class, so it can be created without an outer BaseDataListBean instance.
     */
    public static class Page<T> {
        private boolean hasNextPage;
        private List<T> pageRecords;

        /**
         * Defaults to false when the field is absent, which ends paging.
         */
        public boolean isHasNextPage() { return hasNextPage; }
        public void setHasNextPage(boolean hasNextPage) { this.hasNextPage = hasNextPage; }
        public List<T> getPageRecords() { return pageRecords; }
        public void setPageRecords(List<T> pageRecords) { this.pageRecords = pageRecords; }
    }
}
