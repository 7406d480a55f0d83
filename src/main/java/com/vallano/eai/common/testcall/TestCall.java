/*
 * Defines an adapter health check: TestCallManager hands each tester its AdapterVO, and
 * TestCallRunner periodically calls isAlive and stores the result as the adapter's status.
 */
package com.vallano.eai.common.testcall;

import com.vallano.eai.adapter.AdapterVO;

public interface TestCall {
	public boolean isAlive() throws TestCallException;
	public void setAdapterInfo(AdapterVO vo);
	public AdapterVO getAdapterInfo();
}
