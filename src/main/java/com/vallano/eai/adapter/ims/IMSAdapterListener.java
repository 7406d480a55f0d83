package com.vallano.eai.adapter.ims;

import com.vallano.eai.adapter.listener.AdapterException;
import com.vallano.eai.adapter.listener.AdapterListenerSupport;
import com.vallano.eai.common.exception.ExceptionUtil;

/**
 * IMS 어댑터 리스너 클래스. 
 * 
 *
 */
public class IMSAdapterListener extends AdapterListenerSupport {

	/** 생성될 IMS 어댑터객체 */
	private IMSAdapter imsAdapter;

	/**
	 * instantiates the AdapterListener.
	 */
	public IMSAdapterListener() {

	}
	/**
	 * starts the listener.
	 * 
	 * @throws AdapterException
	 *			... when the IMS adapter cannot be obtained
	 */
	@Override
	public void start() throws AdapterException {

		info.getAdapterGroupName();
	
		info.getName();

		try {
			// Failure to build the shared adapter is rethrown with code "RECEAIOIA008" as the
			// fallback.
			imsAdapter = IMSAdapter.getInstance();
		} catch (Exception e) {
			String errCode = ExceptionUtil.getErrorCode(e, "RECEAIOIA008");
			throw new AdapterException(errCode);
		} 

	}

	/**
	 * stops the listener.
	 * 
	 * @throws AdapterException
	 *			... when the IMS adapter cannot be closed
	 */
	@Override
	public void stop() throws AdapterException {
		// Stop before a successful start does nothing.
		if (imsAdapter == null)
			return;

		try {
			imsAdapter.close();
		} catch (Exception e) {
			// "RECEAIOIA009" is the fallback code for close failures.
			String errCode = ExceptionUtil.getErrorCode(e, "RECEAIOIA009");
			throw new AdapterException(errCode);

		}
	}
}
