/*
 * Checked exception thrown by Action lifecycle methods; the no-argument form supplies a fixed
 * message.
 */
package com.vallano.eai.common.worker;

public class ActionException extends Exception {
	public ActionException() {
		super("ActionException is occured.");
	}
	public ActionException(String msg) {
		super(msg);
	}
}
