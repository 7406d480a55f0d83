/*
 * Answers whether another EAI server instance is alive by calling its health-check servlet over
 * HTTP. getServerStatus looks up the instance id through EAIServerManager, builds the URL from the
 * server's own address, and returns true only for a 200 reply whose body contains the marker text;
 * an unknown id, another status or any exception gives false with a warning.
 */
package com.vallano.eai.util;

import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.server.EAIServerVO;
import com.vallano.eai.common.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells whether another EAI server instance is alive: its HealthCheckAdapter servlet
 * (/ESBWeb/HealthCheckAdapter at the server's address in TSEAISY02) must answer with its
 * health check reply.
 */
public class HealthCheckManager {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final HealthCheckManager instance = new HealthCheckManager();
	static final String SERVLET_URL = "/ESBWeb/HealthCheckAdapter";
	/**
	 * Applies to both connecting and reading, so an unreachable or stalled server costs roughly
	 * this long per phase before false is returned.
	 */
	private static final int TIMEOUT_MS = 3000;

	private HealthCheckManager() {
	}

	public static HealthCheckManager getInstance() {
		return instance;
	}

	public boolean getServerStatus(String instId) {
		EAIServerVO vo = EAIServerManager.getInstance().getEAIServer(instId);
		if (vo == null) {
			logger.warn("HealthCheckManager] unknown server - " + instId);
			return false;
		}
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(vo.toURL("http") + SERVLET_URL).openConnection();
			con.setConnectTimeout(TIMEOUT_MS);
			con.setReadTimeout(TIMEOUT_MS);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
			try (InputStream in = con.getInputStream()) {
				return new String(in.readAllBytes()).contains("HEALTH CHECK RES");
			}
		} catch (Exception e) {
			logger.warn("HealthCheckManager] " + instId + " not alive - " + e.getMessage());
			return false;
		} finally {
			// Runs on every path, including the early non-200 return, so the connection is always
			// released.
			if (con != null) con.disconnect();
		}
	}
}
