/*
 * Checked exception for health-check failures; TestCallManager passes error codes such as
 * RECEAICTM005 as its message.
 */
package com.vallano.eai.common.testcall;

public class TestCallException extends Exception {

    public TestCallException() {
        super("TestCallException is occured.");
    }

    public TestCallException(String msg) {
        super(msg);
    }

}
