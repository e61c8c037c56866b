/*
 * A Serializable record of a member: id, name, true name, sex, mobile, email, member_paypwd, two
 * avatar strings, points, available and frozen predeposit and rc_balance amounts, balance, cardno,
 * a shopCartCount and a firstLogin int. Only member_email has a setter, and every other field is
 * read through its getter alone.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    private String member_id;
    private String member_name;
    private String member_truename;
    private String member_sex;
    private String member_mobile;
    private String member_email;
    private String member_paypwd;
    /**
     * The two avatar fields, memberAvatar and member_avatar, differ only in naming style. Each has
     * its own getter, and nothing here keeps them in step.
     */
    private String memberAvatar;
    private String member_avatar;
    /**
     * Points and every money field are strings, so arithmetic needs parsing and a null check.
     */
    private String member_points;
    private String available_predeposit;
    private String freeze_predeposit;
    private String available_rc_balance;
    private String freeze_rc_balance;
    private String balance;
    private String cardno;
    /**
     * Both ints read 0 when unset.
     */
    private int shopCartCount;
    private int firstLogin;

    public String getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_truename() {
        return member_truename;
    }

    public String getMember_sex() {
        return member_sex;
    }

    public String getMember_mobile() {
        return member_mobile;
    }

    public String getMember_email() {
        return member_email;
    }

    public void setMember_email(String member_email) {
        this.member_email = member_email;
    }

    public String getMember_paypwd() {
        return member_paypwd;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getMember_points() {
        return member_points;
    }

    public String getAvailable_predeposit() {
        return available_predeposit;
    }

    public String getFreeze_predeposit() {
        return freeze_predeposit;
    }

    public String getAvailable_rc_balance() {
        return available_rc_balance;
    }

    public String getFreeze_rc_balance() {
        return freeze_rc_balance;
    }

    public String getBalance() {
        return balance;
    }

    public String getCardno() {
        return cardno;
    }

    public int getShopCartCount() {
        return shopCartCount;
    }

    public int getFirstLogin() {
        return firstLogin;
    }
}
