/*
 * Counts reviews as the ints all, good, normal and bad, and holds the reviews themselves one level
 * down, in the results list of CommentBean inside result.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class DataCommentBean {

    private int all;
    private int good;
    private int normal;
    private int bad;
    private CommentResultBean result;

    public int getAll() {
        return all;
    }

    public int getGood() {
        return good;
    }

    public int getNormal() {
        return normal;
    }

    public int getBad() {
        return bad;
    }

    public CommentResultBean getResult() {
        return result;
    }

    /**
     * Nested holder, so the review list is reached as getResult().getResults(), and either step
     * may return null.
     */
    public static class CommentResultBean {

        private List<CommentBean> results;

        public List<CommentBean> getResults() {
            return results;
        }
    }
}
