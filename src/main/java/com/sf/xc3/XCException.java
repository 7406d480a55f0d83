/*
 * Checked exception for this package, whose message constructor puts a fixed prefix before the
 * text.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCException extends Exception implements Serializable  {

	public XCException() {
		}
	public XCException(String msg)
	{
		super("[XecureConnect Err] "+ msg);
	}
	public XCException(int errno)
	{
		super(Integer.toString(errno));
	}
}
