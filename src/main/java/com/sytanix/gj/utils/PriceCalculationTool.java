/*
 * Adds and subtracts decimal strings and multiplies doubles through BigDecimal, so binary rounding
 * error does not build up inside each operation, then converts the result back to double.
 * priceFormat renders a double with two decimal places for display.
 */
package com.sytanix.gj.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 精确的算术运算(数值运算)
 */
public class PriceCalculationTool {
    // 默认保留的小数位
    private static final int DEF_DIV_SCALE = 2;

    /**
     * 加法
     * @param v1
     * @param v2
     * @return
     */
    public static double add(String v1, String v2) {
        // The string constructor keeps the exact decimal, so "0.1" plus "0.2" gives 0.3, and
        // non-numeric text throws NumberFormatException.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);

        return b1.add(b2).doubleValue();
    }

    /**
     * 减法
     * @param v1
     * @param v2
     * @return
     */
    public static double sub(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);

        return b1.subtract(b2).doubleValue();
    }

    /**
     * 乘法
     * @param v1
     * @param v2
     * @return
     */
    public static double mul(double v1, double v2) {
        // Double.toString yields the shortest decimal form, so 0.1 enters as exactly 0.1 instead
        // of its long binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.multiply(b2).doubleValue();
    }

    public static String priceFormat(double price){
        // The pattern keeps at least one integer digit and exactly two decimals, so 0.5 prints as
        // "0.50"; DecimalFormat rounds HALF_EVEN by default and uses the locale's decimal
        // separator.
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(price);
    }
}
