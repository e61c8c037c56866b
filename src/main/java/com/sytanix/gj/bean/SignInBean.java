/*
 * Holds five int fields, each read and written directly through a getter and setter, with no
 * checks and no Serializable support.
 */
package com.sytanix.gj.bean;

public class SignInBean {

    private int continueDays;
    /**
     * isAlreadySign is an int, not a boolean, so any int value is accepted, and a new instance
     * reads 0.
     */
    private int isAlreadySign;
    private int memberPoints;
    /**
     * points1 and points2 are stored independently; nothing here sums them or ties them to
     * memberPoints.
     */
    private int points1;
    private int points2;

    public int getPoints2() {
        return points2;
    }

    public void setPoints2(int points2) {
        this.points2 = points2;
    }

    public int getContinueDays() {
        return continueDays;
    }

    public void setContinueDays(int continueDays) {
        this.continueDays = continueDays;
    }

    public int getIsAlreadySign() {
        return isAlreadySign;
    }

    public void setIsAlreadySign(int isAlreadySign) {
        this.isAlreadySign = isAlreadySign;
    }

    public int getMemberPoints() {
        return memberPoints;
    }

    public void setMemberPoints(int memberPoints) {
        this.memberPoints = memberPoints;
    }

    public int getPoints1() {
        return points1;
    }

    public void setPoints1(int points1) {
        this.points1 = points1;
    }
}
