/*
 * A read-only record of member_avatar, the from-member name, an anonymous flag, the content text
 * and a long add time. It is Serializable, and every field has a serializable type.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class GoodCommentBean implements Serializable {

    private String member_avatar;
    private String geval_frommembername;
    /**
     * Read through isGeval_isanonymous, the boolean getter form, and false until filled.
     */
    private boolean geval_isanonymous;
    private String geval_content;
    private long geval_addtime;

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getGeval_frommembername() {
        return geval_frommembername;
    }

    public boolean isGeval_isanonymous() {
        return geval_isanonymous;
    }

    public String getGeval_content() {
        return geval_content;
    }

    public long getGeval_addtime() {
        return geval_addtime;
    }
}
