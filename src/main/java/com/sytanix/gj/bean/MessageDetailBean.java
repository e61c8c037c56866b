/*
 * A read-only holder of a single messageBody string, which is null until filled.
 */
package com.sytanix.gj.bean;

public class MessageDetailBean {

    private String messageBody;

    public String getMessageBody() {
        return messageBody;
    }
}
