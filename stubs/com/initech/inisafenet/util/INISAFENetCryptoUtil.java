// Stand-in for com.initech.inisafenet.util.INISAFENetCryptoUtil (Initech INISAFE Net, no Maven
// artifact): the message digest the INISAFE/KOFC filters use for their integrity check, on the
// JDK's MessageDigest. Called members only.
package com.initech.inisafenet.util;

import com.initech.inisafenet.exception.INISAFENetException;

import java.security.MessageDigest;

public class INISAFENetCryptoUtil {

	/**
	 * @param algorithm e.g. "SHA1"
	 */
	public byte[] getDigest(byte[] data, String algorithm) throws INISAFENetException {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (Exception e) {
			throw new INISAFENetException("digest " + algorithm + " failed: " + e.getMessage(), e);
		}
	}
}
