/*
 * Checked exception with no behavior beyond Exception; each of its four constructors passes its
 * optional message and cause straight to the superclass.
 */
package com.sytanix.gj.exception;

public class CustomException  extends Exception{
    private static final long serialVersionUID = 1L;

    public CustomException(){
            super();
    }

    public CustomException(String message, Throwable cause){
            super(message, cause);
    }

    public CustomException(String message){
            super(message);
    }

    public CustomException(Throwable cause){
            super(cause);
    }
}
