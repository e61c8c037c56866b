/*
 * Carries the outcome of a version check as an int ret, two strings and a compel flag. All four
 * are set through the constructor, and each can be read and replaced through its own getter and
 * setter; the class holds no logic of its own.
 */
package com.sytanix.gj.event;

/**
 * 版本检测
 */
public class VersionEvent {

    private int ret;

    private String myremark;

    private String myvalue;

    private boolean compel;

    public VersionEvent(int ret, String myremark, String myvalue,boolean compel) {
        this.ret = ret;
        this.myremark = myremark;
        this.myvalue = myvalue;
        this.compel = compel;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMyremark() {
        return myremark;
    }

    public void setMyremark(String myremark) {
        this.myremark = myremark;
    }

    public String getMyvalue() {
        return myvalue;
    }

    public void setMyvalue(String myvalue) {
        this.myvalue = myvalue;
    }

    public boolean isCompel() {
        return compel;
    }

    public void setCompel(boolean compel) {
        this.compel = compel;
    }
}
