/*
 * A read-only holder of two strings, article_content and doc_content, which are null until filled.
 */
package com.sytanix.gj.bean;

public class WapBean {

    private String article_content;
    private String doc_content;

    public String getArticle_content() {
        return article_content;
    }

    public String getDoc_content() {
        return doc_content;
    }
}
