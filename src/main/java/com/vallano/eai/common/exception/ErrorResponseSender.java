/*
 * Sends an error response for a failed transaction through the adapter group named by the current
 * service message's interface type. The response error code is rewritten to a RECEAICEU code with
 * a one-digit suffix chosen from the standard header and common fields. The GUID gets a path
 * sequence added, and the first business payload is rendered in the group's message format. The
 * payload then goes to the group's next adapter. Any failure on that path sets the code to
 * RECEAICEU999, and the message is always passed to the EAI log sender afterwards.
 */
package com.vallano.eai.common.exception;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.WLIAdapter;
import com.vallano.eai.adapter.WLIAdapterFactory;
import com.vallano.eai.common.logger.EAILogSender;
import com.vallano.eai.common.logger.Keys;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.UUIDGenerator;

import java.util.HashMap;
import java.util.Properties;

public class ErrorResponseSender {
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Maps specific incoming error codes to a response code base; codes not listed here fall back
	 * to a default in convertErrorCode.
	 */
	private static HashMap<String , String> errCodeMap = new HashMap<String , String>();
	static {
		errCodeMap.put("RECEAIOSA001", "RECEAICEU10");
		errCodeMap.put("RECEAIOEP001", "RECEAICEU10");
		errCodeMap.put("RECEAIOHP001", "RECEAICEU10");
		errCodeMap.put("RECEAIOHP003", "RECEAICEU10");
		errCodeMap.put("RECEAIOSP001", "RECEAICEU10");
		errCodeMap.put("RECEAIOSP002", "RECEAICEU10");
		errCodeMap.put("RECEAIOSP003", "RECEAICEU10");
		errCodeMap.put("RECEAIOSP004", "RECEAICEU10");
		errCodeMap.put("RECEAIIRP070", "RECEAICEU30");
	}
	
	/**
	 * Builds the code as a base plus the one-digit guCode. A mapped code uses its map value, an
	 * unmapped code starting with RECEAIOTC9 gets RECEAICEU10, and anything else, null included,
	 * gets RECEAICEU20. For example, RECEAIOSP002 with guCode 1 gives RECEAICEU101.
	 */
	private static String convertErrorCode(String errCode, String guCode) {
		String newErrCode = "";
		newErrCode = errCodeMap.get(errCode);
		if (newErrCode == null) {
			if (errCode != null && errCode.startsWith("RECEAIOTC9")) {
				newErrCode = "RECEAICEU10";
			} else {
				newErrCode = "RECEAICEU20";
			}
		} 
		return new StringBuilder().append(newErrCode).append(guCode).toString();
	}
	
	public static void sendErrorResponseMessage(EAIMessage eaiMessage) {
		
		boolean isError = false;
		String errorMsg = "" ;
		
		// Any exception here, including a null service message or adapter group, is caught below,
		// so the log step still runs.
		try {
			
			ServiceMessage smsg = eaiMessage.getCurrentSvcMsg();
			String adapterGroupName = smsg.getPsvSysItfTp();
			
			AdapterManager adapterManager = AdapterManager.getInstance();

			AdapterGroupVO adapterGroup = adapterManager.getAdapterGroupVO(adapterGroupName);
			
			// 어댑터 정보
			String msgType = adapterGroup.getMessageType();
			String adapterType = adapterGroup.getType();
			
			STDMessage stdmessage = eaiMessage.getStdMsg();
			// The suffix is 1 for S without HmabDvcd 1, 2 for R with 1, and 3 for S with 1. Every
			// other pairing, such as R without 1, gets 4.
			if ("S".equals(stdmessage.getSTDHeader().getMesgDmanDvcd()) && !"1".equals(stdmessage.getSTDCommon().getHmabDvcd())) {
				String prcssRtdTranCd = stdmessage.getSTDCommon().getProcsRsltRcmsSrvcId();
				
				
				// Only a value of at least 14 characters is used, and characters 4 through 13
				// become the service id. A shorter or null value leaves the service id unchanged.
				if (prcssRtdTranCd != null && prcssRtdTranCd.length() >= 14) {
					prcssRtdTranCd.substring(0, 4);
					String telgmRecvTranCd = prcssRtdTranCd.substring(4, 14);
					
					stdmessage.getSTDCommon().setSrvcId(telgmRecvTranCd);
					if(logger.isDebug()) logger.debug(new StringBuilder().append("ErrorResponseSender] - TelgmRecvTranCd [").append(stdmessage.getSTDCommon().getSrvcId()).append("]").toString());
				}
				eaiMessage.setRspErrCd(convertErrorCode(eaiMessage.getRspErrCd(), "1"));  
			} else if ("R".equals(stdmessage.getSTDHeader().getMesgDmanDvcd()) && ("1".equals(stdmessage.getSTDCommon().getHmabDvcd()))) {
				eaiMessage.setRspErrCd(convertErrorCode(eaiMessage.getRspErrCd(), "2"));
			} else if ("S".equals(stdmessage.getSTDHeader().getMesgDmanDvcd()) && ("1".equals(stdmessage.getSTDCommon().getHmabDvcd()))) {
				eaiMessage.setRspErrCd(convertErrorCode(eaiMessage.getRspErrCd(), "3"));
			} else {
				eaiMessage.setRspErrCd(convertErrorCode(eaiMessage.getRspErrCd(), "4"));
			}
			
			String guid = stdmessage.getSTDHeader().getGuid();
			if(logger.isDebug()) logger.debug(new StringBuilder().append("ErrorResponseSender] Current GUID [").append(guid).append("]").toString());

			guid = UUIDGenerator.addPathSeq(guid);

			if(logger.isDebug()) logger.debug(new StringBuilder().append("ErrorResponseSender] ADD PATHSEQ GUID [").append(guid).append("]").toString());
			
			// The updated GUID is stored in the header before the payload is rendered from this
			// same STDMessage.
			stdmessage.getSTDHeader().setGuid(guid);
			
			// Only the first business message is sent, and a null one goes out as an empty byte
			// array. A String is turned into bytes with the platform default charset. A message
			// type not listed below leaves reqBytes null.
			Object message = eaiMessage.getBizMsg()[0];
			byte[] reqBytes = null;
			
			if(message == null) {
				if(logger.isDebug()) logger.debug("ErrorResponseSender] request message is NULL");
				reqBytes = new byte[0];
			} else {

				if (message instanceof byte[]) {
					if ("EBC".equals(msgType)) {
						reqBytes = stdmessage.toFixedEbcdicBytes((byte[])message);
					} else if ("ASC".equals(msgType)) {
						reqBytes = stdmessage.toFixedBytes((byte[])message);
					} else if ("XML".equals(msgType)) {
						reqBytes = stdmessage.toXMLBytes((byte[])message);
					} else if ("JSN".equals(msgType)) {
						reqBytes = stdmessage.toJSONBytes((byte[])message);
					}
				} else if (message instanceof String) {
					byte[] byteMessage = ((String) message).getBytes();
					if ("JSN".equals(msgType)) {
						reqBytes = stdmessage.toJSONBytes(byteMessage);
					} else if ("EBC".equals(msgType)) {
						reqBytes = stdmessage.toFixedEbcdicBytes(byteMessage);
					} else if ("ASC".equals(msgType)) {
						reqBytes = stdmessage.toFixedBytes(byteMessage);
					} else if ("XML".equals(msgType)) {
						reqBytes = stdmessage.toXMLBytes(byteMessage);
					}
				} else {
					// Any other payload type aborts the send and ends as RECEAICEU999.
					throw new Exception("Biz data type is not supported. - " + message);
				} 

			}

			AdapterVO adptVO = adapterGroup.nextAdapterVO();

			// With no adapter returned, the RECEAIOSA900 text built from the group name becomes
			// the exception message, which is appended to the response message below.
			if(adptVO == null) {
				String[] msgArgs = new String[1];
				msgArgs[0] = String.valueOf(adapterGroupName);
				String resMsg = ExceptionUtil.make("RECEAIOSA900", msgArgs);
				throw new Exception(resMsg);
			}

			Properties prop = null;
			// HTT groups start from the properties registered for the adapter's property group and
			// add the adapter name; other types start empty. The common keys below are set on
			// both.
			if ("HTT".equals(adapterGroup.getType())) {
				AdapterPropManager manager = AdapterPropManager.getInstance();
				prop = manager.getProperties(adptVO.getPropGroupName());
				prop.put("adapterName", adptVO.getName());
			} else {
				prop = new Properties();
			}
			
			prop.setProperty("ADAPTER_GROUP_NAME", adapterGroupName);
			prop.setProperty("TRAN_KEY", eaiMessage.getSvcOgNo());
			prop.setProperty("ADAPTER_GRP_NAME", adapterGroupName);
			prop.setProperty("LU_NAME", " ");
			prop.setProperty("DATA_TYPE", "ND");
	    	String adapterName = adptVO.getName();
	        prop.setProperty("ADAPTER_NAME", adapterName);
			prop.setProperty("TRAN_MODE", "N");
			
			WLIAdapterFactory factory = WLIAdapterFactory.newInstance();
			WLIAdapter adapter = null;
			
			adapter = factory.getWLIAdapter(adapterType);
			adapter.callService( adapterGroupName, prop, reqBytes );
			
		} catch(Exception e) {
			if(logger.isError()) logger.error(e.getMessage(), e);
			errorMsg = e.getMessage();
			isError = true;
		}
		
		// On failure the code set above is overwritten, and the exception text is appended to the
		// existing response message, which reads as null when none was set.
		if(isError) {
			eaiMessage.setRspErrCd("RECEAICEU999");
			String rspErrMsg = new StringBuilder().append(eaiMessage.getRspErrMsg()).append(" - ").append(errorMsg).toString();
			eaiMessage.setRspErrMsg(rspErrMsg);
		}
		
		// Logging runs on success and failure alike. A send failure here is only logged, so no
		// exception leaves the method from this step.
		eaiMessage.setLogPssSno(Keys.LOG_SEQ_9);
		try {
			EAILogSender.send(eaiMessage, null);
		} catch(Exception e) {
			logger.error("ExceptionHandler] EAILogSender send fail", e);
		}
	}	
}
