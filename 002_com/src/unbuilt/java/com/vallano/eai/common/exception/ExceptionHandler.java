/*
 * Turns a failed EAI message into an error reply and routes it back by service type. The public
 * handle(EAIMessage) reads the header code to decide whether a request ("S") or a response is
 * failing, then calls handle(EAIMessage, boolean). That method logs an SMS alert and looks up the
 * source and target adapter groups to learn their message types. It then checks the error rules
 * with emptyRule, rewrites the payload through makeTrans and wraps it in XML error tags when
 * checkStandard says so. SYNC services get the payload back through normalSyncSend; ASYN and AKON
 * services send it via normalAsyncSend and makeEAIMessage. Any failure drops to the fallback
 * errorSyncSend or errorAsyncSend, and the EAIMessage passed in is changed in place and returned.
 */
package com.vallano.eai.common.exception;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.wtc.CrmFmlTable;
import com.vallano.eai.common.logger.EAILogSender;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.stdmessage.STDMsg;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.SMSLogUtil;
import com.vallano.eai.transformer.engine.TransformEngine;
import com.vallano.eai.transformer.engine.TransformResult;
import com.vallano.eai.transformer.engine.Transformer;
import com.vallano.eai.transformer.function.util.CodeConversion;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformManager;

import java.nio.ByteBuffer;
import java.util.Properties;

import weblogic.wtc.jatmi.TypedFML32;

/**
 * All members are static, so the class keeps no per-call state beyond the two shared loggers.
 * Every EAIMessage-returning path hands back the same object it was given, after setting its
 * business message and service fields.
 */
public class ExceptionHandler {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	private static Logger loggerSMS = Logger.getLogger(Logger.LOGGER_SMS);

	/**
	 * Neither argument is read. The result is always the same fixed text in the bracket layout
	 * [errCd][errMsg][GstatSysAdptrBzwkGroupName][data], with every section empty except the
	 * message.
	 */
	public static String handle(EAIMessage eaiMessage, String errCode) {
		return new String(
				"[errCd][/errCd][errMsg]EAI \ub0b4\ubd80\ucc98\ub9ac \uc624\ub958 \uc785\ub2c8\ub2e4.[/errMsg][GstatSysAdptrBzwkGroupName][/GstatSysAdptrBzwkGroupName][data][/data]");
	}

	/**
	 * With a null argument this gives the same fixed text as the other String overload. Otherwise
	 * errMsg is placed between the message tags as it stands; handle("timeout") yields
	 * "[errCd][/errCd][errMsg]timeout[/errMsg][GstatSysAdptrBzwkGroupName][/GstatSysAdptrBzwkGroupName][data][/data]".
	 */
	public static String handle(String errMsg) {
		if (errMsg == null) {
			return new String(
					"[errCd][/errCd][errMsg]EAI \ub0b4\ubd80\ucc98\ub9ac \uc624\ub958 \uc785\ub2c8\ub2e4.[/errMsg][GstatSysAdptrBzwkGroupName][/GstatSysAdptrBzwkGroupName][data][/data]");
		} else {
			return new String("[errCd][/errCd][errMsg]" + errMsg
					+ "[/errMsg][GstatSysAdptrBzwkGroupName][/GstatSysAdptrBzwkGroupName][data][/data]");
		}
	}

	public static EAIMessage handle(EAIMessage eaiMessage) {
		// The flag starts false, so a header code of "R" and any code other than "S" are both
		// handled as a failing response; only "S" selects the request path.
		boolean transClassify = false;
		Properties prop = new Properties();
		String transClassifycation = eaiMessage.getStdMsg().getSTDHeader().getMesgDmanDvcd();
		if (transClassifycation.equals("S")) {
			transClassify = true;
		} else if (transClassifycation.equals("R")) {
			transClassify = false;
		}
		return handle(eaiMessage, transClassify);
	}

	/**
	 * The flag chooses the request-side settings (transform ID and error field) when true and the
	 * response-side settings when false. The same flag also steers checkStandard for async
	 * services and errorSyncSend in the fallback.
	 */
	public static EAIMessage handle(EAIMessage eaiMessage, boolean transClassify) {
		if (logger.isDebug()) {
			logger.debug("ExceptionHandler] \ub514\ubc84\uadf8 \ub85c\uadf8 \uc2dc\uc791");
			logger.debug("EAI \uc11c\ube44\uc2a4 \ucf54\ub4dc = " + eaiMessage.getEAISvcCd());
			logger.debug("\uc11c\ube44\uc2a4\ub3d9\uae30\uc0ac\uc6a9\uad6c\ubd84\ucf54\ub4dc = " + eaiMessage.getSvcTsmtUsgTp());
			logger.debug("\uc804\ubb38\uc694\uccad\uad6c\ubd84\ucf54\ub4dc = " + eaiMessage.getStdMsg().getSTDHeader().getMesgDmanDvcd());

			logger.debug("\uc624\ub958EAI\uc11c\ube44\uc2a4\uba85 = " + eaiMessage.getErrEAISvcName());
			logger.debug("\uc694\uccad\uc624\ub958\ubcc0\ud658ID\uba85 = " + eaiMessage.getDmndErrChngIDName());
			logger.debug("\uc751\ub2f5\uc624\ub958\ubcc0\ud658ID\uba85 = " + eaiMessage.getRspnsErrChngIDName());
			logger.debug("\uc694\uccad\uc5d0\ub7ec\ud544\ub4dc\uba85 = " + eaiMessage.getDmndErrFldName());
			logger.debug("\uc751\ub2f5\uc5d0\ub7ec\ud544\ub4dc\uba85 = " + eaiMessage.getRspnsErrFldName());

			logger.debug("\uc751\ub2f5\uc5d0\ub7ec\ucf54\ub4dc = " + eaiMessage.getRspErrCd());
			logger.debug("\uc751\ub2f5\uc5d0\ub7ec\uba54\uc2dc\uc9c0 = " + eaiMessage.getRspErrMsg());

			logger.debug("\uae30\ub3d9\uc2dc\uc2a4\ud15c\uc5b4\ub311\ud130\uc5c5\ubb34\uadf8\ub8f9\uba85 = " + eaiMessage.getSngSysItfTp());
			logger.debug("\uc218\ub3d9\uc2dc\uc2a4\ud15c\uc5b4\ub311\ud130\uc5c5\ubb34\uadf8\ub8f9\uba85 = " + eaiMessage.getCurrentSvcMsg().getPsvSysItfTp());
			logger.debug("\ud45c\uc900\uba54\uc2dc\uc9c0\uc0ac\uc6a9\uad6c\ubd84 = " + eaiMessage.getStdMsgUsgCls());
			
			logger.debug("\uc218\ub3d9\uc778\ud130\ud398\uc774\uc2a4\uad6c\ubd84\uba85 = " + eaiMessage.getCurrentSvcMsg().getPsvSysItfTp());
		}
		// Runs before any lookup or check, so an SMS log entry is made for every call, even when
		// the error reply cannot be built later.
		smsLogging(eaiMessage);

		EAIMessage resultEAIMessage = null;
		String resEAISvcCode = eaiMessage.getEAISvcCd();
		String reqErrTransID = eaiMessage.getDmndErrChngIDName();
		String resErrTransID = eaiMessage.getRspnsErrChngIDName();
		String resEAISvcCode2 = eaiMessage.getErrEAISvcName();
		String reqErrPosition = eaiMessage.getDmndErrFldName();
		String resErrPosition = eaiMessage.getRspnsErrFldName();
		String ServiceType = eaiMessage.getSvcTsmtUsgTp();
		String tmpTrans = eaiMessage.getStdMsg().getSTDHeader().getMesgDmanDvcd();
		String errCode = eaiMessage.getRspErrCd();
		String errMsg = eaiMessage.getRspErrMsg();
		String sngSysItfTp = eaiMessage.getSngSysItfTp();
		// The message types start as empty strings so the fallback in the catch block and
		// checkStandard can still read them when an adapter lookup fails.
		String messageTypeSource = "";
		String psvSysItfTp = eaiMessage.getCurrentSvcMsg().getPsvSysItfTp();
		String messageTypeTarget = "";
		String stdMsgUsgCls = eaiMessage.getStdMsgUsgCls();
		String psvItfTp = eaiMessage.getCurrentSvcMsg().getPsvItfTp();
		String tgtStdMsgUsgCls = "";

		// Only the first element of the business message array is handled. These reads are outside
		// the try, so an empty array raises ArrayIndexOutOfBoundsException straight to the caller
		// instead of reaching the fallback.
		Object[] bizMsg = eaiMessage.getBizMsg();
		Object tmpMsg = bizMsg[0];
		Object data = null;

		try {

			AdapterManager adapterManager = null;
			AdapterGroupVO adapterGroupVoSource = null;
			AdapterGroupVO adapterGroupVoTarget = null;

			// A missing source adapter group makes getMessageType fail. Any exception here is
			// rethrown as a plain Exception and ends in the fallback, with the source message type
			// still empty.
			try {
				adapterManager = AdapterManager.getInstance();
				adapterGroupVoSource = adapterManager.getAdapterGroupVO(sngSysItfTp);
				messageTypeSource = adapterGroupVoSource.getMessageType();
			} catch (Exception ee) {
				if (logger.isError()) {
					logger.error("ExceptionHandler] \uae30\ub3d9\uc5b4\ub311\ud130\uadf8\ub8f9\uba85 = " + adapterGroupVoSource);
				}
				throw new Exception("\uae30\ub3d9\uc5b4\ub311\ud130\uac00 \uc815\uc758\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. - " + adapterGroupVoSource);
			}
			// Needs the manager fetched in the previous block, so the two lookups must stay in
			// this order. It also yields the target message type that checkStandard uses for async
			// responses.
			try {
				adapterGroupVoTarget = adapterManager.getAdapterGroupVO(psvSysItfTp);
				messageTypeTarget = adapterGroupVoTarget.getMessageType();
				tgtStdMsgUsgCls = adapterGroupVoTarget.getAdptrMsgPtrnCd();
			} catch (Exception ee) {
				if (logger.isError()) {
					logger.error("ExceptionHandler] \uc218\ub3d9\uc5b4\ub311\ud130\uadf8\ub8f9\uba85 = " + adapterGroupVoTarget);
				}
				throw new Exception("\uc218\ub3d9\uc5b4\ub311\ud130\uac00 \uc815\uc758\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. - " + adapterGroupVoTarget);
			}

			if (logger.isDebug())
				logger.debug("ExceptionHandler] \uc694\uccad\uac70\ub798 = " + transClassify);

			if (logger.isDebug())
				logger.debug("ExceptionHandler] \uc11c\ube44\uc2a4\ub3d9\uae30\uc0ac\uc6a9\uad6c\ubd84\ucf54\ub4dc = " + ServiceType);
			
			// A null or blank error service name sends every service type to the fallback, before
			// the rule check below runs.
			if (resEAISvcCode2 == null || resEAISvcCode2.trim().length() == 0) {
				throw new Exception("ExceptionHandler] \uc624\ub958EAI\uc11c\ube44\uc2a4\uba85\uc774 \ub4f1\ub85d\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4.");
			}

			// exceptionHandler1. setting rule check
			if (!emptyRule(transClassify, ServiceType, eaiMessage)) {
				// rule settings are missing: pass the message through unchanged
				if (ServiceType.equals("SYNC")) {
					// With incomplete rules a SYNC service is forced into the catch block so its
					// caller still gets a built error reply. Both other branches keep the original
					// payload untouched and only wrap or send it.
					throw new Exception("Sync Service");
				} else if (psvItfTp.equals("SYNC")) {
					data = tmpMsg;
				} else {
					data = tmpMsg;
				}
			} else if (transClassify) {

				// Request path: the payload is rewritten by the request error transform, and the
				// error code is written into the request error field of the result.
				if (logger.isDebug()) {
					logger.debug("ExceptionHandler] \uc694\uccad\uc624\ub958\ubcc0\ud658ID\uba85 = " + reqErrTransID);
					logger.debug("ExceptionHandler] \uc694\uccad\uc5d0\ub7ec\ud544\ub4dc\uba85 = " + reqErrPosition);
					logger.debug("ExceptionHandler] EAI\uc5d0\ub7ec\ucf54\ub4dc = " + errCode);
					logger.debug("ExceptionHandler] makeTrans start request transaction");
				}

				// exception2. request exception transate
				data = makeTrans(reqErrTransID, tmpMsg, reqErrPosition, errCode);
				if (logger.isDebug()) {
					logger.debug("ExceptionHandler] \uc694\uccad\uc624\ub958\ubcc0\ud658\uc644\ub8cc");
				}
			} else {
				// Response path: identical to the request path except that it uses the response
				// transform ID and the response error field.
				if (logger.isDebug()) {
					logger.debug("ExceptionHandler] \uc751\ub2f5\uc624\ub958\ubcc0\ud658ID\uba85 = " + resErrTransID);
					logger.debug("ExceptionHandler] \uc751\ub2f5\uc5d0\ub7ec\ud544\ub4dc\uba85 = " + resErrPosition);

					logger.debug("ExceptionHandler] EAI\uc5d0\ub7ec\ucf54\ub4dc = " + errCode);
					logger.debug("ExceptionHandler] makeTrans start response transaction");
				}
				// exception3. response exception transate
				data = makeTrans(resErrTransID, tmpMsg, resErrPosition, errCode);
				if (logger.isDebug()) {
					logger.debug("ExceptionHandler] \uc751\ub2f5\uc624\ub958\ubcc0\ud658 \uc644\ub8cc");
				}
			}

			if (logger.isDebug()) {
				logger.debug("ExceptionHandler] \ud45c\uc900\uba54\uc2dc\uc9c0 \uc0ac\uc6a9\uc5ec\ubd80 =" + stdMsgUsgCls);
				logger.debug("ExceptionHandler] XML \uc804\ubb38 = "
						+ checkStandard(ServiceType, psvItfTp, messageTypeSource, messageTypeTarget, transClassify));
			}
			// exceptionHandler 4. XML tag add
			if (checkStandard(ServiceType, psvItfTp, messageTypeSource, messageTypeTarget, transClassify)) {
				// Only byte[] and String payloads are wrapped. The two MessageUtil calls run in
				// this order, the first result feeding the second, and a String stays a String.
				// Any other payload object passes through unchanged.
				if (data instanceof byte[]) {
					// byte
					data = MessageUtil.replaceMsgXml((byte[]) data);
					data = MessageUtil.makeErrMsgXml((byte[]) data);
					if (logger.isDebug()) {
						logger.debug("ExceptionHandler] XML \uc804\ubb38 = " + new String((byte[]) data));
					}
				} else if (data instanceof String) {
					// String
					data = new String(MessageUtil.replaceMsgXml((String) data));
					data = new String(MessageUtil.makeErrMsgXml((String) data));
					if (logger.isDebug()) {
						logger.debug("ExceptionHandler] XML \uc804\ubb38 = " + (String) data);
					}
				}
			}

			if (logger.isDebug()) {
				logger.debug("ExceptionHandler] handler no6. ServiceType=>" + ServiceType);
			}

			// exceptionHandler 6. error send
			if (ServiceType.equals("SYNC")) {
				// sync
				if (psvItfTp.equals("ASYN") && tmpTrans.equals("0210")) {
					// For a SYNC service whose passive side is ASYN and whose header code is
					// "0210", a log record is sent first. The reply is still built by
					// normalSyncSend afterwards, so both happen.
					if (logger.isDebug()) {
						logger.debug("ExceptionHandler] SA Type \uc751\ub2f5\uac70\ub798\ucc98\ub9ac");
					}

					errorAsyncSend(eaiMessage);

					if (logger.isDebug()) {
						logger.debug("ExceptionHandler] end");
					}
				}
				if (logger.isDebug()) {
					logger.debug("ExceptionHandler] SS, SA Type \uac70\ub798\ucc98\ub9ac");
				}
				// The rewritten payload becomes the single business message of the same
				// EAIMessage, which is returned to the synchronous caller.
				resultEAIMessage = normalSyncSend(eaiMessage, data);
				if (logger.isDebug()) {
					logger.debug("ExceptionHandler] end");
				}
				return resultEAIMessage;
			} else if (ServiceType.equals("ASYN") || ServiceType.equals("AKON")) {
				// async
				if (logger.isDebug()) {
					logger.debug("ExceptionHandler] AA, AS Type \uac70\ub798\ucc98\ub9ac");
				}
				// The message is re-routed to the error EAI service and sent. What is returned is
				// the original reference, already changed in place by makeEAIMessage and
				// setBizMsg.
				normalAsyncSend(resEAISvcCode2, eaiMessage, data, transClassify);
				if (logger.isDebug()) {
					logger.debug("ExceptionHandler] end");
				}
				return eaiMessage;
			} else {
				// Any other service type sends nothing, and the message comes back with only the
				// SMS log done.
				return eaiMessage;
			}

		} catch (Exception e2) {
			// Reached by missing adapters, a blank error service name, the forced "Sync Service"
			// case and transform failures. SYNC builds a plain error payload for the caller; ASYN
			// and AKON only write a log record and keep the message unchanged.
			if (logger.isDebug()) {
				logger.debug("ExceptionHandler] \ub0b4\ubd80 Exception \ubb34\uc751\ub2f5 \ucc98\ub9ac \uae30\ub3d9\uac70\ub798\ud0c0\uc785[" + ServiceType + "] - " + e2.getMessage());
			}
			// exception4. make error trans
			if (ServiceType.equals("SYNC")) {
				// sync
				if (psvItfTp.equals("ASYN") && tmpTrans.equals("0210")) {
					errorAsyncSend(eaiMessage);
				}

				// The message types passed here are empty when the matching adapter lookup failed,
				// which lands errorTrans in none of its type branches.
				resultEAIMessage = errorSyncSend(eaiMessage, transClassify, errCode, errMsg, sngSysItfTp, tmpMsg,
						messageTypeSource, messageTypeTarget, stdMsgUsgCls, ServiceType, psvItfTp);
				return resultEAIMessage;
			} else if (ServiceType.equals("ASYN") || ServiceType.equals("AKON")) {
				// async
				errorAsyncSend(eaiMessage);
				return eaiMessage;
			} else {
				return eaiMessage;
			}
		}
	}

	/**
	 * The EAIMessage fetched for the error service code is only a source of passive system
	 * settings; the method always returns the message it was given, with its service class set to
	 * EXCEPTION.
	 */
	private static EAIMessage makeEAIMessage(String resEAISvcCode, EAIMessage eaiMessage) {
		EAIMessageManager eaiMessageManager = EAIMessageManager.getInstance();
		EAIMessage resultEAIMessage = eaiMessageManager.getEAIMessage(resEAISvcCode);

		eaiMessage.setSngSvcCls("EXCEPTION");

		// more than one service message: advance to the next one
		if (eaiMessage.getSvcMsgs().size() > 1) {
			// When there are several service messages, the key is read before the sequence number
			// is raised and then set on whatever getCurrentSvcMsg returns afterwards, with both
			// flags reset to "0". The error service's settings are not copied in this case.
			String keyMgtMsgVl = eaiMessage.getCurrentSvcMsg().getKeyMgtMsgVl();
			eaiMessage.setSvcPssSeq(eaiMessage.getSvcPssSeq() + 1);
			eaiMessage.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
			eaiMessage.getCurrentSvcMsg().setCnvEn("0");
			eaiMessage.getCurrentSvcMsg().setSupplDelYn("0");
			return eaiMessage;
		}
		ServiceMessage svcMsg = eaiMessage.getCurrentSvcMsg();
		ServiceMessage errSvcMsg = resultEAIMessage.getCurrentSvcMsg();

		// copy the passive system settings of the error EAI service into the current message
		if (svcMsg != null && errSvcMsg != null) {
			svcMsg.setPsvBwkSysNm(errSvcMsg.getPsvBwkSysNm());
			svcMsg.setPsvSysID(errSvcMsg.getPsvSysID());
			svcMsg.setPsvSysSvcCd(errSvcMsg.getPsvSysSvcCd());
			svcMsg.setPsvSysItfTp(errSvcMsg.getPsvSysItfTp());
			svcMsg.setOutbRtnNm(errSvcMsg.getOutbRtnNm());
			svcMsg.setCnvEn("0");
			svcMsg.setSupplDelYn("0");
		}

		return eaiMessage;
	}

	/**
	 * Looks up the transform by ID and builds a source Message from its first source layout. It
	 * runs the transformer, writes errCode into the field named by errPosition, and returns bytes
	 * for XML targets or the target's own data otherwise. Every failure is rethrown with the text
	 * from ExceptionUtil.getErrorCode for the cause and a fixed code.
	 */
	private static Object makeTrans(String errTransID, Object tmpMsg, String errPosition, String errCode)
			throws Exception {
		TransformResult result = null;
		try {
			TransformEngine engine = TransformEngine.getInstance();
			Transformer transformer = engine.getTransformer();
			TransformManager manager = TransformManager.getManager();
			Transform info = manager.getTransform(errTransID);
			Layout ls = info.getSourceLayout(0);
			Message source = MessageFactory.getFactory().getMessage(ls.getName());
			if (ls.getLayoutType().getName().equals("XML")) {

				if (logger.isDebug()) {
					logger.debug("makeTrans] is xml , add root tag ");
				}

				// A byte[] payload is decoded with the platform default charset. Any payload that
				// is neither byte[] nor String fails the cast and ends in the catch block.
				String xmlString = "";
				if (tmpMsg instanceof byte[]) {
					xmlString = new String((byte[]) tmpMsg);
				} else {
					xmlString = (String) tmpMsg;
				}
				// With a root item named "Req" and a payload "<a>1</a>", the source data becomes
				// "<Req><a>1</a></Req>".
				String rootName = "<" + ls.getRootItem().getName() + ">";
				String rootNameTail = "</" + ls.getRootItem().getName() + ">";

				// the XML payload has no root tag, so wrap it in the layout's root element
				xmlString = rootName + xmlString + rootNameTail;
				source.setData(xmlString);
			} else {
				source.setData(tmpMsg);
			}
			if (logger.isDebug()) {
				logger.debug("makeTrans] source => " + source);
			}
			Message target = transformer.transform(errTransID, new Message[] { source });
			if (logger.isDebug()) {
				logger.debug("makeTrans] target => " + target);
			}
			// The error code is set after the transform, so the transform's own output for that
			// field is overwritten.
			target.setString(errPosition, errCode);
			if (logger.isDebug()) {
				logger.debug("makeTrans] errorCode setting => " + target);
			}
			if (info.getTargetLayout().getLayoutType().getName().equals("XML")) {
				if (logger.isDebug()) {
					logger.debug("makeTrans] is xml , delete root tag ");
				}
				Layout tls = info.getTargetLayout();
				// replaceAll reads its first argument as a regular expression and removes every
				// match. With root "Res", "<Res><b>2</b></Res>" becomes "<b>2</b>", returned as
				// bytes in the default charset.
				String rootNameTarget = "<" + tls.getRootItem().getName() + ">";
				String rootNameTargetTail = "</" + tls.getRootItem().getName() + ">";
				String targetData = target.getData().toString().replaceAll(rootNameTarget, "");
				targetData = targetData.replaceAll(rootNameTargetTail, "");
				return targetData.getBytes();
			} else {
				return target.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICEU104"));
		}
	}

	/**
	 * Builds the error payload in the bracket layout for the given output type. Byte types get one
	 * byte array, F32 gets an FML32 buffer, JOB and FML throw, and any other type yields null.
	 * TransID is not read.
	 */
	private static Object errorTrans(String errCode, String errMsg, String sngSysItfTp, Object Msg, String SourceType,
			String TargetType, String TransID) throws Exception {
		if (logger.isDebug()) {
			logger.debug("ExceptionHandler] errorTrans SourceType=>" + SourceType);
			logger.debug("ExceptionHandler] errorTrans TargetType=>" + TargetType);
		}
		Object error = null;

		// StringBuilder appends a null code, message or group name as the text "null".
		String tmpErrCode = new StringBuilder("[errCd]").append(errCode).append("[/errCd]").toString();
		String tmpErrMsg = new StringBuilder("[errMsg]").append(errMsg).append("[/errMsg]").toString();
		String tmpSngSysItfTp = new StringBuilder("[GstatSysAdptrBzwkGroupName]").append(sngSysItfTp)
				.append("[/GstatSysAdptrBzwkGroupName]").toString();
		String tmpdatafront = "[data]";
		String tmpdataback = "[/data]";

		if (TargetType.equals("ASC") || TargetType.equals("EBC") || TargetType.equals("XML")) {
			// The buffer is sized to exactly the bytes put into it, so array() returns no trailing
			// zeros. With code "E01", message "fail" and group "GRP" the parts are 18, 21, 60, 6
			// and 7 bytes, 112 in all, plus the payload length.
			int len = tmpErrCode.getBytes().length + tmpErrMsg.getBytes().length + tmpSngSysItfTp.getBytes().length
					+ tmpdatafront.getBytes().length + tmpdataback.getBytes().length;
			// The original payload is placed between the data tags only when the incoming type is
			// also ASC, EBC or XML. In that case it must be a byte[], or the cast throws.
			if (Msg != null && (SourceType.equals("ASC") || SourceType.equals("EBC") || SourceType.equals("XML"))) {
				len = len + ((byte[]) Msg).length;
			}
			ByteBuffer bbuffer = ByteBuffer.allocate(len);

			bbuffer.put(tmpErrCode.getBytes());
			bbuffer.put(tmpErrMsg.getBytes());
			bbuffer.put(tmpSngSysItfTp.getBytes());
			bbuffer.put(tmpdatafront.getBytes());
			if (Msg != null && (SourceType.equals("ASC") || SourceType.equals("EBC") || SourceType.equals("XML"))) {
				bbuffer.put((byte[]) Msg);
			}
			bbuffer.put(tmpdataback.getBytes());

			error = bbuffer.array();

		} else if (TargetType.equals("JOB")) {
			throw new Exception("not support JOB MessageType ");
		} else if (TargetType.equals("FML")) {
			throw new Exception("not support FML MessageType ");

		} else if (TargetType.equals("F32")) {
			if (logger.isDebug()) {
				logger.debug("ExceptionHandler] FML32 Error Setting START");
			}
			// F32 ERROR SETTING
			TypedFML32 errorFml = new TypedFML32(new CrmFmlTable());
			try {
				// The second field gets the code and message joined, for example "[E01] fail". If
				// either Fchg fails the error is only logged, and a partly filled buffer is
				// returned.
				errorFml.Fchg(167772962, 0, "-1");// ERROR CODE SETTING(FML32)
				errorFml.Fchg(167772165, 0, new StringBuilder("[").append(errCode).append("] ").append(errMsg).toString());
			} catch (Exception e) {
				if (logger.isError())
					logger.error("ExceptionHandler] FML32 Setting Error - " + e.toString());
			}
			error = errorFml;
			if (logger.isDebug()) {
				logger.debug("ExceptionHandler] FML32 Error Setting END");
			}
		}
		return error;
	}

	/**
	 * Returns true only when every setting the chosen path needs is present, and false at the
	 * first missing one. Null and "" both count as missing, but whitespace is accepted because the
	 * test is equals("").
	 */
	private static boolean emptyRule(boolean transClassify, String ServiceType, EAIMessage eaiMessage) {
		boolean result = true;
		// exceptionHandler 1. setting rule check
		if (!ServiceType.equals("SYNC")) {
			if (logger.isDebug()) {
				logger.debug("ExceptionHandler] handler no2. resEAISvcCode=>" + eaiMessage.getErrEAISvcName());
			}
			if (eaiMessage.getErrEAISvcName() == null || eaiMessage.getErrEAISvcName().equals("")) {
				if (logger.isError()) {
					logger.error("ExceptionHandler] emptyRule not exist ErrEAISvcName ");
				}
				return false;
			}
		}

		if (transClassify) {
			if (logger.isDebug()) {
				logger.debug("ExceptionHandler] handler no2. reqErrTransID=>" + eaiMessage.getDmndErrChngIDName());
				logger.debug("ExceptionHandler] handler no2. reqErrPosition=>" + eaiMessage.getDmndErrFldName());
			}
			if (eaiMessage.getDmndErrChngIDName() == null || eaiMessage.getDmndErrChngIDName().equals("")) {
				if (logger.isError()) {
					logger.error("ExceptionHandler] emptyRule not exist DmndErrChngIDName ");
				}
				return false;
			}
			if (eaiMessage.getDmndErrFldName() == null || eaiMessage.getDmndErrFldName().equals("")) {
				if (logger.isError()) {
					logger.error("ExceptionHandler] emptyRule not exist DmndErrFldName ");
				}
				return false;
			}

		} else {
			if (logger.isDebug()) {
				logger.debug("ExceptionHandler] handler no2. resErrTransID=>" + eaiMessage.getRspnsErrChngIDName());
				logger.debug("ExceptionHandler] handler no2. resErrPosition=>" + eaiMessage.getRspnsErrFldName());
			}
			if (eaiMessage.getRspnsErrChngIDName() == null || eaiMessage.getRspnsErrChngIDName().equals("")) {
				if (logger.isError()) {
					logger.error("ExceptionHandler] emptyRule not exist RspnsErrChngIDName ");
				}
				return false;
			}
			if (eaiMessage.getRspnsErrFldName() == null || eaiMessage.getRspnsErrFldName().equals("")) {
				if (logger.isError()) {
					logger.error("ExceptionHandler] emptyRule not exist RspnsErrFldName ");
				}
				return false;
			}

		}
		return result;
	}

	/**
	 * Replaces the whole business message array with a one-element array holding data and sets the
	 * current service message's CnvEn flag to "0". The same EAIMessage is returned.
	 */
	private static EAIMessage normalSyncSend(EAIMessage eaiMessage, Object data) {
		if (logger.isDebug()) {
			if (data instanceof byte[]) {
				logger.debug("ExceptionHandler] handler data byte=>" + new String((byte[]) data));
			} else if (data instanceof String) {
				logger.debug("ExceptionHandler] handler data String=>" + data);
			}
		}

		EAIMessage resultEAIMessage = null;
		resultEAIMessage = eaiMessage;

		Object[] tmp = new Object[1];

		tmp[0] = data;
		resultEAIMessage.setBizMsg(tmp);
		resultEAIMessage.getCurrentSvcMsg().setCnvEn("0");
		return resultEAIMessage;
	}

	/**
	 * makeEAIMessage runs first, so the payload is attached after the message has been re-routed
	 * to the error service and its service fields updated. ErrorResponseSender then sends it; its
	 * exceptions reach the fallback in handle.
	 */
	private static void normalAsyncSend(String resEAISvcCode, EAIMessage eaiMessage, Object data, boolean transClassify)
			throws Exception {
		EAIMessage resultEAIMessage = null;
		if (logger.isDebug()) {
			logger.debug("ExceptionHandler] \ube44\ub3d9\uae30 \uc5d0\ub7ec\uc751\ub2f5 \uc1a1\uc2e0 : \uc624\ub958EAI\uc11c\ube44\uc2a4\uba85 = " + resEAISvcCode);
		}

		if (logger.isDebug()) {
			if (data instanceof byte[]) {
				logger.debug("ExceptionHandler] handler data=>" + new String((byte[]) data));
			} else if (data instanceof String) {
				logger.debug("ExceptionHandler] handler data=>" + data);
			}
		}

		resultEAIMessage = makeEAIMessage(resEAISvcCode, eaiMessage);

		Object[] tmp = new Object[1];

		tmp[0] = data;
		resultEAIMessage.setBizMsg(tmp);

		// send the error response message through the response sender
		ErrorResponseSender.sendErrorResponseMessage(resultEAIMessage);
	}

	/**
	 * Sets the log sequence to 900 before sending the log record. A failed send is only logged, so
	 * the handler's return path goes on.
	 */
	private static void errorAsyncSend(EAIMessage eaiMessage) {
		eaiMessage.setLogPssSno(900);
		try {
			EAILogSender.send(eaiMessage, null);
		} catch (Exception e) {
			logger.error("ExceptionHandler] EAILogSender send fail");
			e.printStackTrace();
		}
	}

	/**
	 * Builds the reply for the fallback path. A request uses the source type as both input and
	 * output type; a response reads the payload as the target type and writes it in the source
	 * type. If errorTrans throws, the original payload becomes the reply.
	 */
	private static EAIMessage errorSyncSend(EAIMessage eaiMessage, boolean transClassify, String errCode,
			String errMsg, String sngSysItfTp, Object tmpMsg, String messageTypeSource, String messageTypeTarget,
			String stdMsgUsgCls, String ServiceType, String psvItfTp) {

		Object error = null;
		EAIMessage resultEAIMessage = null;
		try {
			if (transClassify) { // Control transformer request / response
				if (logger.isDebug()) {
					logger.debug("ExceptionHandler] handler no9. errCode=>" + errCode);
					logger.debug("ExceptionHandler] handler no9. errMsg=>" + errMsg);
					if (tmpMsg instanceof byte[]) {
						logger.debug("ExceptionHandler] handler no9. tmpMsg=>" + new String((byte[]) tmpMsg));
					} else if (tmpMsg instanceof String) {
						logger.debug("ExceptionHandler] handler no9. tmpMsg=>" + tmpMsg);
					}
					logger.debug("ExceptionHandler] handler no9. sngSysItfTp=>" + sngSysItfTp);
					logger.debug("ExceptionHandler] handler no9. messageTypeSource=>" + messageTypeSource);
				}

				if (logger.isError())
					logger.error("ExceptionHandler] handle request error");

				error = errorTrans(errCode, errMsg, sngSysItfTp, tmpMsg, messageTypeSource, messageTypeSource,
						eaiMessage.getCurrentSvcMsg().getCnvMsgID());
			} else {
				if (logger.isDebug()) {
					logger.debug("ExceptionHandler] handler no10. errCode=>" + errCode);
					logger.debug("ExceptionHandler] handler no10. errMsg=>" + errMsg);
					if (tmpMsg instanceof byte[]) {
						logger.debug("ExceptionHandler] handler no10. tmpMsg=>" + new String((byte[]) tmpMsg));
					} else if (tmpMsg instanceof String) {
						logger.debug("ExceptionHandler] handler no10. tmpMsg=>" + tmpMsg);
					}
					logger.debug("ExceptionHandler] handler no10. sngSysItfTp=>" + sngSysItfTp);
					logger.debug("ExceptionHandler] handler no10. messageTypeSource=>" + messageTypeSource);
					logger.debug("ExceptionHandler] handler no10. stdMsgUsgCls=>" + stdMsgUsgCls);
					logger.debug("ExceptionHandler] handler no10. messageTypeTarget=>" + messageTypeTarget);
				}

				if (logger.isError())
					logger.error("ExceptionHandler] handle response error");
				error = errorTrans(errCode, errMsg, sngSysItfTp, tmpMsg, messageTypeTarget, messageTypeSource,
						eaiMessage.getCurrentSvcMsg().getBsRspCnvMsgID());
			}
		} catch (Exception e) {
			if (logger.isError())
				logger.error("ExceptionHandler] handler request return");
			error = tmpMsg;
		}

		if (logger.isDebug()) {
			logger.debug("ExceptionHandler] handler no11. stdMsgUsgCls=>" + stdMsgUsgCls);
			logger.debug("ExceptionHandler] handler no11. standard=>"
					+ checkStandard(ServiceType, psvItfTp, messageTypeSource, messageTypeTarget, transClassify));
		}

		// "K".equals is null-safe, so a null usage code goes to the else branch. Under "K" the
		// error goes into the standard message, and the business message is set to a single null.
		if ("K".equals(stdMsgUsgCls)) {
			if ("EBC".equals(messageTypeSource)) {
				if (logger.isDebug())
					logger.debug("ExceptionHandler] handler byte[] IF_KBSTANDARD EBCDIC");
				try {
					// For an EBC source the standard error text is built and run through
					// CodeConversion.ascToSE. If that conversion throws, error keeps the value
					// from errorTrans.
					error = CodeConversion.ascToSE(MessageUtil.makeStandardErrMsgXml(errCode, errMsg));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// For other sources the standard error text replaces only byte[] or String values.
				// An FML32 buffer or null is left as is and is not stored in the standard message
				// below.
				if (error instanceof byte[]) {
					error = MessageUtil.makeStandardErrMsgXml(errCode, errMsg);
					if (logger.isDebug())
						logger.debug("ExceptionHandler] handler byte[] IF_KBSTANDARD : " + new String((byte[]) error));
				} else if (error instanceof String) {
					error = new String(MessageUtil.makeStandardErrMsgXml(errCode, errMsg));
					if (logger.isDebug())
						logger.debug("ExceptionHandler] handler String IF_KBSTANDARD : " + error);
				}
			}
			if (error instanceof byte[]) {
				STDMsg stdMsg = new STDMsg();
				stdMsg.setSTDMsgs(new String((byte[]) error));
				eaiMessage.getStdMsg().setSTDMsg(stdMsg);
			} else if (error instanceof String) {
				STDMsg stdMsg = new STDMsg();
				stdMsg.setSTDMsgs((String) error);
				eaiMessage.getStdMsg().setSTDMsg(stdMsg);
			}
			eaiMessage.getStdMsg().setSTDData(null);
			// the error is carried in the standard message, so the business data is emptied
			error = null;
		} else {
			// Outside "K", the XML wrapping follows the same checkStandard rule and call order as
			// the main path.
			if (checkStandard(ServiceType, psvItfTp, messageTypeSource, messageTypeTarget, transClassify)) {
				if (error instanceof byte[]) {
					// byte
					error = MessageUtil.replaceMsgXml((byte[]) error);
					error = MessageUtil.makeErrMsgXml((byte[]) error);
					if (logger.isDebug()) {
						logger.debug("ExceptionHandler] handler byte[] xml tag add " + new String((byte[]) error));
					}
				} else if (error instanceof String) {
					// String
					error = new String(MessageUtil.replaceMsgXml((String) error));
					error = new String(MessageUtil.makeErrMsgXml((String) error));
					if (logger.isDebug()) {
						logger.debug("ExceptionHandler] handler String xml tag add " + error);
					}
				}
			}
		}
		if (logger.isDebug()) {
			if (error instanceof byte[]) {
				logger.debug("ExceptionHandler] handler error byte=>" + new String((byte[]) error));
			} else if (error instanceof String) {
				logger.debug("ExceptionHandler] handler error String=>" + error);
			}
		}
		resultEAIMessage = eaiMessage;
		Object[] tmp = new Object[1];

		tmp[0] = error;

		resultEAIMessage.setBizMsg(tmp);
		return resultEAIMessage;

	}

	/**
	 * True only when the relevant message type is XML: for SYNC the source type, for ASYN and AKON
	 * the source type on requests and the target type on responses. Every other service type gives
	 * false, and psvItfTp is only logged. An ASYN response with source "ASC" and target "XML"
	 * gives true.
	 */
	private static boolean checkStandard(String ServiceType, String psvItfTp, String messageTypeSource,
			String messageTypeTarget, boolean transClassify) {

		if (logger.isDebug()) {
			logger.debug("ServiceType=>" + ServiceType);
			logger.debug("psvItfTp=>" + psvItfTp);
			logger.debug("messageTypeSource=>" + messageTypeSource);
			logger.debug("messageTypeTarget=>" + messageTypeTarget);
			logger.debug("transClassify=>" + transClassify);
		}
		// Exception Standard check rule
		if (ServiceType.equals("SYNC")) {
			if (messageTypeSource.equals("XML"))
				return true;
		} else if (ServiceType.equals("ASYN") || ServiceType.equals("AKON")) {
			if (ServiceType.equals("SYNC")) {
				if (messageTypeSource.equals("XML"))
					return true;
			} else {
				// asynchronous: requests follow the source type, responses the target type
				if (transClassify) {
					if (messageTypeSource.equals("XML"))
						return true;
				} else {
					if (messageTypeTarget.equals("XML"))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Writes an SMS record from the service code and error code, then logs at error level with no
	 * level check. A call with origin number 7, business class "B", code "E01" and message "fail"
	 * logs "[SMS] [EAI] [E:7] [B] E01:fail".
	 */
	private static void smsLogging(EAIMessage eaiMessage) {
		SMSLogUtil.loggingSMSWithCode(eaiMessage.getEAISvcCd(), eaiMessage.getRspErrCd());
		
		logger.error("[SMS] [EAI] [E:" + eaiMessage.getSvcOgNo() 
				+ "] [" + eaiMessage.getBwkCls() 
				+ "] " + eaiMessage.getRspErrCd()
				+ ":" + eaiMessage.getRspErrMsg());
	}

}
