// Stand-in for com.initech.inisafenet.HandShakeManager_RSA (Initech INISAFE Net, no Maven
// artifact), written from the socket2 INISAFE filters: the same handshake and SEED cipher as the
// HandShakeManager stand-in (see there), with the TEST_MODE switch the client filter sets.
// Called members only.
package com.initech.inisafenet;

import com.initech.inisafenet.exception.INISAFENetException;

public class HandShakeManager_RSA extends HandShakeManager {

	/** set by the client filter; the stand-in has no test mode */
	public boolean TEST_MODE = false;

	public HandShakeManager_RSA() {
		super();
	}

	public HandShakeManager_RSA(String configPath) throws INISAFENetException {
		super(configPath);
	}
}
