/*
 * Holds a member's grade data: the current grade number, its name, discount and experience points,
 * plus a list of LevelBean rows that each pair a level number and name with an experience-point
 * value. It is a plain mutable holder. Nothing here computes a grade from the points or checks
 * them against the list, so callers must keep these fields consistent.
 */
package com.sytanix.gj.bean;

import java.util.ArrayList;

public class MemberLevelBean {
    private String memberDiscount;
    private String memberGradeName;
    private int memberExppoints;
    private int memberGrade;
    /**
     * Starts as null until setMemberLevel runs. The getter hands back the same list object, so any
     * change a caller makes to that list shows up in this bean.
     */
    private ArrayList<LevelBean> memberLevel;

    public String getMemberGradeName() {
        return memberGradeName;
    }

    public void setMemberGradeName(String memberGradeName) {
        this.memberGradeName = memberGradeName;
    }

    public String getMemberDiscount() {
        return memberDiscount;
    }

    public void setMemberDiscount(String memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    public int getMemberExppoints() {
        return memberExppoints;
    }

    public void setMemberExppoints(int memberExppoints) {
        this.memberExppoints = memberExppoints;
    }

    public int getMemberGrade() {
        return memberGrade;
    }

    public void setMemberGrade(int memberGrade) {
        this.memberGrade = memberGrade;
    }

    public ArrayList<LevelBean> getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(ArrayList<LevelBean> memberLevel) {
        this.memberLevel = memberLevel;
    }

    public static class LevelBean{
        private int exppoints;
        private int level;
        private String level_name;

        public int getExppoints() {
            return exppoints;
        }

        public void setExppoints(int exppoints) {
            this.exppoints = exppoints;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }
    }
}
