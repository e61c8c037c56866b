/*
 * Holds a List of MealCardBean in a field named results.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class DataMealCardBean {

    private List<MealCardBean> results;

    public List<MealCardBean> getResults() {
        return results;
    }
}
