package com.vallano.eai.outbound;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.logger.Keys;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.control.LogSender;
import com.vallano.eai.control.Transform;

import java.util.Properties;

/**
 * EAI 응답반환 Adapter class.
 * EAI 요청이 왔을때 요청메시지를 응답메시지로 변환한다.
 * 규칙이 설정된 경우 TransformEngine을 사용하여 변환한다.
 */
public class LoopBackProcess extends com.vallano.eai.common.routing.Process {
	//===============================================================
	//Attribute
	//===============================================================
	// 조립 매핑 시스템코드
	public String kesaSvcCd;
	// 변환엔진 Dictionary Name 
	public String diURI;
	// 그룹 이름
	public String adapterGroupName;
	// 어댑터 이름
	public String adapterName;

	// 로거
	static Logger logger = Logger.getLogger( Logger.LOGGER_DEFAULT );

	// 변환엔진메시지
	public Object tgtTranObject; //변환결과
	public Object srcTranObject; //변환원본

    public byte[] reqBytes = null;	// 요청메시지
    public byte[] resBytes = null;	// 응답메시지

    // 공통부 프로퍼티
    public Properties callProp;

    public String svcTsmtUsgTp;  // 서비스전송사용구분
    public String psvItfTp; // 수동연동구분
    
    public Properties prop;
	public int logPssSno; // 로깅시점코드
	public EAIMessage resEaiMsg;
	public EAIMessage reqEaiMsg;
	
	static Logger esbLogger = Logger.getLogger( Logger.LOGGER_ELINKESBFW);
	private int svrLogLevel;
	
	/**
	 * elapse time을 계산하기 위해 쓰레드별 변수를 저장해둔다.
	 */
	private static ThreadLocal local = new ThreadLocal();
	
	//===============================================================
	//Implementation
	//===============================================================
    final static long serialVersionUID = 1L;
 
    /**
     * service호출.
     * @param reqEaiMsg EAIMessage 요청메시지.
     * @param prop java.util.Properties 속성.
     */
    @Override
    public void callService(EAIMessage reqEaiMsg, Properties prop ) {
    	// Both fields are stored before the null check, so a null request still replaces the
    	// previous request and properties held by this instance.
    	this.reqEaiMsg = reqEaiMsg;
    	this.callProp = prop;
    	
    	if ( reqEaiMsg == null ) {
    		return;
    	}
    	
    	// Log level 1 or higher stores the start time in the thread-local, and clientReturn reads
    	// it on the same thread to compute the elapsed time.
    	svrLogLevel = reqEaiMsg.getSvrLogLvl();
		
		// 서버 로그레벨 INFO 이상
		if(svrLogLevel >= 1)	{			
			try {
				
				long msgRcvTm = System.currentTimeMillis();
				local.set(Long.valueOf(msgRcvTm));
				
				if(esbLogger.isInfo())esbLogger.info("LoopBackProcess]  started... - EAI Server Log Level is INFO");
				
			} catch (Exception e) {
				
			}
		}
    	
        // 처리
        try {
			// An exception from the flow is not rethrown; unless a step already recorded an error,
			// it is recorded on resEaiMsg as RECEAIOCO000, which callers check.
			flow();//초기화, 변환
			
		} catch (Exception e) {
			if(logger.isError()) logger.error("LoopBackProcess] EAI Service Code[" + reqEaiMsg.getEAISvcCd() + "] flow error : " + e);
			if(MessageUtil.checkRspErrCd(resEaiMsg.getRspErrCd())) {
				String rspErrorCode = "RECEAIOCO000";
				resEaiMsg.setRspErrCd(rspErrorCode);
				resEaiMsg.setRspErrMsg(ExceptionUtil.make(e, rspErrorCode, new String[]{reqEaiMsg.getEAISvcCd()}));
			}
		}
    }

	
    /**
     * The order matters: init must run before logging and transform because it sets resEaiMsg,
     * reqBytes and logPssSno.
     */
    public void flow() throws Exception{
		if ( ! isRealCall() ) {
			return;
		}
		
		//초기화
		init();
		
		//로깅 - Request
		logSenderCtrlSend1();
		
		//변환
		if ( isSourceTransform() ) {
			transControlTransform();           // 요청메시지 변환
			setTranMessage();                  // 응답메시지
		       
		} else {
			setReturn();                  // 응답메시지
		}
		
		//로깅 - Response
		logSenderCtrlSend2();
		
		//응답 반환
		clientReturn();
	}
    
   
    /**
     * 응답메시지 반환.
     * @return EAIMessage 응답메시지
     */
    @Override
    public EAIMessage clientReturn() {
    	
    	//서버 로그레벨 INFO 설정시 처리시간 확인을 위한 로그 Start
		if(svrLogLevel >= 1)	{
			
			try {
				long msgSndTm = System.currentTimeMillis();
				Long threadData = (Long)local.get();
				// If no start time was stored for this thread, threadData is null and the catch
				// below hides the NullPointerException.
				long processTm = msgSndTm - threadData.longValue();
				if(esbLogger.isInfo())esbLogger.info("LoopBackProcess]  End... - elapse time : " + processTm + "(ms) - EAI Server Log Level is INFO");
			} catch (Exception e) {
				
			}
			
		}
		//서버 로그레벨 INFO 설정시 처리시간 확인을 위한 로그 End

    	return resEaiMsg;
    }
    
    
	/**
	 * 요청 로깅.
	 * @throws Exception
	 */
	public void logSenderCtrlSend() throws Exception {
		
		try {
			LogSender.send(logPssSno, reqEaiMsg , prop);  
		} catch (Exception e)	{
			if(logger.isWarn()) logger.warn("LoopBackProcess] EAI Service Code[" + reqEaiMsg.getEAISvcCd() + "] Transaction logging error" );
		}


	}
    
    /**
     * 전문변환.
     * @exception java.lang.Exception 발생된 예외사항
     */
    public void transControlTransform() throws Exception {
    	// Uses the platform default charset in both directions, so bytes that do not decode
    	// cleanly in that charset may change on the round trip.
    	String xmlMsg = new String(reqBytes);

    	// 요청메시지, 대칭사전객체 설정
    	srcTranObject = xmlMsg.getBytes();
    	diURI = reqEaiMsg.getCurrentSvcMsg().getCnvMsgID();

		try {
			// 변환엔진호출
			tgtTranObject = Transform.transformSingle( kesaSvcCd, true, diURI, srcTranObject );
		} catch( Exception e ) {
			if(logger.isError()) logger.error("LoopBackProcess] 200 Transform error");
			// 메시지변환에러 예외처리
			String[] msgArgs;
			msgArgs = new String[1];
			msgArgs[0] = reqEaiMsg.getEAISvcCd();
			String rspErrorCode = "RECEAIOSA020";
			String rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			if(logger.isError()) logger.error(rspErrorMsg);
			// On transform failure, tgtTranObject keeps its earlier value, so setTranMessage may
			// still place a stale or null result in the response.
			resEaiMsg.setRspErrCd(rspErrorCode);
			resEaiMsg.setRspErrMsg(rspErrorMsg);
		}
    }

	/**
	 * 시작(전송) 로깅. 			
	 * @throws Exception
	 */
	public void logSenderCtrlSend1() throws Exception {
		try {
			LogSender.send(logPssSno, reqEaiMsg , prop);  
		} catch (Exception e)	{
			if(logger.isWarn()) logger.warn("LoopBackProcess] EAI Service Code[" + reqEaiMsg.getEAISvcCd() + "] Transaction logging error" );
		}
	}
	
	
	/**
	 * 종료(응답) 로깅.
	 * @throws Exception
	 */
	public void logSenderCtrlSend2() throws Exception	{
		// Logging point code 300 marks the response, and 200 set in init marks the request.
		logPssSno     = Keys.LOG_SEQ_3;
		LogSender.send(logPssSno, resEaiMsg, prop);
	}

	/**
	 * 처리에 필요한 변수 설정.
	 */
	public void init() throws Exception	{
		logPssSno     = Keys.LOG_SEQ_2;
		prop	 = null;
		adapterName = null;
		// The response is the same object as the request, so setBizMsg on the response also
		// replaces the request body.
		resEaiMsg = reqEaiMsg;
		//사용안함
		kesaSvcCd = "";
		
	    // 요청메시지 설정
		Object[] bizObj = reqEaiMsg.getBizMsg(); 
	    if ( bizObj!=null && bizObj.length > 0 ) {
	    	// When the business message is empty, reqBytes keeps any value from an earlier call on
	    	// this instance.
	    	this.reqBytes = (byte[]) bizObj[0] ;
	    }
	}
	
	/**
	 * 변환사용여부 확인.
	 * @return true 변환사용이면	
	 */
	public boolean isSourceTransform(){
		if ( "1".equals( reqEaiMsg.getCurrentSvcMsg().getCnvEn() ) ) {
			return true;
		}
		return false;	
	}
	
	/**
	 * 변환없이 요청메시지를 응답으로 설정.
	 * @exception java.lang.Exception 발생된 예외사항
	 */
	public void setReturn() throws Exception { 
		if(logger.isDebug())logger.debug("LoopBackProcess] There is no Transform rule, return Request message.");
		    
		    Object[] objs = new Object[1];
		    objs[0] = reqBytes ;
		    resEaiMsg.setBizMsg(objs);

		}
	
    
	 /*
 	  * 변환결과를 응답메시지로 설정.
 	  * @exception java.lang.Exception 발생된 예외사항
 	  */
 	 public void setTranMessage() throws Exception {
    	if(logger.isDebug())logger.debug("LoopBackProcess] Transform & return Response message.");
    	
 		 // Any other result type leaves resBytes unchanged from earlier calls.
 		 if ( tgtTranObject instanceof byte[] ) {
			 resBytes = (byte[]) tgtTranObject;
		 } else if ( tgtTranObject instanceof String ) {
			 resBytes = ((String) tgtTranObject).getBytes();
		 }

		Object[] objs = new Object[1];
	    objs[0] = resBytes ;
		
	    resEaiMsg.setBizMsg(objs);
   }
	
	/**
	 * warmup 호출이면 false를 반환한다.
	 */
	public boolean isRealCall() {
		// Only the property mode=warmup turns the call off, and a missing property set or missing
		// mode counts as a real call.
		if ( callProp != null ) {
			String mode = callProp.getProperty( "mode" );
			if ( mode!=null && "warmup".equals(mode) ) {
				System.out.println( "LoopBackProcess] Warming Up Called" );
				return false;
			}
			return true;
		}
		return true;
	}
}
