/*
 * Holds only an empty main method, so running it does nothing.
 */
package com.vallano.eai.adapter.http.secure;

public class HttpsUtil {

	public static void main(String[] args) {
	}
}
