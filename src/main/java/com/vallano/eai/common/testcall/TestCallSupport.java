/*
 * Base TestCall that stores the AdapterVO and reports not alive; subclasses override isAlive and
 * can read adapterInfo, which TestCallManager.addTester sets before the tester is first checked.
 */
package com.vallano.eai.common.testcall;

import com.vallano.eai.adapter.AdapterVO;

public class TestCallSupport implements TestCall {
    protected AdapterVO adapterInfo;

    public boolean isAlive() throws TestCallException {
    	return false;
    }

    public void setAdapterInfo(AdapterVO adapterInfo) {
    	this.adapterInfo = adapterInfo;
    }

    public AdapterVO getAdapterInfo() {
    	return adapterInfo;
    }
}
