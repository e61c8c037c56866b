/*
 * Carries one message string, fixed at construction since no setter exists.
 */
package com.sytanix.gj.bean;

public class MessageEventBean {

    private String message;

    public MessageEventBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
