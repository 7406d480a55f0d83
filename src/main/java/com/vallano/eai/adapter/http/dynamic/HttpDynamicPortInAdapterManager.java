/*
 * Singleton that maps each port to its inbound HTTP adapters and runs one Undertow listener per
 * port, which sends every path to the HttpAdapterCustom servlet. addAdapter files an adapter under
 * /HTT/ plus its camel-cased group name, and start opens the port's listener if none runs yet.
 * getAdptUri maps a port and a request URI back to an adapter. removeAdapter drops the entries,
 * and stop closes a listener only once its port has none left. The port is read from PORT_NUMBER
 * on each call.
 */
package com.vallano.eai.adapter.http.dynamic;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.util.CamelCaseUtil;
import com.vallano.eai.common.util.Logger;

import io.undertow.Undertow;
import io.undertow.servlet.Servlets;
import io.undertow.servlet.api.DeploymentInfo;
import io.undertow.servlet.api.DeploymentManager;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 포트별 동적 http 수신어댑터 관리자.
 * 어댑터 속성 PORT_NUMBER 의 포트마다 Undertow 리스너 하나를 띄우고 HttpAdapterCustom 서블릿으로 받는다.
 * 요청은 포트와 uri(/HTT/{어댑터그룹명 CamelCase}) 로 어댑터를 찾는다.
 */
public class HttpDynamicPortInAdapterManager {

	/**
	 * 동적 HTTP 어댑터인 경우, Property에 설정된 HTTP 타입 파라메터
	 */
	public static final String HTTP_PARAM_TYPE = "HTTP_TYPE";
	/**
	 * 수신 포트 파라메터
	 */
	public static final String HTTP_PARAM_PORT = "PORT_NUMBER";

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private static HttpDynamicPortInAdapterManager instance = new HttpDynamicPortInAdapterManager();

	/**
	 * 포트별 uri 와 어댑터 정보
	 */
	private ConcurrentHashMap<Integer, ConcurrentHashMap<String, HttpDynamicInAdapterUri>> portUriMap = new ConcurrentHashMap<Integer, ConcurrentHashMap<String, HttpDynamicInAdapterUri>>();

	/**
	 * 포트별 기동중인 리스너
	 */
	private ConcurrentHashMap<Integer, Undertow> servers = new ConcurrentHashMap<Integer, Undertow>();

	private HttpDynamicPortInAdapterManager() {
	}

	public static HttpDynamicPortInAdapterManager getInstance() {
		return instance;
	}

	/**
	 * 포트와 요청 uri 로 어댑터 정보를 찾는다. 등록된 uri 와 같거나 그 아래 경로(REST 확장 uri)면 찾은 것으로 한다.
	 */
	public HttpDynamicInAdapterUri getAdptUri(Integer port, String uri) {
		ConcurrentHashMap<String, HttpDynamicInAdapterUri> uris = portUriMap.get(port);
		if (uris == null || uri == null) return null;

		// Tries the URI and then each shorter prefix as a key. For example, /HTT/Abc/x tries
		// /HTT/Abc/x and then /HTT/Abc.
		String path = uri;
		while (path.length() > 0) {
			HttpDynamicInAdapterUri adptUri = uris.get(path);
			// The longest registered prefix decides. An exact match is returned for any type, and
			// a shorter prefix only for a REST adapter. Otherwise the method returns null without
			// trying shorter prefixes.
			if (adptUri != null) {
				if (path.equals(uri) || HttpAdapterServiceType.REST.toString().equals(adptUri.getAdptType())) {
					return adptUri;
				}
				return null;
			}
			int idx = path.lastIndexOf('/');
			// For /HTT, lastIndexOf gives 0 and the loop ends. A path without a slash gives -1 and
			// also ends it.
			if (idx <= 0) break;
			path = path.substring(0, idx);
		}
		return null;
	}

	/**
	 * 어댑터의 포트, uri, 타입을 등록한다.
	 */
	public void addAdapter(AdapterVO avo) throws Exception {
		Properties httpProp = AdapterPropManager.getInstance().getProperties(avo.getPropGroupName());
		Integer port = getPort(avo, httpProp);

		// A missing HTTP_TYPE defaults through getProperty and an empty one through the check
		// below; both become STANDARD.
		String httpType = httpProp.getProperty(HTTP_PARAM_TYPE, "STANDARD");
		if (StringUtils.isEmpty(httpType)) {
			httpType = "STANDARD";
		}
		String httpUrl = getUri(avo);

		// putIfAbsent followed by get lets concurrent callers on one port share a single map.
		ConcurrentHashMap<String, HttpDynamicInAdapterUri> uris = portUriMap.get(port);
		if (uris == null) {
			portUriMap.putIfAbsent(port, new ConcurrentHashMap<String, HttpDynamicInAdapterUri>());
			uris = portUriMap.get(port);
		}
		// The URI comes only from the group name, so two adapters of one group on one port
		// overwrite each other.
		uris.put(httpUrl, new HttpDynamicInAdapterUri(avo.getAdapterGroupName(), avo.getName(), port, httpUrl, httpType));

		if (logger.isWarn()) {
			logger.warn(new StringBuilder("HttpDynamicPortInAdapterManager] set ").append(avo.getAdapterGroupName()).append("-")
					.append(avo.getName()).append(", port:").append(port).append(", uri:").append(httpUrl).toString());
		}
	}

	/**
	 * 어댑터의 uri 등록을 지운다.
	 */
	public void removeAdapter(AdapterVO avo) throws Exception {
		// Scans every port. ConcurrentHashMap allows removal while its values are being iterated.
		for (ConcurrentHashMap<String, HttpDynamicInAdapterUri> uris : portUriMap.values()) {
			for (HttpDynamicInAdapterUri adptUri : uris.values()) {
				if (adptUri.isEqualsAdpt(avo.getAdapterGroupName(), avo.getName())) {
					uris.remove(adptUri.getUri());
				}
			}
		}
	}

	/**
	 * 어댑터의 포트에 리스너가 없으면 띄운다.
	 */
	public synchronized void start(AdapterVO avo) throws Exception {
		Properties httpProp = AdapterPropManager.getInstance().getProperties(avo.getPropGroupName());
		Integer port = getPort(avo, httpProp);
		// A second adapter on the same port reuses the running listener. Because start and stop
		// are synchronized, this check and the put below cannot interleave.
		if (servers.containsKey(port)) return;

		DeploymentInfo deployment = Servlets.deployment()
				.setClassLoader(HttpDynamicPortInAdapterManager.class.getClassLoader())
				.setContextPath("/")
				.setDeploymentName("HttpDynamicPortInAdapter-" + port)
				.addServlet(Servlets.servlet("HttpAdapterCustom", HttpAdapterCustom.class).addMapping("/*"));

		DeploymentManager dm = Servlets.newContainer().addDeployment(deployment);
		dm.deploy();

		Undertow server = Undertow.builder()
				.addHttpListener(port.intValue(), httpProp.getProperty("BIND_ADDRESS", "0.0.0.0"))
				.setHandler(dm.start())
				.build();
		server.start();
		// The listener is recorded only after it has started, so a failed start leaves no entry
		// and can be retried.
		servers.put(port, server);

		if (logger.isWarn()) {
			logger.warn("HttpDynamicPortInAdapterManager] listener started. port:" + port);
		}
	}

	/**
	 * 어댑터의 포트에 등록된 uri 가 더 없으면 리스너를 내린다.
	 */
	public synchronized void stop(AdapterVO avo) throws Exception {
		Properties httpProp = AdapterPropManager.getInstance().getProperties(avo.getPropGroupName());
		Integer port = getPort(avo, httpProp);

		ConcurrentHashMap<String, HttpDynamicInAdapterUri> uris = portUriMap.get(port);
		// Any URI left on the port keeps its listener up, so removeAdapter must run first.
		if (uris != null && !uris.isEmpty()) return;

		Undertow server = servers.remove(port);
		if (server != null) {
			server.stop();
			if (logger.isWarn()) {
				logger.warn("HttpDynamicPortInAdapterManager] listener stopped. port:" + port);
			}
		}
	}

	/**
	 * A blank or missing PORT_NUMBER throws with group.name in the message. Surrounding spaces are
	 * trimmed, and a value such as "80a" throws NumberFormatException.
	 */
	private Integer getPort(AdapterVO avo, Properties httpProp) throws Exception {
		String port = httpProp.getProperty(HTTP_PARAM_PORT);
		if (StringUtils.isBlank(port)) {
			throw new Exception(avo.getAdapterGroupName() + "." + avo.getName() + " " + HTTP_PARAM_PORT + " is not set.");
		}
		return Integer.valueOf(port.trim());
	}

	private String getUri(AdapterVO avo) {
		return new StringBuilder().append("/HTT").append("/").append(CamelCaseUtil.converCamelCaseWithBrace(avo.getAdapterGroupName(), "_")).toString();
	}
}
