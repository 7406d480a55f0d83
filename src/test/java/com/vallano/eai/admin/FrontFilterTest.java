package com.vallano.eai.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.test.ServerHarness;

/**
 * FrontFilter (mapped on /* by web.xml) lets only the FrontFilter.SERVER_LIST / CLIENT_LIST IPs reach the
 * server pages, and lets the listed paths (/HTT/, ...) through for anyone.
 */
public class FrontFilterTest {

	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		base = ServerHarness.startWebapp(18080);
	}

	@AfterClass
	public static void stop() throws Exception {
		ServerHarness.stop();
	}

	private static int status(String path) throws Exception {
		// getResponseCode returns 4xx statuses without throwing, so 403 and 404 can be compared
		// directly.
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		try {
			return c.getResponseCode();
		} finally {
			c.disconnect();
		}
	}

	@Test
	public void onlyListedIpsReachTheServerPagesAndListedPathsPass() throws Exception {
		PropManager pm = PropManager.getInstance();
		// The lists are saved here and restored in finally, because PropManager's values outlive
		// this test in the VM.
		String servers = pm.getProperty(FrontFilter.PROP_GROUP, FrontFilter.PROP_KEY1);
		String clients = pm.getProperty(FrontFilter.PROP_GROUP, FrontFilter.PROP_KEY2);
		try {
			// 127.0.0.1 listed as a server (10_start.sql): the request reaches the web app (no such page)
			assertEquals(404, status("/no-such-page"));

			// this client listed nowhere: refused; a listed path still passes
			pm.setProperty(FrontFilter.PROP_GROUP, FrontFilter.PROP_KEY1, "10.1.1.1");
			pm.setProperty(FrontFilter.PROP_GROUP, FrontFilter.PROP_KEY2, "192.168.*.*");
			assertEquals(403, status("/no-such-page"));
			// This only checks that the listed path gets past the filter; whatever the page
			// answers behind it is not checked.
			assertNotEquals(403, status("/HTT/no-such-group"));

			// listed as a client through a '*' pattern
			pm.setProperty(FrontFilter.PROP_GROUP, FrontFilter.PROP_KEY2, "192.168.*.*,127.0.*.*");
			// 127.0.*.* matches the loopback address, so the client list now admits this request.
			assertEquals(404, status("/no-such-page"));
		} finally {
			pm.setProperty(FrontFilter.PROP_GROUP, FrontFilter.PROP_KEY1, servers);
			pm.setProperty(FrontFilter.PROP_GROUP, FrontFilter.PROP_KEY2, clients);
		}
	}
}
