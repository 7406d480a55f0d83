/*
 * Default TestCall that holds the AdapterVO it is given and reports not alive until a subclass
 * overrides isAlive.
 */
package com.vallano.eai.common.testcall;

import com.vallano.eai.adapter.AdapterVO;

public class TestCallSupport implements TestCall {

	protected AdapterVO adapterInfo;

	public boolean isAlive() throws TestCallException {
		// 기본적으로 상태체크를 지원하지 않음
		return false;
	}

	public void setAdapterInfo(AdapterVO adapterInfo) {
		this.adapterInfo = adapterInfo;
	}

	public AdapterVO getAdapterInfo() {
		return adapterInfo;
	}
}
