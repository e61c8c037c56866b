package com.sytanix.gj.bean;

/** A goods review with its images and score. */
public class CommentBean extends GoodCommentBean {

    private String geval_image;
    private int geval_scores;

    public String getGeval_image() {
        return geval_image;
    }

    public int getGeval_scores() {
        return geval_scores;
    }
}
