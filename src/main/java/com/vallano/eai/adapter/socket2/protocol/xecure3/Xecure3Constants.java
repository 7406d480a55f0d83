/*
 * Holds the session attribute key under which the envelope filters store each session's XC_v3
 * instance.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure3;

public class Xecure3Constants {

	public static final String XECURE3 = "XECURE3";

}
