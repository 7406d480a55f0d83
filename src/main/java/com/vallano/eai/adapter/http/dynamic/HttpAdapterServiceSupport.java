package com.vallano.eai.adapter.http.dynamic;

import com.vallano.eai.adapter.RequestDispatcher;

import java.util.Properties;

/**
 * 동적 HTTP 수신어댑터 서비스의 공통 기능.
 * 수신한 전문을 어댑터그룹의 RequestDispatcher 로 넘겨 처리한다. (002 HttpAdapter.service 와 같은 처리)
 */
public abstract class HttpAdapterServiceSupport implements HttpAdapterService, HttpAdapterServiceKey {

	/**
	 * 지연 거래로 기록하는 처리시간 기준(ms)
	 */
	protected long slowTranTime = 2000;

	/**
	 * 어댑터그룹의 RequestDispatcher 로 전문을 처리하고 응답을 byte[] 로 돌려준다.
	 * null 결과는 null, String 결과는 encode (응답을 읽는 charset) 의 byte[], 그 밖의 형은 RECEAIAHA001 예외.
	 */
	protected byte[] service(String adptGrpName, String adptName, byte[] message, Properties prop, String encode) throws Exception {

		Object obj = RequestDispatcher.getRequestDispatcher(adptGrpName).handle(adptName, message, prop);
		if (obj == null) return null;
		if (obj instanceof byte[]) {
			return (byte[]) obj;
		} else if (obj instanceof String) {
			return ((String) obj).getBytes(encode);
		}
		throw new Exception("RECEAIAHA001");
	}
}
