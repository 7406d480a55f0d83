/*
 * Fans one request out to several outbound services in parallel, then either builds a single
 * result message, runs compensation calls, or returns the error response. callService stores the
 * request and properties, then calls flow. flow runs init to prepare the layouts and result-source
 * arrays, submits one task per service message from index 1 upward, and reads the futures in
 * submission order. Each response can register a compensation entry or add its payload as a result
 * source. clientReturn logs elapsed time and yields resEaiMsg. The single-step methods share the
 * same fields and walk services one at a time using callCount, existNextSvcMsg and isFC.
 */
package com.vallano.eai.flowcontroller;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.routing.IFRouter;
import com.vallano.eai.common.routing.RoutingManager;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.ObjectUtil;
import com.vallano.eai.control.Transform;
import com.vallano.eai.transformer.transform.TransformManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * RECEIVE-MRFC AYNC 모듈
 */
public class CompMRFCProcess extends com.vallano.eai.common.routing.Process {
	
	public Object reqOutMsg; // 다음 요청 메시지 변환 결과
	public int nextSvcSeq;
	
	public EAIMessage reqEaiMsg; // 요청 내부 전문
	public EAIMessage resEaiMsg; // 응답 내부 전문
	public EAIMessage compEaiMsg; // 보상거래 요청 내부 전문
	public EAIMessage compResEaiMsg; // 보상거래 응답 내부 전문

	/**
	 * Service sequence numbers whose compensation should run, filled from slot 0 up to compListIdx
	 * and sized to svcMsgSize; it is created only just before its first entry is stored, so null
	 * means nothing is registered.
	 */
	public int[] compList;
	/**
	 * Key value taken from the request's current service message in init and stamped onto every
	 * service and compensation message built afterwards.
	 */
	public String keyMgtMsgVl;

	/**
	 * Set by isFCType when the current service is the flow-control outbound, and cleared by
	 * isCallOutBound once the converted next request is installed.
	 */
	public boolean isFC;
	public int svcMsgSize; // 서비스 메시지 개수
	public int callCount; // 서비스 메시지 호출 순번
	public int count; // 보상거래 목록 처리 순번

	public String tranName;	// 정상응답 변환을 위한 변환 이름
	public String comTranName;
	/**
	 * Number of filled slots in compList, which is also the index where the next registered
	 * sequence is stored.
	 */
	public int compListIdx;
	public String reqUUID;   // 요청전문의 전체 서비스 Thread ID
	/**
	 * Passed as the first argument to every Transform.transformComp call.
	 */
	public String kesaCd;

	public int logPssSeq;
	public boolean existNextSvcMsg;	// 다음 호출 요청 메시지 존재 여부
	
	/**
	 * Two slots: [0] is the first source layout of the request's conversion, set in init; [1] is
	 * the response layout, set by transformCtrlTransformComp1.
	 */
	public String[] reqLayoutNames;
	/**
	 * Payloads matching reqLayoutNames slot for slot: [0] is the original request payload, and [1]
	 * is the response payload for the next-request conversion.
	 */
	public Object[] reqScrObjects;
	/**
	 * Result-transform inputs, sized to the result transform's source layout count and filled in
	 * order up to resultCount; slots never filled stay null.
	 */
	public Object[] transSourceMsg;
	public String[] transLayoutNames;
	/**
	 * Output of the result transform; setResponseMessage installs it as the response payload.
	 */
	public Object outObject;
	/**
	 * Routing layer code that marks the outbound which produces the final result.
	 */
	private static final String OUTBOUND_FC_TYPE = "F";	// 아웃바운드 구분 - FC

	static Logger logger = Logger.getLogger(com.vallano.eai.common.util.Logger.LOGGER_DEFAULT);
	
	/**
	 * Source layout names of the result transform, stored as both key and value, used only to test
	 * whether a response layout is a result input.
	 */
	public HashMap resultScrLayouts;

	public int sourceCount;
	public int resultCount;	
	/**
	 * One Properties object shared by all parallel tasks; ifRouterProcess4 adds compensation
	 * entries to it, and those entries stay set for later calls.
	 */
	public Properties callProp;

	static Logger esbLogger = Logger.getLogger(com.vallano.eai.common.util.Logger.LOGGER_ELINKESBFW);
	private int svrLogLevel;
	/**
	 * Static but per-thread: callService stores the start time and clientReturn reads it on the
	 * same thread to compute the elapsed time.
	 */
	private static ThreadLocal local = new ThreadLocal();

	static final long serialVersionUID = 1L;
    
	/**
	 * 서비스호출 메시지를 이용하여 서비스를 호출한다.
	 * @param eaiMsg 호출할 내부메시지
	 * @param properties 호출 속성
	 */
	@Override
	public void callService(EAIMessage eaiMsg, Properties properties) {
		
		// The request and properties are stored before the null check, so a null request still
		// overwrites the previous values in these fields.
		this.reqEaiMsg = eaiMsg;	
		this.callProp = properties;
		if( this.reqEaiMsg == null ){
			return;
		}		
		
		// The start time is recorded only when the server log level is 1 or higher; clientReturn
		// applies the same test before reading it back.
		this.svrLogLevel = this.reqEaiMsg.getSvrLogLvl();
		if( svrLogLevel >= 1){ 
			try {
				long msgRcvTm = System.currentTimeMillis();
				local.set(new Long(msgRcvTm));
				if( esbLogger.isInfo() )
					esbLogger.info("CompMRFCProcess]  started... - EAI Server Log Level is INFO"); 							
			} catch (Exception e) {
				//Server Log는 에러 체크 하지 않는다.
			}
		}		
		
		// Any exception from flow, including a failed future or an error code rethrown from init
		// or the result transform, is only logged here, and in that case clientReturn is not
		// reached.
		try {
			flow();
		} catch (Exception e) {
			printExceptionMessage(e);
		}
	}
	
	/**
	 * 서비스 메시지별 아웃바운드를 병렬 호출하고 응답을 모아 결과 변환 또는 보상거래를 수행한다.
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void flow() throws Exception {		 	
		
		// In warm-up mode flow returns before init, so no counters are reset and no outbound is
		// called.
		if (!isRealCall()) {
			return;
		}
				
		init();		

		EAIMessage reqMsg;
		// At most nine outbound calls run at once; any further tasks wait in the pool queue.
		ExecutorService pool = Executors.newFixedThreadPool(9);
        final List<Future<EAIMessage>> futureList = new ArrayList<Future<EAIMessage>>();

		// Index 0 is never called. With four service messages, indices 1, 2 and 3 are submitted,
		// which gives three futures.
		for ( int i = 1; i < svcMsgSize; i++) 
		{
			// reqEaiMsg is changed on every pass, so each task gets a deep copy taken after the
			// sequence and key are set. Otherwise a queued task could see a later index.
			reqEaiMsg.setSvcPssSeq(i);
			reqEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
			reqMsg = (EAIMessage)ObjectUtil.deepCopy(reqEaiMsg);	

			final  int threadIndex = i;
			final  EAIMessage reqEAIMsg = reqMsg;
			
			Callable<EAIMessage> callable = new Callable<EAIMessage>(){
					
				@Override
				public EAIMessage call() throws Exception {
					logger.debug("CompMRFCProcess] 아웃바운드를 호출합니다. ["+threadIndex+"] ["+reqEAIMsg.getCurrentSvcMsg().getOutbRtnNm()+"]");
					EAIMessage eaiMsg = null;
					// Each copy is marked "S" before routing. A copy returned after a routing
					// failure keeps this mark unless the router changed it.
					reqEAIMsg.getStdMsg().getSTDHeader().setMesgDmanDvcd("S");
					
					try {
						eaiMsg = IFRouter.process(reqEAIMsg, callProp);
 					         
					} catch (Exception e) {
						String ecode = "RECEAIFMR002";
						String emsg = ExceptionUtil.make(e, ecode, new String[]{reqEAIMsg.getEAISvcCd(), reqEAIMsg.getCurrentSvcMsg().getSvcPssSeq()+""});
						if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
					
						// 호출 실패 시 요청 메시지에 오류를 설정하여 응답으로 사용한다.
						if (eaiMsg == null) eaiMsg = reqEAIMsg;
						eaiMsg.setRspErrCd(ecode);
						eaiMsg.setRspErrMsg(emsg);								
					}

					logger.debug("CompMRFCProcess] 아웃바운드 호출 수행을 마칩니다. ["+threadIndex+"]");
		         
					return eaiMsg;
				}

			};
			
			// Futures are kept in submission order, so the collection loop below sees the
			// responses in service order, whatever order they complete in.
			futureList.add(pool.submit(callable));
		       
			callCount++;
		}
		// shutdown lets the queued tasks finish but accepts no new ones; the pool threads end once
		// the tasks are done.
		pool.shutdown();
		
		new ArrayList<String>();
		
		
		EAIMessage firstError = null;
		for(int i=0; i < futureList.size(); i++)
		{
			 Future<EAIMessage> future = futureList.get(i);
			 // get blocks until that task finishes. A task that throws outside its own try makes
			 // get throw, and that exception leaves flow.
			 EAIMessage responseMsg = future.get();
			 // resEaiMsg holds the response being read. After the loop it is set to the first
			 // error response, if any, so isBsResponse() sees an error from any call.
			 this.resEaiMsg = responseMsg;
			 
			 logger.debug("CompMRFCProcess] 응답메시지를 응답 메시지 리스트에 설정합니다.  -  [ "+i+" ] 번째 호출입니다.");
			 try{ 
				 
				 // checkRspErrCd returning false marks an error response here. Such a response is
				 // registered for compensation only when its header says "R" and its service
				 // message has a compensation code.
				 if( !MessageUtil.checkRspErrCd(responseMsg.getRspErrCd()) )			
				{
					logger.debug("CompMRFCProcess] 오류응답 메시지를  수신했습니다. ");
					
					String mesgDmanDvcd = responseMsg.getStdMsg().getSTDHeader().getMesgDmanDvcd();
					if( !MessageUtil.checkRspErrCd(responseMsg.getRspErrCd()) && "R".equals(mesgDmanDvcd) && responseMsg.getCurrentSvcMsg().getCpnsSvcPssCd() != null && responseMsg.getCurrentSvcMsg().getCpnsSvcPssCd().length() > 0)
					{
						if(compList == null) 
						{
							logger.debug("CompMRFCProcess ] 보상거래를 위한 목록을 생성합니다.");
							compList = new int[svcMsgSize];
						}					
						compList[compListIdx] = responseMsg.getCurrentSvcMsg().getSvcPssSeq();
						logger.debug("CompMRFCProcess ] 보상거래를 위한 목록에 등록 합니다.-  "+responseMsg.getCurrentSvcMsg().getSvcPssSeq());
						compListIdx++;			
					}
				}
				else
				{
					// A successful service that has a compensation code is registered, so a
					// failure in any other call can trigger its compensation later.
					if( responseMsg.getCurrentSvcMsg().getCpnsSvcPssCd() != null && responseMsg.getCurrentSvcMsg().getCpnsSvcPssCd().length() > 0)
					{

						if(compList == null) 
						{
							logger.debug("CompMRFCProcess] 보상거래를 위한 목록을 생성합니다.");
							compList = new int[svcMsgSize];
						}					
						compList[compListIdx] = responseMsg.getCurrentSvcMsg().getSvcPssSeq();
						logger.debug("CompMRFCProcess] 보상거래를 위한 목록에 등록 합니다.-  "+responseMsg.getCurrentSvcMsg().getSvcPssSeq());
						compListIdx++;

					}			 

					// The layout is the target layout when BsRspCnvEn is "1", otherwise the first
					// source layout. Only layouts that appear among the result transform's sources
					// are added to the result inputs.
					String layoutName = getLayoutName(responseMsg.getCurrentSvcMsg().getBsRspCnvMsgID(), responseMsg.getCurrentSvcMsg().getBsRspCnvEn());	
					// 모든 응답 중 결과로 변환해야하는 메시지가 있는지 확인 한다.
					if( this.resultScrLayouts.get(layoutName) != null )
					{
						if ( this.logger.isDebug() ) 
							logger.debug("CompMRFCProcess] 응답메시지 설정 - "+layoutName+", resultCount ="+this.resultCount);
						// More matching responses than source slots makes this store throw. The
						// catch below then marks the response with RECEAIFMR003, and it becomes an
						// error.
						this.transSourceMsg[this.resultCount] = responseMsg.getBizMsg()[0];
						this.transLayoutNames[this.resultCount] = layoutName;
						this.resultCount++;
					}				
					 
				}

			 }catch(Exception e) {
					// resEaiMsg is the response being read at this point, so any failure here,
					// including the RECEAIFMR008 from getLayoutName, is replaced by RECEAIFMR003
					// on that response.
					String ecode = "RECEAIFMR003";
					String emsg = ExceptionUtil.make(e, ecode, new String[]{resEaiMsg.getEAISvcCd()});
					e.printStackTrace();
					if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
					
					resEaiMsg.setRspErrCd(ecode);
					resEaiMsg.setRspErrMsg(emsg);
			
			 }
			 // Only the first error in service order is kept; later errors do not replace it.
			 if( firstError == null && !MessageUtil.checkRspErrCd(responseMsg.getRspErrCd()) )
				 firstError = responseMsg;

		}		

		// The first error response, if any, becomes resEaiMsg so that an error in any call decides the branch.
		if( firstError != null ) this.resEaiMsg = firstError;

		// The normal result is produced only when every response has a success code. Otherwise
		// registered compensations run, and if none exist the error response is returned as is.
		if( isBsResponse() ){
			transformCtrlTransformComp(); 			// 결과메시지를 변환한다.	
			setResponseMessage();
		}else if( isCompensation() ) { //보상거래 처리 필요한 경우 

			// Compensations run in the order they were registered, which follows service order.
			// Their outcomes are only logged, so the returned message stays the error response.
			while( existNextCom() )
			{ //보상거래 서비스 존재 하는 경우 
				ifRouterProcess4();						//해당 아웃바운드 모듈을 호출한다.			
				if( compResEaiMsg != null ) setCompensationResult();
			}

		}else { //오류발생 처리 필요.			

			setErrorMessage();
		}
 
		// Logs the elapsed time; the message to return is whatever resEaiMsg holds after the
		// chosen branch.
		clientReturn();
	}
	
	
	/**
	 * 아웃바운드 모듈의 보상거래서비스를 호출
	 * 
	 */
	public void ifRouterProcess4() throws Exception {
		
		// The compensation service code comes from the current service message, which existNextCom
		// has just moved to the registered sequence.
		logger.debug("CompMRFCProcess] 보상거래를 호출합니다");
		String compEaisvcCd = this.reqEaiMsg.getCurrentSvcMsg().getCpnsSvcPssCd();
		Object[] compObj = new Object[1];
		// Both are cleared first, so flow's null check on compResEaiMsg skips the result logging
		// whenever no call could be built.
		compEaiMsg = null;
		compResEaiMsg = null;
		if( compEaisvcCd != null ){
			try {
				compEaiMsg = EAIMessageManager.getInstance().getEAIMessage(compEaisvcCd);
				compEaiMsg.setSvcOgNo(reqUUID);
				compEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
				// The compensation carries the original request payload captured in init, not the
				// payload of the failed response.
				compObj[0] = reqScrObjects[0];		                
				compEaiMsg.setBizMsg(compObj);
				
				compEaiMsg = com.vallano.eai.common.util.MessageUtil.makeCompEAIMessage(
						compEaiMsg, reqEaiMsg);	
				// The prepared request is kept as the response in advance, so if routing throws,
				// the error codes land on it and are still logged.
				compResEaiMsg = compEaiMsg;
				callProp.setProperty("compensation_type", "compensation_service");
				callProp.setProperty("compensation_seq", this.reqEaiMsg.getSvcPssSeq()+"");
						
			} catch (Exception e) {
				compEaiMsg = null;
				String ecode = "RECEAIFMR005";
				String emsg = ExceptionUtil.make(e, ecode, new String[]{this.reqEaiMsg.getEAISvcCd()});
				if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);

				e.printStackTrace();				
			} 
		}else{
			String ecode = "RECEAIFMR006";
			String emsg = ExceptionUtil.make(ecode, new String[]{this.reqEaiMsg.getEAISvcCd(), this.reqEaiMsg.getSvcPssSeq()+""});
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);

		}
		
		// No code or a failed build means no call. The error has already been logged, and
		// existNextCom will move on to the next entry.
		if( compEaiMsg == null ) return;
		try {
			compResEaiMsg = IFRouter.process(compEaiMsg, callProp);

		} catch (Exception e) {
			String ecode = "RECEAIFMR007";
			String emsg = ExceptionUtil.make(e, ecode, new String[]{this.reqEaiMsg.getEAISvcCd()});
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);

			e.printStackTrace();
			compResEaiMsg.setRspErrCd(ecode);
			compResEaiMsg.setRspErrMsg(emsg);
		}
		
		logger.debug("CompMRFCProcess] 보상거래를 호출을 마칩니다.");
	}
	
	/**
	 * Builds the final payload from every collected result source. A failure sets RECEAIFMR004 on
	 * resEaiMsg and rethrows, so setResponseMessage and clientReturn are skipped.
	 */
	public void transformCtrlTransformComp () throws Exception 
	{
		try {
			// The result transform is always the one named on the last service message, the same
			// one init checked for the "F" routing layer.
			tranName = reqEaiMsg.getSvcMsg(svcMsgSize - 1).getBsRspCnvMsgID();
			
			//  기본변환된 메시지를 결과 메시지로 변환한다.
			logger.debug("CompMRFCProcess] 정상응답 변환을 위한 변환 이름  -  " + tranName);
			outObject = Transform.transformComp(kesaCd, true, tranName, transSourceMsg, transLayoutNames);
		} catch (Exception e) {
			String ecode = "RECEAIFMR004";
			String emsg = ExceptionUtil.make(e, ecode, new String[]{reqEaiMsg.getEAISvcCd()});
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);

			resEaiMsg.setRspErrCd(ecode);
			resEaiMsg.setRspErrMsg(emsg);
			throw new Exception(ecode);
		}
	
	}	
		
		
	/**
	 * Single synchronous call that sends reqEaiMsg itself, not a copy. On failure the error codes
	 * go onto whatever resEaiMsg held before, because the assignment did not happen.
	 */
	public void ifRouterProcess() throws Exception {

		logger.debug("CompMRFCProcess] 아웃바운드를 호출합니다. "+" - "+reqEaiMsg.getCurrentSvcMsg().getOutbRtnNm());
		
		try {
			resEaiMsg = IFRouter.process(reqEaiMsg, callProp);

		} catch (Exception e) {
			String ecode = "RECEAIFMR002";
			String emsg = ExceptionUtil.make(e, ecode, new String[]{reqEaiMsg.getEAISvcCd(), reqEaiMsg.getCurrentSvcMsg().getSvcPssSeq()+""});
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
		
			resEaiMsg.setRspErrCd(ecode);
			resEaiMsg.setRspErrMsg(emsg);			
		}
		logger.debug("CompMRFCProcess] 아웃바운드를 호출 수행을 마칩니다..");		
	}
	
	/**
	 * Builds the next request for a flow-control step by transforming the original request payload
	 * together with the current response payload, then advances callCount.
	 */
	public void transformCtrlTransformComp1() throws Exception 
	{
		logger.debug("CompMRFCProcess] FC 타입에 대한 다음메시지 변환을 수행합니다. ");
		tranName = reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();

		reqScrObjects[1] = resEaiMsg.getBizMsg()[0];
		// The response code is overwritten before the transform runs. It is replaced only if one
		// of the two steps below fails, with RECEAIFMR009 or RECEAIFMR011.
		resEaiMsg.setRspErrCd("ESBEAI111111");	// 임의로 오류코드 설정

		try {
			reqLayoutNames[1] = getLayoutName(resEaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID(), resEaiMsg.getCurrentSvcMsg().getBsRspCnvEn());
			if ( logger.isDebug() )  
			{
				logger.debug("CompMRFCProcess] this.resEaiMsg.getCurrentSvcMsg().getSvcPssSeq() = "+this.resEaiMsg.getSvcPssSeq()); 
				logger.debug("CompMRFCProcess] reqLayoutNames[0] = "+reqLayoutNames[0]); 
				logger.debug("CompMRFCProcess] reqLayoutNames[1] = "+reqLayoutNames[1]); 
			}				
		} catch (Exception e) {
			String ecode = "RECEAIFMR009";
			String emsg = ExceptionUtil.make(e, ecode, new String[]{reqEaiMsg.getEAISvcCd()});
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);		
			
			e.printStackTrace();
			resEaiMsg.setRspErrCd(ecode);
			resEaiMsg.setRspErrMsg(emsg);			
		}
		
		try {
			reqOutMsg = Transform.transformComp(kesaCd, true, tranName, reqScrObjects, reqLayoutNames);
		} catch (Exception e) {
			String ecode = "RECEAIFMR011";
			String emsg = ExceptionUtil.make(e, ecode, new String[]{reqEaiMsg.getEAISvcCd()});
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
			
			e.printStackTrace();
			resEaiMsg.setRspErrCd(ecode);
			resEaiMsg.setRspErrMsg(emsg);
		}	

		callCount++;
	}


	/**
	 * Same single call as ifRouterProcess: it routes reqEaiMsg directly and stores the reply in
	 * resEaiMsg.
	 */
	public void ifRouterProcess1() throws Exception {
		
		logger.debug("CompMRFCProcess] 아웃바운드를 호출합니다. "+" - "+reqEaiMsg.getCurrentSvcMsg().getOutbRtnNm());		
		
		try {
			resEaiMsg = IFRouter.process(reqEaiMsg, callProp );

		} catch (Exception e) {
			String ecode = "RECEAIFMR002";
			String emsg = ExceptionUtil.make(e, ecode, new String[]{reqEaiMsg.getEAISvcCd(), reqEaiMsg.getCurrentSvcMsg().getSvcPssSeq()+""});
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
		
			resEaiMsg.setRspErrCd(ecode);
			resEaiMsg.setRspErrMsg(emsg);
		}
		
		logger.debug("CompMRFCProcess] 아웃바운드를 호출 수행을 마칩니다..");		
	}

	/**
	 * Marks the shared request "S", then routes a deep copy, so nothing the router does to the
	 * message reaches reqEaiMsg.
	 */
	public void ifRouterProcess11() throws Exception {
		
		logger.debug("CompMRFCProcess] 아웃바운드를 호출합니다. "+" - "+reqEaiMsg.getCurrentSvcMsg().getOutbRtnNm());
		
		reqEaiMsg.getStdMsg().getSTDHeader().setMesgDmanDvcd("S");

		try {
			EAIMessage reqMsg = (EAIMessage)ObjectUtil.deepCopy(reqEaiMsg);			
			resEaiMsg = IFRouter.process(reqMsg, callProp);

		} catch (Exception e) {
			String ecode = "RECEAIFMR002";
			String emsg = ExceptionUtil.make(e, ecode, new String[]{reqEaiMsg.getEAISvcCd(), reqEaiMsg.getCurrentSvcMsg().getSvcPssSeq()+""});
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
		
			resEaiMsg.setRspErrCd(ecode);
			resEaiMsg.setRspErrMsg(emsg);			
		}
		
		logger.debug("CompMRFCProcess] 아웃바운드 호출 수행을 마칩니다..");
	}
	
	/**
	 * True only when the last response succeeded and the request has more than one service
	 * message.
	 */
	public boolean checkServiceMsgSize(){
		
		if( MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd()) && reqEaiMsg.getSvcMsgs().size() > 1 ){
			return true;
		}else{
			return false;
		}
	}

	public boolean isOutboundCall(){
		
		return true;
	}

	/**
	 * Logs elapsed time from the start time that callService stored on this thread, then returns
	 * resEaiMsg. Timing errors, such as a missing start time, are ignored.
	 */
	@Override
	public EAIMessage clientReturn(){
		
		if( svrLogLevel >= 1){
			try {
				long msgSndTm = System.currentTimeMillis();
				Long threadData = (Long)local.get();
				
				long processTm = msgSndTm - threadData.longValue();  				
				if( esbLogger.isInfo() )
					esbLogger.info("CompMRFCProcess]  End... - 경과시간 : "+processTm+"(ms) - EAI Server Log Level is INFO"); 							
			} catch (Exception e) {
				//Server Log는 에러 체크 하지 않는다.
			}
		}				
		
		return resEaiMsg;
	}

	/**
	 * init
	 * 
	 */
	public void init() throws Exception
	{
		// callCount starts at 1 because service index 0 is never called. All per-request counters
		// are reset here, so one instance can process requests one after another.
		callCount = 1;
		count = 0;
		compListIdx = 0; 
		resultCount = 0;
		sourceCount = 0;
		existNextSvcMsg = true;
		isFC = false;
		com.vallano.eai.transformer.transform.Transform transform;
	
		// Both values are taken before any sequence change, so every call and compensation uses
		// the key of the service message that was current on entry.
		reqUUID = reqEaiMsg.getSvcOgNo();		                  
		keyMgtMsgVl = reqEaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl();
		
		TransformManager mgr = null;
		
		try{
			svcMsgSize = reqEaiMsg.getSvcMsgs().size();
		} catch (Exception e) {
			logger.error("CompMRFCProcess] 요청 메시지에서 서비스메시지를 가져올 수 없습니다.");
			String ecode = "RECEAIFMR001";
			String emsg = ExceptionUtil.make(e, ecode, new String[]{reqEaiMsg.getEAISvcCd()});
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
			
			e.printStackTrace();
			resEaiMsg.setRspErrCd(ecode);
			resEaiMsg.setRspErrMsg(emsg);
			throw new RuntimeException(ecode);
			
		}		
		
		// A failure here is logged and recorded but not rethrown. reqLayoutNames[0] may then stay
		// null, and it simply never matches a result source below.
		try {	
			mgr = TransformManager.getManager();				
			transform = mgr.getTransform(reqEaiMsg.getCurrentSvcMsg().getCnvMsgID());
			
			this.reqLayoutNames = new String[2];	           
	 		reqLayoutNames[0] = transform.getSourceLayout(0).getName();
	 		
			logger.debug("CompMRFCProcess] layerNames[0] - "+reqLayoutNames[0]); 
				
			reqScrObjects = new Object[2];
			reqScrObjects[0] = reqEaiMsg.getBizMsg()[0];					
		} catch (Exception e) {
			String ecode = "RECEAIFMR009";
			String emsg = ExceptionUtil.make(e, ecode, new String[]{reqEaiMsg.getEAISvcCd()});
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
		
			e.printStackTrace();
			resEaiMsg.setRspErrCd(ecode);
			resEaiMsg.setRspErrMsg(emsg);
		}	 			
	 			
		try {
       		// The last service message must route to an "F" layer outbound, because its response
       		// conversion defines the result transform.
       		String outName = reqEaiMsg.getSvcMsg(svcMsgSize - 1).getOutbRtnNm();

       		RoutingManager rm = RoutingManager.getInstance();
       		String layerDstcd = rm.getRoutingVO(outName).getLayerDstcd();	       		
       		
       		//  결과 메시지를 변환하기 위한 서비스 메시지가 등록되어 있는지 확인한다.			
       		if( !OUTBOUND_FC_TYPE.equals(layerDstcd) ){ 		
 	
       			logger.error("CompMRFCProcess] 결과 메시지를 변환하기 위한 서비스 메시지가 등록되어 있지 않습니다.");

       			// 결과 전문 생성을 위한 서비스 메시지가 존재하지 않는 경우 에러 처리
       			String ecode = "RECEAIFMR012";
       			String emsg = ExceptionUtil.make(ecode, new String[]{reqEaiMsg.getEAISvcCd()});
       			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
       			
       			resEaiMsg.setRspErrCd(ecode);
       			resEaiMsg.setRspErrMsg(emsg);
       			// Thrown inside the try, so the catch below rethrows it again as RECEAIFMR012. The
       			// RECEAIFMR008 set for a missing transform is also overwritten by RECEAIFMR012.
       			throw new Exception(ecode);
       		}
       		
       		this.resultScrLayouts = new HashMap();
       		
       		String resultTransform = reqEaiMsg.getSvcMsg(svcMsgSize - 1).getBsRspCnvMsgID();  
			mgr = TransformManager.getManager();				
			transform = mgr.getTransform(resultTransform);
			String sourceLayout = "";

			if( transform == null ){

	       		String ecode = "RECEAIFMR008";
				String emsg = ExceptionUtil.make(ecode, new String[]{resultTransform});
				if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
				
	       		resEaiMsg.setRspErrCd(ecode);
	       		resEaiMsg.setRspErrMsg(emsg);
	       		throw new RuntimeException(ecode);
			}
			
			this.sourceCount = transform.getSourceLayoutCount();
			this.transSourceMsg = new Object[sourceCount];
			this.transLayoutNames = new String[sourceCount];
			
			logger.info("CompMRFCProcess] RESULT TRAN - SOURCE LAYOUT COUNT = "+sourceCount);
			
			for(int i=0; i< sourceCount ; i++){
				sourceLayout = transform.getSourceLayout(i).getName();	
				this.resultScrLayouts.put(sourceLayout, sourceLayout);
				
				// 소스 레이아웃이 복수개이고 요청 레이아웃과 같으면 요청 메시지를 결과 변환 소스로 추가한다.
				if( sourceCount > 1 ){
					if( sourceLayout.equals(reqLayoutNames[0]) ){
						transSourceMsg[resultCount] = reqScrObjects[0];
						transLayoutNames[resultCount] = sourceLayout;											
						resultCount++;
						logger.info("CompMRFCProcess] RESULT TRAN - add SOURCE = "+sourceLayout);
					}					
				}
			}			
			
			logger.info("CompMRFCProcess] RESULT TRAN - resultCount = "+resultCount);

		} catch (Exception e) {			
			logger.error("CompMRFCProcess] 결과 메시지를 변환하기 위한 서비스 메시지가 등록되어 있지 않습니다.");
			String ecode = "RECEAIFMR012";
			String emsg = ExceptionUtil.make(e, ecode, new String[]{reqEaiMsg.getEAISvcCd()});	
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
		
			e.printStackTrace();
			resEaiMsg.setRspErrCd(ecode);
			resEaiMsg.setRspErrMsg(emsg);
			throw new Exception(ecode);
		}

	}
	
	public void printExceptionMessage(Exception e) {
		if (logger.isError()) logger.error("CompMRFCProcess] ExceptionPath : "+e.getMessage());
		e.printStackTrace();		
	}

	/**
	 * True only for the transmission usage type "ASYN".
	 */
	public boolean isSourceAsync(){
		
		if("ASYN".equals(reqEaiMsg.getSvcTsmtUsgTp())){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Returns false only when the properties exist and their mode is "warmup"; missing properties
	 * count as a real call.
	 */
	public boolean isRealCall() {
		if (callProp != null) {
			String mode = callProp.getProperty("mode");
			if (mode != null && "warmup".equals(mode)) {
				logger.debug("CompMRFCProcess] Warming Up Called");
				return false;		
			}
			return true;
		}else {
			return true;
		}
	}	

	/**
	 * A non-null list always holds at least one entry, because it is created only just before the
	 * first entry is stored.
	 */
	public boolean isCompensation(){
		if( this.compList != null ){
			logger.debug("CompMRFCProcess] 등록된 보상거래 서비스가 있습니다");
			return true;
		} else {
			logger.debug("CompMRFCProcess] 등록된 보상거래 서비스가 없습니다");
			return false;
		}
	}

	/**
	 * Moves a cursor through compList and sets the request's sequence to each entry. With compList
	 * [2,3,0] and compListIdx 2, it yields 2, then 3, then stops when count equals 2. A
	 * non-positive entry also stops the walk.
	 */
	public boolean existNextCom() {
		logger.debug("CompMRFCProcess] 실행할 보상거래가 있는지  확인합니다.");
		if( compListIdx > 0 )
		{
	        if( compListIdx == count ){
	        	logger.debug("CompMRFCProcess] 실행할 보상거래가 없습니다.- compListIdx == count [  "+compListIdx +" ] ");
	        	return false;
	        }
	        if( compList[count] > 0 ){
				logger.debug("CompMRFCProcess] 실행할 보상거래가 있습니다. [  this.compList["+count+" ]  -  "+ compList[count]);
	        	this.reqEaiMsg.setSvcPssSeq(compList[count]);
	        	count++;

	        	return true;
	        }else{
				logger.debug("CompMRFCProcess] 실행할 보상거래가 없습니다. [  "+compList[count]+ "- "+count+" ] ");
	          	return false;
	        }    		
		} else {
			logger.debug("CompMRFCProcess] 실행할 보상거래가 없습니다.");
			return false;
		}
	}	

	/**
	 * Cursor for step-by-step calls. With svcMsgSize 3, it moves the request to sequence 1, then
	 * 2, and returns false once callCount reaches 3 or after an error clears existNextSvcMsg.
	 */
	public boolean existNextSvc() {
		logger.debug("CompMRFCProcess] 다음 서비스 메시지를  확인합니다. .");
		if(!existNextSvcMsg)
		{
			logger.debug("CompMRFCProcess] 호출할 다음 서비스 메시지가 없습니다.");
			return false;
		}
		else
		{
			logger.debug("CompMRFCProcess] callCount : "+callCount);
			if(callCount == svcMsgSize)
				return false;
			
			this.reqEaiMsg.setSvcPssSeq(callCount);
			this.reqEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
			return true;
		}
	} 

	/**
	 * setErrorMessage
	 * 보상거래 목록이 없고 오류가 발생한 경우 처리 
	 */ 
	public void setErrorMessage() throws Exception {

		// Only logs the error payload. resEaiMsg, the first error response, is returned unchanged.
		logger.debug("CompMRFCProcess ] 오류 응답 메시지를  수신했습니다. "+resEaiMsg.getBizMsg()[0].toString());
	}
	
	/**
	 * setResponseMessage
	 * outObject 결과 메시지  설정하고 모든 서비스 메시지의 정상 작동한 경우 처리 
	 */ 
	public void setResponseMessage() throws Exception {
		// resEaiMsg here is the last response in service order. Its payload is replaced by the
		// transform result, and its sequence is set to svcMsgSize.
		logger.debug("CompMRFCProcess ] 정상 응답 메시지를  수신했습니다. "+resEaiMsg.getBizMsg()[0].toString());		
		Object[] obj = new Object[1];
        obj[0] = outObject;
		resEaiMsg.setBizMsg(obj);
		resEaiMsg.setSvcPssSeq(svcMsgSize);
		resEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
	}		
	
	/**
	 * Decides flow's branch: success here means no response carried an error code.
	 */
	public boolean isBsResponse() {
		if( !MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd()) ){
			logger.debug("CompMRFCProcess ] 오류 응답 메시지를 수신했습니다. ");
			return false;
		} else {
			logger.debug("CompMRFCProcess ] 정상 응답 메시지를 수신했습니다. ");
			return true;
		}
	}		

	/**
	 * @fn    	getLayoutName
	 * @brief 	변환의 타겟 layout 또는 첫번째 소스 layout 이름을 가져오기 위한 메소드
	 * @param  	transformName - 서비스 메시지를 통해 변환 명칭을 가져온다.									 
	 * @param	yn - "1"이면 타겟 layout, 아니면 첫번째 소스 layout
	 */		
	private String getLayoutName( String transformName, String yn ) throws Exception {	
		// A missing transform sets RECEAIFMR008 on resEaiMsg and throws, so in flow the code lands
		// on the response being read.
		com.vallano.eai.transformer.transform.Transform transform;
		
		
		TransformManager mgr = TransformManager.getManager();				
		transform = mgr.getTransform(transformName);	

		String layoutName = "";

		
		if( transform == null ){

			String ecode = "RECEAIFMR008";
			String emsg = ExceptionUtil.make(ecode, new String[]{transformName});
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
			
			resEaiMsg.setRspErrCd(ecode);
			resEaiMsg.setRspErrMsg(emsg);
			throw new RuntimeException(ecode);
		}
		
		if ( logger.isDebug() ) { 
			logger.debug("CompMRFCProcess] transformName ="+transformName); 
			logger.debug("CompMRFCProcess] yn ="+yn); 
		}	
		
		if( "1".equals(yn) ){
			layoutName = transform.getTargetLayout().getName();					

		}else{
			layoutName = transform.getSourceLayout(0).getName();					
		}
		
		return layoutName;
	}

	/**
	 * setCompensationResult<br>
	 * Compensation 응답처리<br>
	 */
	public void setCompensationResult() throws Exception {

		// Only logs the outcome; a failed compensation does not change the message returned to the
		// client.
		if (!MessageUtil.checkRspErrCd(compResEaiMsg.getRspErrCd())) {
			logger.error("CompMRFCProcess ] 보상거래 처리시  오류가 발생했습니다  -  "+compResEaiMsg.getRspErrCd() +" - "+ compResEaiMsg.getRspErrMsg());	
		}else{
			logger.info("CompMRFCProcess ] 보상거래 처리가 정상적으로 처리되었습니다. -  [   "+compEaiMsg.getEAISvcCd()+ " ] ");
		}		
		
	}
	
	/**
	 * The current service counts as flow-control type only when its routing layer is "F" and its
	 * outbound name equals the request's flow-control routine name. An "F" layer with a different
	 * name records RECEAIFMR010 on resEaiMsg and returns false.
	 */
	public boolean isFCType(){
		
		logger.debug("CompMRFCProcess ] 다음 서비스 메시지가 FC타입인지 확인합니다.");
		//서비스 정보기준
		String outName = reqEaiMsg.getCurrentSvcMsg().getOutbRtnNm();

        //루팅정보기준 
        RoutingManager rm = RoutingManager.getInstance();
        String layerDstcd = rm.getRoutingVO(outName).getLayerDstcd();	  		
		
        if( OUTBOUND_FC_TYPE.equals(layerDstcd) ){
			
			if( outName.equals(reqEaiMsg.getFlwCntlRtnNm()) ){
				logger.debug("CompMRFCProcess ] 다음 서비스 메시지가 FC타입입니다..");	
				
				this.isFC = true;
				return true;
			}else{
				String ecode = "RECEAIFMR010";
				String emsg = ExceptionUtil.make(ecode, new String[]{reqEaiMsg.getEAISvcCd(), reqEaiMsg.getSvcPssSeq()+""});
				if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);				
				
				resEaiMsg.setRspErrCd(ecode);
	     		resEaiMsg.setRspErrMsg(emsg);         		
	     		logger.error("CompMRFCProcess ] FC 설정이 잘못 되었습니다.");
				return false;
			}			
        } else {
			logger.debug("CompMRFCProcess ] 다음 서비스 메시지가 FC타입이 아닙니다.");	
			return false;
		}

 
	}
	

	/**
	 * For a flow-control step, an error stops further step calls by clearing existNextSvcMsg. On
	 * success, the converted request replaces the payload and the request jumps to the next
	 * sequence named by the current service message. Non-FC steps always proceed.
	 */
	public boolean isCallOutBound(){
		
		if( isFC ){
			
			if( !MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd()) ){
				logger.debug("CompMRFCProcess ] 다음 요청메시지 변환 중 오류가 발생했습니다. ");
				existNextSvcMsg = false;

				return false;				
			}else{
				logger.debug("CompMRFCProcess ] 다음 요청메시지 변환이 정상 적으로 수행 되었습니다.");	
				//변환된 메시지 설정 
				Object[] obj = new Object[1];
                obj[0] = reqOutMsg;
				this.reqEaiMsg.setBizMsg(obj);
				
				this.reqEaiMsg.setSvcPssSeq(reqEaiMsg.getCurrentSvcMsg().getNxtSvcPssSeq());
				this.reqEaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(keyMgtMsgVl);
				this.isFC = false;

				return true;
			}
			
		}
		
		return true;
	}

	/**
	 * Step-by-step counterpart of flow's collection loop. It reads compensation and layout data
	 * from the request's current service message rather than from the response. An error also
	 * stops later steps, and callCount advances even when processing fails.
	 */
	public void setResMessage() throws Exception {

		logger.debug("CompMRFCProcess] 응답메시지를 응답 메시지 리스트에 설정합니다.  -  [ "+callCount+" ] 번째 호출입니다.");
		try{
			
			if( !MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd()) )			
			{
				logger.debug("CompMRFCProcess] 오류응답 메시지를  수신했습니다. ");
				existNextSvcMsg = false;
				
				String mesgDmanDvcd = resEaiMsg.getStdMsg().getSTDHeader().getMesgDmanDvcd();
				if( !MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd()) && "R".equals(mesgDmanDvcd) && reqEaiMsg.getCurrentSvcMsg().getCpnsSvcPssCd() != null && reqEaiMsg.getCurrentSvcMsg().getCpnsSvcPssCd().length() > 0)
				{
					if(compList == null) 
					{
						logger.debug("CompMRFCProcess ] 보상거래를 위한 목록을 생성합니다.");
						compList = new int[svcMsgSize];
					}					
					compList[compListIdx] = reqEaiMsg.getCurrentSvcMsg().getSvcPssSeq();
					logger.debug("CompMRFCProcess ] 보상거래를 위한 목록에 등록 합니다.-  "+reqEaiMsg.getCurrentSvcMsg().getSvcPssSeq());
					compListIdx++;			
				}
			}
			else
			{
				if( reqEaiMsg.getCurrentSvcMsg().getCpnsSvcPssCd() != null && reqEaiMsg.getCurrentSvcMsg().getCpnsSvcPssCd().length() > 0)
				{

					if(compList == null) 
					{
						logger.debug("CompMRFCProcess] 보상거래를 위한 목록을 생성합니다.");
						compList = new int[svcMsgSize];
					}					
					compList[compListIdx] = reqEaiMsg.getCurrentSvcMsg().getSvcPssSeq();
					logger.debug("CompMRFCProcess] 보상거래를 위한 목록에 등록 합니다.-  "+reqEaiMsg.getCurrentSvcMsg().getSvcPssSeq());
					compListIdx++;

				}			 
 

				String layoutName = getLayoutName(reqEaiMsg.getCurrentSvcMsg().getBsRspCnvMsgID(), reqEaiMsg.getCurrentSvcMsg().getBsRspCnvEn());	
				// 모든 응답 중 결과로 변환해야하는 메시지가 있는지 확인 한다.
				if( this.resultScrLayouts.get(layoutName) != null )
				{
					if ( this.logger.isDebug() ) 
						logger.debug("CompMRFCProcess] 응답메시지 설정 - "+layoutName+", resultCount ="+this.resultCount);
					this.transSourceMsg[this.resultCount] = resEaiMsg.getBizMsg()[0];
					this.transLayoutNames[this.resultCount] = layoutName;
					this.resultCount++;
				}				
				 
			}
			
		}catch(Exception e) {
			String ecode = "RECEAIFMR003";
			String emsg = ExceptionUtil.make(e, ecode, new String[]{reqEaiMsg.getEAISvcCd()});		
			e.printStackTrace();
			if (logger.isError()) logger.error("CompMRFCProcess] "+emsg);
			
			resEaiMsg.setRspErrCd(ecode);
			resEaiMsg.setRspErrMsg(emsg);
		
		}
		callCount++;
	}
	
}
