/*
 * Empty class that declares only a serialVersionUID constant and no methods.
 */
package com.vallano.eai.control;

public class TuxedoCArraySender {
	private static final long serialVersionUID = 1L;

}
