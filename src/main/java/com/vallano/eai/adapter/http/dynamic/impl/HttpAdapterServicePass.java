/*
 * Reads the whole HTTP request body and passes the bytes unchanged to the adapter group's
 * dispatcher through the inherited service method. A non-null result is written back as the
 * response body. An unknown adapter, or any failure while reading, dispatching or writing, is
 * logged and answered with status 500 and the exception message as text.
 */
package com.vallano.eai.adapter.http.dynamic.impl;

import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.http.dynamic.HttpAdapterServiceSupport;
import com.vallano.eai.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 통과(PASS) 유형 동적 HTTP 수신어댑터 서비스.
 * request body 를 변환없이 그대로 처리하고 처리 결과 byte[] 를 그대로 응답한다.
 */
public class HttpAdapterServicePass extends HttpAdapterServiceSupport {

	static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);

	@Override
	public void service(String adptGrpName, String adptName, HttpServletRequest request, HttpServletResponse response) {
		try {
			AdapterVO adptVO = AdapterManager.getInstance().getAdapterVO(adptGrpName, adptName);
			if (adptVO == null) {
				throw new Exception("Adapter not Found adptName=" + adptName);
			}

			// The body is copied in 4096-byte chunks until end of stream, so an empty body reaches
			// the dispatcher as a zero-length array.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream in = request.getInputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}

			// The Properties are empty, and a String result is encoded with the JVM default
			// charset.
			byte[] result = service(adptGrpName, adptName, bos.toByteArray(), new Properties(), Charset.defaultCharset().name());

			// A null result leaves the body empty with the container's default status.
			if (result != null) {
				OutputStream out = response.getOutputStream();
				out.write(result);
				out.flush();
			}
		} catch (Exception e) {
			logger.error("HttpAdapterServicePass] " + adptGrpName + "-" + adptName, e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			try {
				response.getWriter().println(e.getMessage());
			} catch (Exception ex) {
				logger.warn("error", ex);
			}
		}
	}
}
