/*
 * Turns each buffer received on a WCA session into a dispatched request. It splits the
 * fixed-length header from the payload and parses the header into routing properties. It then
 * marks timeout and error cases in DATA_TYPE, logs the message, and passes payload and properties
 * to the RequestDispatcher of the adapter group. Both callbacks share one path, so the header
 * decides how a message is labelled, not the callback. Failures are logged and never rethrown.
 */
package com.vallano.eai.adapter.wca;

import com.vallano.eai.adapter.RequestDispatcher;
import com.vallano.eai.adapter.wca.data.WCAHeader;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.util.MyUtil;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class WCAEventListener implements WCAEventInterface, SNAProperties {
	Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
	
	/**
	 * A public no-argument constructor is required because WCASession creates listeners
	 * reflectively through Class.newInstance.
	 */
	public WCAEventListener() {
	}

	public void handleNonRspData(String sAdapterGrpName, String sAdapterName, String sGroupCode,
			int nLen, byte[] pBuff) {
		WCAEventProcess(sAdapterGrpName, sAdapterName, sGroupCode, nLen, pBuff);
	}

	public void handleTimeoutData(String sAdapterGrpName, String sAdapterName, String sGroupCode,
			int nLen, byte[] pBuff) {
		WCAEventProcess(sAdapterGrpName, sAdapterName, sGroupCode, nLen, pBuff);
	}

	private void WCAEventProcess(String sAdapterGrpName, String sAdapterName, String sGroupCode,
			int nLen, byte[] pBuff) {
		try {

			// 51-byte transaction header followed by the payload
			byte[] pDataBuff = new byte[pBuff.length - WCAHeader.WCA_HEADER_LEN];
			byte[] pHeaderBuff = new byte[WCAHeader.WCA_HEADER_LEN];

			// The split uses pBuff.length, while nLen is only passed to the info log. A buffer
			// shorter than the header makes the payload array size above negative, which throws
			// and ends in the catch block with no dispatch.
			System.arraycopy(pBuff, 0, pHeaderBuff, 0, WCAHeader.WCA_HEADER_LEN);
			System.arraycopy(pBuff, WCAHeader.WCA_HEADER_LEN, pDataBuff, 0, pBuff.length
					- WCAHeader.WCA_HEADER_LEN);

			WCAHeader header = new WCAHeader(WCAHeader.WCA_HEADER_LEN, pHeaderBuff);

			// Properties.setProperty rejects a null value with NullPointerException, so a null
			// header field or adapter name aborts the message through the catch block.
			Properties prop = new Properties();
			prop.setProperty(TRAN_KEY, header.getKey());
			prop.setProperty(ADAPTER_GRP_NAME, sAdapterGrpName);
			prop.setProperty(ADAPTER_NAME, sAdapterName);
			prop.setProperty(LU_NAME, header.getLUName());

			prop.setProperty(TRAN_MODE, String.valueOf(header.getMode()));
			// ClientUtil receives the header's data type together with prop. The two checks below
			// run after it and overwrite DATA_TYPE when they match.
			ClientUtil.getInstance().setDataTypeProperty(header.getDataType(), prop);

			// A two-character normal code on a response or terminal transaction is relabelled as
			// timeout data. For example, mode R with data type NO becomes TD, while mode N with
			// NO, or any one-character code, is left untouched by this check.
			if (header.getDataType().length() == 2
					&& (String.valueOf(header.getMode()).equals(TRAN_MODE_RESPONSE) || String
							.valueOf(header.getMode()).equals(TRAN_MODE_TERMINAL))
					&& header.getDataType().substring(0, 1).equals(DATA_TYPE_NORMAL_PREFIX)) {
				prop.setProperty(DATA_TYPE, DATA_TYPE_TIMEOUT);
			}

			// This check runs last so that ER overrides TD. The payload is decoded with the
			// platform default charset before the marker is searched for.
			if (new String(pDataBuff).indexOf("RECEAIOWA") != -1) {
				prop.setProperty(DATA_TYPE, DATA_TYPE_ERROR);

				// The logged error code is the first ExceptionUtil.CODE_LENGTH characters of the
				// payload. A shorter payload throws here, so the message is only logged by the
				// catch block and never dispatched.
				String sLogErrCode = new String(pDataBuff).substring(0, ExceptionUtil.CODE_LENGTH);
				ClientUtil.getInstance().insertErrorLog(sAdapterGrpName, sGroupCode,
						prop.getProperty(LU_NAME), prop.getProperty(TRAN_MODE),
						prop.getProperty(TRAN_KEY), sLogErrCode);
			}

			if (adapter_logger.isInfo()) {
				adapter_logger.info("WCAEventListener:WCAEventProcess> [" + sAdapterGrpName + "]"
						+ "[" + sAdapterName + "]" + " RECV - "
						+ MyUtil.printBytes('E', nLen, pBuff));
			}

			if (adapter_logger.isDebug()) {
				adapter_logger
						.debug("WCAEventListener:WCAEventProcess> Call RequestDispatcher's Handle Function.");
			}

			// The dispatcher is chosen by adapter group name and receives the payload without its
			// header, plus the properties built above.
			RequestDispatcher.getRequestDispatcher(sAdapterGrpName).handle(sAdapterName, pDataBuff,
					prop);

			if (adapter_logger.isDebug()) {
				adapter_logger.debug("WCAEventListener:WCAEventProcess> Evnet Handler End...");
			}

		} catch (Exception e) {
			// The exception is swallowed, so the caller of the handler never sees the failure and
			// the message is dropped.
			adapter_logger.error("WCAEventListener:WCAEventProcess> [" + sAdapterGrpName + "]"
					+ "[" + sAdapterName + "]" + " Exception Msg = " + e.getMessage());
			if(adapter_logger.isError()){
				adapter_logger.error("WCAEventProcess] error occures ", e);
			}
		}
	}
}
