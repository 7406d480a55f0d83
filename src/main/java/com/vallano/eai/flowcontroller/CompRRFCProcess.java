/*
 * Runs a composite transaction that calls a chain of service messages through IFRouter, picks each
 * later step through RuleManager, and transforms data when a step routes to an FC-type outbound.
 * It then calls any registered compensation services after an error reply. callService stores the
 * request and properties and runs flow, which must call init before the loop. State passes between
 * steps only through instance fields (request, response, transform inputs and output, compensation
 * list, flags), so one instance carries one request at a time. After the loop, either the outcome
 * is logged or registered compensations run in registration order; clientReturn logs elapsed time
 * and hands back resEaiMsg.
 */
package com.vallano.eai.flowcontroller;

import com.vallano.eai.common.bpa.RuleManager;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.routing.IFRouter;
import com.vallano.eai.common.routing.RoutingManager;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformManager;

import java.util.Properties;

/**
 * 1개이상의 서비스와/또는 FC 서비스를 호출하고 응답 받는 복합거래 .
 * 
 * 
 * 1. 클라이언트로부터 받은 메시지에 대한 서비스 메시지를 이용하여 IFRouter호출. 2. 응답으로 오류 여부 확인
 * 3. 다음 서비스를 위하여 RuleManager 호출 4. 다음 서비스메시지가 있는지 확인 5. 다음 서비스 메시지가 FC 타입인 경우
 * Transform 호출.
 * 
 * 오류 응답을 받으면 등록된 보상거래를 호출한다.
 * 
 */
public class CompRRFCProcess extends com.vallano.eai.common.routing.Process {
	/**
	 * Source layout names, paired by index with scrObjects; init fills slot 0 and
	 * transformCtrlTransformComp rebuilds both arrays to the transform's source layout count.
	 */
	public String[] layerNames;
	/**
	 * RuleManager's answer: above 0 jumps to that sequence, -1 falls back to the configured next
	 * sequence, anything else ends the chain.
	 */
	public int nextSvcSeq;
	public String tranName;
	public Object outObject;
	public Object[] scrObjects;
	public String comTranName;
	public String kesaCd;
	public int logPssSeq;
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	public Properties callProp;

	public EAIMessage reqEaiMsg;
	public EAIMessage resEaiMsg;
	public EAIMessage compEaiMsg;
	public EAIMessage compResEaiMsg;
	/**
	 * Snapshot of the first business object of the original request, taken in init and sent as the
	 * payload of every compensation message.
	 */
	public Object[] orgBizData;
	/**
	 * True from init until the first isFirstSvcMsg call; isFinalFCType also reads it.
	 */
	public boolean isFistSvcMsg;
	public boolean existNextSvcMsg;// 다음 서비스 메시지의 존재 여부
	public int svcMsgSize;// 서비스 메시지의 수
	public int callCount; // 보상거래 카운트.. 단순 카운트
	public int count; // 보상거래 .. loop용 카운트
	public String reqUUID;// 요청 UUID
	/**
	 * Sequence numbers of steps that carry a compensation code, allocated with one slot per
	 * service message on first registration; slots 0..callCount-1 are filled.
	 */
	public int[] compList;
	public String keyMgtMsgVl;// 서비스 메시지의 키값
	/**
	 * Set when an FC step has no next sequence, so its output becomes the final response instead
	 * of a new request.
	 */
	public boolean isFinalFC;
	public boolean isFC;
	private static final String OUTBOUND_FC_TYPE = "F";
	/**
	 * Makes isFinalFCType end the loop; set when no next step exists or the FC step is the last
	 * one.
	 */
	public boolean nonNextSvcMsg;
	/**
	 * Number of slots filled when the transform inputs are rebuilt.
	 */
	public int resultCount;
	static Logger esbLogger = Logger.getLogger(Logger.LOGGER_ELINKESBFW);
	/**
	 * Copied from the request; 1 or more turns on the start and end timing logs.
	 */
	private int svrLogLevel;
	/**
	 * Holds the receive time set by callService so clientReturn, on the same thread, can compute
	 * elapsed time.
	 */
	private static ThreadLocal local = new ThreadLocal();
	static final long serialVersionUID = 1L;
	
	@Override
	public EAIMessage clientReturn()
	{
		// Any failure while timing, including no stored start time, is swallowed so logging never
		// changes the returned response.
		if(svrLogLevel >= 1)
		{
			try {
				long msgSndTm = System.currentTimeMillis();
				Long threadData = (Long)local.get();
				long processTm = msgSndTm - threadData.longValue();
				if(!esbLogger.isInfo() )
					;
				else
				{
					esbLogger.info((new StringBuilder("CompRRFCProcess]  End... - \uacBD\uACFC\uC2DC\uAC04 : ")).append(processTm).append("(ms) - EAI Server Log Level is INFO").toString());
				}
			}catch(Exception e){}
		}
		return resEaiMsg;
	}
	
	@Override
	public void callService(EAIMessage reqEaiMsg, Properties callProp) 
	{
		// Both fields are overwritten on every call, so a second concurrent request on the same
		// instance would clobber the first.
		this.reqEaiMsg = reqEaiMsg;
		this.callProp= callProp;
		
		// A null request stops here and leaves resEaiMsg as it was.
		if(this.reqEaiMsg == null)
			return;
		
		svrLogLevel = this.reqEaiMsg.getSvrLogLvl();
		
		if(svrLogLevel >= 1)
		{
			try{
				long msgRcvTm = System.currentTimeMillis();
				local.set(new Long(msgRcvTm));
				
				if(esbLogger.isInfo() )
					esbLogger.info("CompRRFCProcess]  started... - EAI Server Log Level is INFO");
			}catch (Exception e) {
			}
		}
		
		// Exceptions thrown out of flow, such as the RuntimeException from init or getLayoutName,
		// are only logged; the caller reads whatever resEaiMsg holds.
		try {	
			flow();
		}
		catch (Exception e) 
		{
			printExceptionMessage(e);
		}
	}
	
	public void flow() throws Exception {
		
		// Warm-up calls return before init touches any state.
		if (!isRealCall()) {
			return;
		}
		
		init();

		// The first pass calls the first service directly; later passes ask RuleManager for the
		// next sequence and, for an FC-type step, build its request with a transform before
		// routing.
		while (existNextSvc()) {
			if (!isFirstSvcMsg()) {
				ruleManagerCtrlGetNextServiceSeq();
				if (isFCType()) {
					transformCtrlTransformComp();
				}
			}
			
			// isFinalFCType both decides whether to route and installs the next request payload,
			// so it must follow the transform and precede ifRouterProcess3.
			if (!isFinalFCType()) {
				/** 아웃바운드 호출 (타입에따라서) **/
				ifRouterProcess3();
				// Reads the response of the call just made, so it must run right after the router
				// call.
				setCompList();
			}
		}
		
		if (isNonError()) {
			setResponseMessage();
		} else if(isCompensation()){
			while (existNextCom()) {
				ifRouterProcess4();
				setCompensationResult();
			}
		} else {
			setErrorMessage();
		}
		// Called for its timing log; the returned message is not used here.
		clientReturn();
	}
	
	public void ifRouterProcess4() throws Exception {
		
		
		logger.debug("CompRRFCProcess] 보상거래를 호출합니다");
		
		// existNextCom has just set the request sequence to a registered step, so this reads that
		// step's compensation code.
		String compEaisvcCd = reqEaiMsg.getCurrentSvcMsg().getCpnsSvcPssCd();
																				
		// Reset so a failed build skips both the router call below and setCompensationResult.
		compResEaiMsg = null;
		if (compEaisvcCd != null) {
			try {
				// The compensation message reuses the original request's UUID, business data and
				// key value before MessageUtil merges it with the request.
				compEaiMsg = EAIMessageManager.getInstance().getEAIMessage(compEaisvcCd);
				compEaiMsg.setSvcOgNo(reqUUID);
				compEaiMsg.setBizMsg(orgBizData);
				compEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
				compEaiMsg = MessageUtil.makeCompEAIMessage(compEaiMsg, reqEaiMsg);
				compResEaiMsg = compEaiMsg;

				// Marks the call as compensation for the current sequence; nothing here removes
				// these properties from the shared callProp afterwards.
				callProp.setProperty("compensation_type", "compensation_service");
				callProp.setProperty("compensation_seq",new StringBuilder().append(reqEaiMsg.getSvcPssSeq()).toString());
			} catch (Exception e) {
				
				String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
				String rspErrorCode = "RECEAIFRR004";
				String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
				
				if (logger.isError()) {
					logger.error(new StringBuilder().append("CompRRFCProcess] ").append(rspErrorMsg).toString());
				}
				e.printStackTrace();

			}

		} else {
			
			String[] msgArgs = { reqEaiMsg.getEAISvcCd(), Integer.toString(reqEaiMsg.getSvcPssSeq()) };
			String rspErrorCode = "RECEAIFRR005";
			String rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);
			
			if (logger.isError()) {				
				logger.error(new StringBuilder().append("CompRRFCProcess] ").append(rspErrorMsg).toString());
			}
		}
		if (compResEaiMsg == null) {
			return;
		}
		try {
			// If routing throws, compResEaiMsg still holds the built message, so the error code is
			// recorded on it.
			compResEaiMsg = IFRouter.process(compEaiMsg, callProp);
		} catch (Exception e) {
			
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIFRR006";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			
			if (logger.isError()) {
				logger.error(new StringBuilder().append("CompRRFCProcess] ").append(rspErrorMsg).toString());
			}
			e.printStackTrace();
			compResEaiMsg.setRspErrCd(rspErrorCode);
			compResEaiMsg.setRspErrMsg(rspErrorMsg);
		}
		logger.debug("CompRRFCProcess] 보상거래를 호출을 마침니다.");
	}

	public void ruleManagerCtrlGetNextServiceSeq() throws Exception {
		logger.debug("CompRRFCProcess] 다음서비스메시지를 추출합니다.");

		// RuleManager sees only the first business object of the last response, placed into the
		// request.
		Object[] objs = { resEaiMsg.getBizMsg()[0] };

		reqEaiMsg.setBizMsg(objs);
		try {
			nextSvcSeq = RuleManager.getNextServieSeq(reqEaiMsg);
		} catch (Exception e) 
		{
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIFRR003";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			
			if (logger.isError()) {
				logger.error(new StringBuilder().append("CompRRFCProcess] ").append(rspErrorMsg).toString());
			}
			e.printStackTrace();
			// A rule failure is recorded on the response and ends the service loop.
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			this.existNextSvcMsg = false;
			return;
		}

		// Example: a rule result of 3 moves to sequence 3; -1 with a configured next of 4 moves to
		// 4, and -1 with a configured next of 0 ends; 0 or values below -1 end.
		if (nextSvcSeq > 0) {
			reqEaiMsg.setSvcPssSeq(nextSvcSeq);
			// The key value is reapplied because changing the sequence changes the current service
			// message.
			reqEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
			existNextSvcMsg = true;
		} else if (nextSvcSeq == -1) {
			if (reqEaiMsg.getCurrentSvcMsg().getNxtSvcPssSeq() > 0) {
				reqEaiMsg.setSvcPssSeq(reqEaiMsg.getCurrentSvcMsg().getNxtSvcPssSeq());
				reqEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
				existNextSvcMsg = true;
			} else {
				existNextSvcMsg = false;
			}
		} else {
			existNextSvcMsg = false;
		}

		logger.debug(new StringBuilder().append("CompRRFCProcess] 다음서비스메시지를 추출 했습니다. - ").append(existNextSvcMsg).toString());

	}

	public void transformCtrlTransformComp() throws Exception {
		logger.debug("CompRRFCProcess] FC 타입에 대한 다음메시지 변환을 수행합니다. ");

		try {

			// A next sequence of 0 means this FC step is the last, so the response conversion id
			// is used and its output later becomes the final response.
			if (reqEaiMsg.getCurrentSvcMsg().getNxtSvcPssSeq() == 0) // 마지막 서비스 메시지
			{
				logger.debug("CompRRFCProcess] 마지막 결과 메시지 변환을 위한 FC 입니다.");
				isFinalFC = true;
				nonNextSvcMsg = true;
				tranName = reqEaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID();
			} else {
				tranName = reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();
			}

			TransformManager manager = TransformManager.getManager();

			Transform transform = manager.getTransform(tranName);
			String sourceLayout = "";
			// Target layout of the response's conversion transform; it decides which source slot
			// receives the response data.
			String resTransform = getLayoutName(resEaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID());

			// This throw is caught below, which records RECEAIFRR008 with the service code
			// instead; execution still reaches the transform call.
			if (transform == null) {
				String[] msgArgs = { tranName };
				String rspErrorCode = "RECEAIFRR008";
				String rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);
				
				if (logger.isError()) {
					logger.error(new StringBuilder().append("CompRRFCProcess] ").append(rspErrorMsg).toString());
				}
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(rspErrorMsg);
				throw new RuntimeException(rspErrorCode);
			}

			// Slot 0's data and layout name are saved before both arrays are rebuilt. Example:
			// sources [REQ, RES], where REQ equals the saved name and RES equals resTransform,
			// give [request data, response data] with resultCount 2; slots fill in match order,
			// and unmatched sources leave trailing nulls.
			int sourceCount = transform.getSourceLayoutCount();
			Object obj = scrObjects[0];
			String reqlayoutName = layerNames[0];

			scrObjects = new Object[sourceCount];
			layerNames = new String[sourceCount];

			resultCount = 0;
			for (int i = 0; i < sourceCount; i++) {
				sourceLayout = transform.getSourceLayout(i).getName();
				if (sourceLayout.equals(reqlayoutName)) {
					scrObjects[resultCount] = obj;
					layerNames[resultCount] = reqlayoutName;
					resultCount++;
				}

				if (sourceLayout.equals(resTransform)) {
					scrObjects[resultCount] = resEaiMsg.getBizMsg()[0];
					layerNames[resultCount] = resTransform;
					resultCount++;
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
			
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIFRR008";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);

			if (logger.isError()) {
				logger.error(new StringBuilder().append("CompRRFCProcess] ").append(rspErrorMsg).toString());
			}

			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
		}

		try {
			// The result is kept in outObject, which isFinalFCType later places into the request
			// or response.
			outObject = com.vallano.eai.control.Transform.transformComp(kesaCd, true, tranName, scrObjects, layerNames);
		} catch (Exception e) {
			
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIFRR007";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
				
			if (logger.isError()) {								
				logger.error(new StringBuilder().append("CompRRFCProcess] ").append(rspErrorMsg).toString());
			}
			e.printStackTrace();
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
		}

		logger.debug("CompRRFCProcess] FC 타입에 대한 다음메시지 변환을  수행을  마침니다. ");
	}

	public void ifRouterProcess3() throws Exception {
		logger.debug(new StringBuilder().append("CompRRFCProcess] 아웃바운드를 호출합니다.  - ").append(reqEaiMsg.getCurrentSvcMsg().getOutbRtnNm()).toString());
		reqEaiMsg.setRspErrCd("ESBEAI111111");
		try {
			// On an exception resEaiMsg keeps its previous object (the request itself on the first
			// pass) and the error is recorded there.
			resEaiMsg = IFRouter.process(reqEaiMsg, this.callProp);
		} 
		catch (Exception e) 
		{
			
			String[] msgArgs = { reqEaiMsg.getEAISvcCd(), Integer.toString(reqEaiMsg.getSvcPssSeq()) };
			String rspErrorCode = "RECEAIFRR002";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			
			if (logger.isError()) {								
				logger.error(new StringBuilder().append("CompRRFCProcess] ").append(rspErrorMsg).toString());
			}
			e.printStackTrace();
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
		}
		logger.debug("CompRRFCProcess] 아웃바운드를 호출 수행을 마침니다..");

	}

	public boolean checkServiceMsgSize() {
		// True only when the last response has no error and the request holds more than one
		// service message.
		if (MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			if (reqEaiMsg.getSvcMsgs().size() > 1) {
				return true;
			}
		}
		return false;
	}

	public boolean isOutboundCall() {
		return true;
	}

	public void init() throws Exception {
		// The response starts as the request itself, so errors recorded before the first call mark
		// the request.
		resEaiMsg = reqEaiMsg;
		this.existNextSvcMsg = true;
		isFinalFC = false;
		isFC = false;
		nonNextSvcMsg = false;
		isFistSvcMsg = true;
		callCount = 0;
		count = 0;
		resultCount = 0;
		reqUUID = reqEaiMsg.getSvcOgNo();
		orgBizData = new Object[1];
		orgBizData[0] = reqEaiMsg.getBizMsg()[0];
		// Two input slots: slot 0 holds the request data under the first source layout of the
		// first service's conversion transform, slot 1 stays null.
		scrObjects = new Object[2];
		keyMgtMsgVl = reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();

		try {
			svcMsgSize = reqEaiMsg.getSvcMsgs().size();
		}
		catch (Exception e) 
		{
			logger.error("CompRRFCProcess] 요청 메시지에서 서비스메시지를 가져올 수 없습니다.");
			
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIFRR001";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
				
			if (logger.isError()) {									
				logger.error(new StringBuilder().append("CompRRFCProcess] ").append(rspErrorMsg).toString());
			}
			e.printStackTrace();
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			// A request without a service list aborts the flow; callService only logs the
			// exception.
			throw new RuntimeException(rspErrorCode);
		}
		try 
		{
			TransformManager manager = TransformManager.getManager();
			Transform transform = manager.getTransform(reqEaiMsg.getCurrentSvcMsg().getCnvMsgID());
			layerNames = new String[2];
			layerNames[0] = transform.getSourceLayout(0).getName();
			scrObjects[0] = reqEaiMsg.getBizMsg()[0];

		} 
		catch (Exception e) 
		{
			
			String[] msgArgs = { reqEaiMsg.getEAISvcCd() };
			String rspErrorCode = "RECEAIFRR008";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
				
			if (logger.isError()) {								
				logger.error(new StringBuilder().append("CompRRFCProcess] ").append(rspErrorMsg).toString());
			}
			e.printStackTrace();
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
		}

	}

	public void printExceptionMessage(Exception e) {
		if (logger.isError()) {
			logger.error(new StringBuilder().append("CompRRFCProcess] ExceptionPath : ").append(e.getMessage()).toString());		
		}
		e.printStackTrace();
	}

	public boolean isSourceAsync() {
		String asycTrx = reqEaiMsg.getSvcTsmtUsgTp();
		// True only for the exact value "ASYN".
		if ("ASYN".equals(asycTrx)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isRealCall() {
		
		// Only mode "warmup" skips the flow; null properties or any other mode count as a real
		// call.
		if(callProp != null)
		{
			String mode = callProp.getProperty("mode");
			
			if (mode != null && "warmup".equals(mode) ) {
				logger.debug("CompRRFCProcess] Warming Up Called");
				return false;
			}
		}
		else
		{
			return true;
		}
		
		return true;
	}

	public boolean isCompensation() {
		logger.debug("CompRRFCProcess] 보상거래 유무를 확인합니다");
		if (compList != null) {
			logger.debug("CompRRFCProcess] 보상거래가 등록되어 있습니다.");
			return true;
		} else {
			return false;
		}
	}

	public boolean existNextCom() {

		logger.debug("CompRRFCProcess] 실행할 보상거래가 있는지  확인합니다.");
		// Example: compList [2,5,0] with callCount 2 returns sequence 2, then 5, then false once
		// count reaches callCount; a zero entry also stops the walk.
		if (callCount > 0) {
			if (callCount == count) {
				return false;
			}

			if (compList[count] > 0) {
				logger.debug(new StringBuilder().append("CompRRFCProcess] 실행할 보상거래가 있습니다. [ ").append(count).append(" ] -  ").append(compList[count]).toString());
				reqEaiMsg.setSvcPssSeq(compList[count]);
				count++;
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}

	}

	/* 응답시 오류가 발생하지 않았으면 true */
	public boolean isNonError() {
		if (!MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			return false;
		}
		return true;
	}

	public boolean isFirstSvcMsg() {

		// An empty service list is only logged; processing continues.
		if (svcMsgSize <= 0) {

			logger.error(new StringBuilder().append("CompRRFCProcess] 해당 복합거래에 대한 ServiceMessage가 없습니다.- ").append(reqEaiMsg.getEAISvcCd()).toString());
		}
		// Returns true exactly once after each init.
		if (isFistSvcMsg) {
			isFistSvcMsg = false;
			logger.debug("CompRRFCProcess] 첫번째 서비스 메시지 입니다.");
			return true;
		}
		logger.debug("CompRRFCProcess] 첫번째 이후 서비스 메시지 입니다.");
		return false;
	}

	public boolean existNextSvc() {
		return existNextSvcMsg;
	}

	public void setErrorMessage() throws Exception {
		// Only logs the first business object; the response itself is left unchanged.
		logger.debug(new StringBuilder().append("CompRRFCProcess ] 오류 응답 메시지를  수신했습니다. ").append(resEaiMsg.getBizMsg()[0].toString()).toString());
	}

	public void setResponseMessage() throws Exception {
		logger.debug(new StringBuilder().append("CompRRFCProcess ] 정상 응답 메시지를  수신했습니다. ").append(resEaiMsg.getBizMsg()[0].toString()).toString());
	}

	public void setCompensationResult() throws Exception {
		if (compResEaiMsg == null) {
			return;
		}
		// A failed compensation is logged and does not stop the remaining compensations.
		if (!MessageUtil.checkRspErrCd(compResEaiMsg.getRspErrCd())) {
			logger.error(new StringBuilder().append("CompRRFCProcess ] 보상거래 처리시  오류가 발생했습니다  -  ").append(compResEaiMsg.getRspErrCd()).append(" - ").append(compResEaiMsg.getRspErrMsg()).toString());
		} else {
			logger.info(new StringBuilder().append("CompRRFCProcess ] 보상거래 처리가 정상적으로 처리되었습니다. -  [   ").append(compEaiMsg.getEAISvcCd()).append(" ] ").toString());
		}

	}

	public boolean isFCType() {

		// A step counts as FC only when its outbound routing layer code is "F" and the outbound
		// name equals the request's flow-control name; "F" with another name records RECEAIFRR009
		// and returns false.
		if (this.existNextSvcMsg) {
			logger.debug("CompRRFCProcess ] 다음 서비스 메시지가 FC타입인지 확인합니다.");
			String outName = reqEaiMsg.getCurrentSvcMsg().getOutbRtnNm();
			RoutingManager rm = RoutingManager.getInstance();
			String layerDstcd = rm.getRoutingVO(outName).getLayerDstcd();

			if (OUTBOUND_FC_TYPE.equals(layerDstcd)) {
				if (outName.equals(reqEaiMsg.getFlwCntlRtnNm())) {
					logger.debug("CompRRFCProcess ] 다음 서비스 메시지가 FC타입입니다..");
					isFC = true;
					return true;

				} else {							
					String[] msgArgs = { reqEaiMsg.getEAISvcCd(), Integer.toString(reqEaiMsg.getSvcPssSeq()) };
					String rspErrorCode = "RECEAIFRR009";
					String rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);

					if (logger.isError()) {
						logger.error(new StringBuilder().append("CompRRFCProcess] ").append(rspErrorMsg).toString());
					}
					
					resEaiMsg.setRspErrCd(rspErrorCode);
					resEaiMsg.setRspErrMsg(rspErrorMsg);
					logger.error("CompRRFCProcess ] FC 설정이 잘못 되었습니다.");
					return false;
				}

			} else {
				logger.debug("CompRRFCProcess ] 다음 서비스 메시지가 FC타입이 아닙니다.");
				return false;
			}
		} else {
			// No next step: this flag makes isFinalFCType end the loop.
			this.nonNextSvcMsg = true;
			return false;
		}

	}

	private String getLayoutName(String transformName) throws Exception {
		TransformManager manager = TransformManager.getManager();
		Transform transform = manager.getTransform(transformName);
		String layoutName = "";

		// Records the error on the response before throwing, so the caller's catch sees the
		// failure.
		if (transform == null) {
			String[] msgArgs = { transformName };
			String rspErrorCode = "RECEAIFRR008";
			String rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);
			
			if (logger.isError()) {
				logger.error(new StringBuilder().append("CompRRFCProcess] ").append(rspErrorMsg).toString());
			}
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
			throw new RuntimeException(rspErrorCode);
		}
		layoutName = transform.getTargetLayout().getName();

		return layoutName;
	}

	public boolean isFinalFCType() {

		// Traces: no next step ends the loop, first installing the FC output as the response body
		// if the last step was FC; a failed FC transform ends the loop; a successful one makes its
		// output the request body and advances to the FC step's next sequence.
		if (nonNextSvcMsg) {
			if (isFinalFC) {
				Object[] obj = { outObject };

				resEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
				resEaiMsg.setBizMsg(obj);

			}
			this.existNextSvcMsg = false;
			return true;
		} else if (isFC) {

			if (!MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
				logger.debug("compRRFCProcess ] 다음 요청메시지 변환 중 오류가 발생했습니다. ");
				this.existNextSvcMsg = false;
				return true;
			} else {

				logger.debug("compRRFCProcess ] 다음 요청메시지 변환이 정상 적으로 수행 되었습니다.");
				Object[] obj = { outObject };
				reqEaiMsg.setBizMsg(obj);
				reqEaiMsg.setSvcPssSeq(reqEaiMsg.getCurrentSvcMsg().getNxtSvcPssSeq());
				reqEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
				logger.debug(new StringBuilder().append("CompRRFCProcess] 다음 서비스 메시지 처리 순서는 [  ").append(reqEaiMsg.getSvcPssSeq()).append(" ] 입니다.").toString());
				this.isFC = false;
				return false;

			}
		} else {
			// For a non-FC step, the previous response's business data becomes the next request's
			// payload; on the first pass the response is still the request.
			if(!this.isFistSvcMsg) reqEaiMsg.setBizMsg(resEaiMsg.getBizMsg());
			return false;
		}
	}

	public void setCompList() throws Exception {
		
		logger.debug("CompRRFCProcess] 오류응답 여부를 확인합니다. ");
		// An error stops the loop; the failing step is registered for compensation only when the
		// response header's mesgDmanDvcd is "R" and the step has a compensation code.
		if (!MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
			this.existNextSvcMsg = false;
			logger.debug("CompRRFCProcess] 오류 응답을 수신했습니다 ");
			String mesgDmanDvcd = resEaiMsg.getStdMsg().getSTDHeader().getMesgDmanDvcd();
			if (!MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd()) && "R".equals(mesgDmanDvcd)) {
				if ((reqEaiMsg.getCurrentSvcMsg().getCpnsSvcPssCd() != null && reqEaiMsg.getCurrentSvcMsg().getCpnsSvcPssCd().length() > 0)) {
					if (compList == null) {
						compList = new int[svcMsgSize];
					}
					compList[callCount] = reqEaiMsg.getCurrentSvcMsg().getSvcPssSeq();
					logger.debug(new StringBuilder().append("CompRRFCProcess] 보상거래를 등록 합니다. -  ").append(compList[callCount]).toString());
					callCount++;
				}
			}
		} else {

			// Successful steps with a compensation code are registered so a later failure can undo
			// them. Example: step 1 succeeds and step 2 fails with "R", both having codes, give
			// compList [1,2] with callCount 2.
			if ((reqEaiMsg.getCurrentSvcMsg().getCpnsSvcPssCd() != null && reqEaiMsg.getCurrentSvcMsg().getCpnsSvcPssCd().length() > 0)) {
				if (compList == null) {
					compList = new int[svcMsgSize];
				}
				compList[callCount] = reqEaiMsg.getCurrentSvcMsg().getSvcPssSeq();
				logger.debug(new StringBuilder().append("CompRRFCProcess] 보상거래를 등록 합니다. -  ").append(compList[callCount]).toString());
				callCount++;
			}

		}
	}

}
