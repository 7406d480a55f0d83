/*
 * Callback contract through which received timeout data and non-response data reach a handler,
 * together with the group, adapter and group code.
 */
package com.vallano.eai.adapter.wca;

public abstract interface WCAEventInterface {

	public abstract void handleTimeoutData(String sAdapterGrpName,
			String sAdapterName, String sGroupCode, int nLen,
			byte[] pBuff);

	public abstract void handleNonRspData(String sAdapterGrpName,
			String sAdapterName, String sGroupCode, int nLen,
			byte[] pBuff);
}
