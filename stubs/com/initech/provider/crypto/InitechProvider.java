// Stand-in for com.initech.provider.crypto.InitechProvider (Initech JCA provider, no Maven
// artifact). The filters only construct it so the vendor ciphers are registered; the stand-ins of
// com.initech.inisafenet use Bouncy Castle directly, so this provider registers no services.
package com.initech.provider.crypto;

import java.security.Provider;

public class InitechProvider extends Provider {

	public InitechProvider() {
		super("Initech", "1.0", "stand-in: the INISAFE Net stand-ins use Bouncy Castle SEED");
	}
}
