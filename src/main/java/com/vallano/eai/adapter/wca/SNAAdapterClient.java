/*
 * Sends one request over an SNA session and waits for the host reply. execute puts a WCAHeader in
 * front of the message and wraps the buffer in a WCAQueue keyed by TRAN_KEY. It gets a WCASession
 * through getWCASession, registers the queue on that session, sends, then waits on the queue's
 * monitor for the reply or for the timeout. If LU_NAME is set, one pass is made on that LU's node
 * and group; otherwise up to the group's LU group count passes run, each resend reply moving on to
 * the next pass. The reply header is written back into prop and the body is returned.
 */
package com.vallano.eai.adapter.wca;

import com.vallano.eai.adapter.WLIDefaultAdapter;
import com.vallano.eai.adapter.wca.cfg.SNAAdapterManager;
import com.vallano.eai.adapter.wca.data.WCAHeader;
import com.vallano.eai.adapter.wca.data.WCAQueue;
import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.util.MyUtil;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;
import java.util.Properties;

public class SNAAdapterClient extends WLIDefaultAdapter implements
		SNAProperties 
{  
	Logger adapter_logger = Logger.getLogger( WCADefine.ADAPTER_LOGGER_NAME );
	SNAAdapterManager smanager = SNAAdapterManager.getInstance();

    
	/**
	 * Requires a non-null byte[] message and the ADAPTER_GRP_NAME, ADAPTER_NAME and TRAN_KEY
	 * properties; a missing one throws WCAException RECEAIOWA007. prop is input and output:
	 * DATA_TYPE, and on normal replies LU_NAME, are overwritten from the reply.
	 */
	public Object execute( Properties prop, Object message ) throws Exception
	{
		WCASession          wcaSession  = null;
	    WCAQueue            queueWSA    = null;
	    String              sKey        = null;
	    byte[]              pRetBuff    = null;
	    String				sCurNodeName = "";
	    String				sCurGroupCode = "";
	    int                 nTranTimeout	= -1;
	    long 				lStartTime = 0, lEndTime = 0;
	    
	    lStartTime = System.currentTimeMillis();

        //Adapter Init
        if( message == null )
            throw new WCAException( "RECEAIOWA007", "송신데이타가 NULL 입니다." );
        
        //Input Variable Setting
        String sAdapterGrpName = prop.getProperty( "ADAPTER_GRP_NAME" );
        if( sAdapterGrpName == null )
            throw new WCAException( "RECEAIOWA007", "어댑터 그룹 이름" );            

        String sAdapterName = prop.getProperty( "ADAPTER_NAME" );
        if( sAdapterName == null )
            throw new WCAException( "RECEAIOWA007", "어댑터 그룹" );

        sKey = prop.getProperty( "TRAN_KEY" );
        if( sKey == null )
            throw new WCAException( "RECEAIOWA007", "Transaction Key" );
        
        String sLUName = prop.getProperty( "LU_NAME" ) == null ? "" :
        					prop.getProperty( "LU_NAME" );

        String sTranMode = prop.getProperty( "TRAN_MODE" ) == null ? "" :
        	prop.getProperty( "TRAN_MODE" );
        
        
        
	    //Header Setting
	    byte[] pDataBuff = (byte[]) message;
	    
	    // The send buffer is the header followed by the payload, so a 100-byte message gives 100 +
	    // WCA_HEADER_LEN bytes.
	    byte[] pSndBuff 	= new byte[ pDataBuff.length + WCAHeader.WCA_HEADER_LEN ];
	    byte[] pHeaderBuff 	= null;
	    
	    if(adapter_logger.isInfo())
	    {
	        adapter_logger.info("SNAAdapterClient:excute> ["  + sAdapterGrpName + "] SEND - Properties = " + prop);	        
	    }
	    if(adapter_logger.isDebug())
	    {
	        adapter_logger.info("SNAAdapterClient:excute> ["  + sAdapterGrpName + "] [" + sKey + "] Data = " + MyUtil.printBytes('E', pDataBuff.length, pDataBuff));	        
	    }
	    	    
	    //WCAHeader 클래스를 이용하여 헤더를 만들고, 데이터와 함께 WSA로 송신	    
	    WCAHeader header = new WCAHeader();
	    header.setKey(sKey);
	    // The header takes the raw LU_NAME and TRAN_MODE properties, which may be null, not the
	    // ""-defaulted sLUName and sTranMode.
	    header.setLUName(prop.getProperty("LU_NAME"));
	    header.setMode(prop.getProperty("TRAN_MODE"));
	    header.setDataType(prop.getProperty("DATA_TYPE"));	    	    
	    header.toString();
	    pHeaderBuff = header.getHeader();	    
	    
	    //설정된 헤더와 데이터를 합쳐서 송신 버퍼를 만든다.
	    System.arraycopy(pHeaderBuff, 0, pSndBuff, 0, WCAHeader.WCA_HEADER_LEN);
	    System.arraycopy(pDataBuff  , 0, pSndBuff, WCAHeader.WCA_HEADER_LEN, pDataBuff.length);
	    
        //Transaction Timeout
        String sTranTimeout = prop.getProperty( "TRAN_TIMEOUT" ) == null ? "-1" 
        						:prop.getProperty( "TRAN_TIMEOUT" );
		
        if(adapter_logger.isInfo())
        {
	        adapter_logger.info("SNAAdapterClient:excute> ["  + sAdapterGrpName 
	                + "] Client Request TRAN TIMEOUT = " + sTranTimeout );
        }
		        
		// An absent TRAN_TIMEOUT gives -1, which means the session timeout is used later. A
		// non-numeric value throws NumberFormatException here, before the try block, so no error
		// row is written.
		nTranTimeout = Integer.parseInt( sTranTimeout );
		if( adapter_logger.isDebug() )
        {
			adapter_logger.debug( "SNAAdapterClient:excute> [" 
									+ sAdapterGrpName +"] Key Str = " + sKey );            
        }

	    //WCAQueue 생성, Timeout 설정
        queueWSA = new WCAQueue( pSndBuff.length, pSndBuff );
	    // The queue's timeout bounds both the session retry loop in getWCASession and the reply
	    // wait below.
	    queueWSA.setKey(sKey);	    
        queueWSA.setTimeout(nTranTimeout);

	    //Session Init
	    int nLuGrpCount = 1;
    	int iSendCnt	= 0;

		try
		{
            // For a dedicated LU, index 0 of the manager's list is the node name and index 1 is
            // the group code. nLuGrpCount stays 1, so only one pass is made.
            if( !sLUName.trim().equals("") )
			{
			    if( adapter_logger.isInfo() )
			    {
	    	    	adapter_logger.info( "SNAAdapterClient:excute> ["
							+ sAdapterGrpName + "] [" + sKey
							+ "] Dedicate 호출, LU 이름 = " + sLUName
							+ ", So Set LU Group Count to 1." );
			    }
			    ArrayList alInfo = smanager.getNodeAndGroupName( sLUName );
				sCurNodeName = (String)alInfo.get( 0 );
				sCurGroupCode = (String)alInfo.get( 1 );
			}
			else
			{
				// A count below 1 from the manager is raised to 1 so that at least one pass runs.
				nLuGrpCount = smanager.getLuGroupMapCount( sAdapterGrpName );
				if( nLuGrpCount < 1 )
				{
	            	if( adapter_logger.isInfo() )
	            	{
						adapter_logger.info( "SNAAdapterClient:excute> ["
								+ sAdapterGrpName + "] [" + sKey
								+ "] Invalid LU Group Count, Count = "
								+ nLuGrpCount + ", So Set Count to 1." );
	            	}
	                nLuGrpCount = 1;
	            }

	            //TELEGRAM 전송을 LU Group Count 만큼 전송을 시도한다.
	            if( adapter_logger.isInfo() )
	            {
	                adapter_logger.info( "SNAAdapterClient:excute> [" + sAdapterGrpName
                    		+ "] [" + sKey + "] LU Group Count = " + nLuGrpCount );
	            }
			}

	    	
	    	// Each pass reuses the same queue and send buffer. The node and group taken from the
	    	// previous session are passed to the manager on the next pass.
	    	for( iSendCnt = 0; iSendCnt < nLuGrpCount; iSendCnt++ )
	    	{
				if( iSendCnt > 0 )
				{
	            	if( adapter_logger.isWarn() )
	            	{
	    	    		adapter_logger.warn( "SNAAdapterClient:excute> ["
	    	    				+ sAdapterGrpName + "] [" + sKey
								+ "] LU 세션 사용중 -> 재송신 " );
	            	}
	            }

				//Session 정보 획득
	    		wcaSession = getWCASession( queueWSA, sAdapterGrpName, sCurNodeName, sCurGroupCode );

				if( adapter_logger.isInfo() )
				{
		        	adapter_logger.warn( "SNAAdapterClient:excute> ["
							+ sAdapterGrpName + "] [" + sKey
							+ "] Session = " + wcaSession.toString()
							+ ", Trans Timeout = " + wcaSession.getTranTimeout() );
				}
				// This applies only when no TRAN_TIMEOUT was given: a session timeout of 30 gives
				// a queue timeout of 50. Because nTranTimeout is then no longer -1, later passes
				// keep that value.
				if( nTranTimeout == -1 )
				{
		            nTranTimeout = wcaSession.getTranTimeout() + 20;
		            queueWSA.setTimeout( nTranTimeout );
				}
	    		sCurNodeName = wcaSession.getNodeName();
	    		sCurGroupCode = wcaSession.getGroupCode();

				//WCAQueue 등록
				wcaSession.registerRcvQueue( sKey, queueWSA );

	    		//데이타 송신
	    		wcaSession.sendData( pSndBuff.length, pSndBuff );

	            if( adapter_logger.isDebug() )
	            {
	            	adapter_logger.warn( "SNAAdapterClient:excute> ["
							+ sAdapterGrpName + "] [" + sKey
							+ "] Send Data OK" );
	            }
	            
	            //Host 응답 여부 확인
				synchronized( queueWSA )
				{
		            if( adapter_logger.isDebug() )
		            {
		            	adapter_logger.warn( "SNAAdapterClient:excute> ["
								+ sAdapterGrpName + "] [" + sKey
								+ "] Wait to Receive Response..." );
		            }
		            // The count is checked while holding the queue's lock, so a reply that is
		            // already queued skips the wait. There is one timed wait; an interrupt or any
		            // wakeup just ends it.
		            if( queueWSA.getCurrQueueDataCnt() == 0 )
					{
	            		try
					    {
	            			if( adapter_logger.isDebug() )
	            			{
			            		adapter_logger.warn( "SNAAdapterClient:excute> ["
										+ sAdapterGrpName + "] [" + sKey
										+ "] REMAIN_TRANSACTION_TIMEOUT = "
										+ queueWSA.getRemainedTime() );
	            				adapter_logger.warn( "SNAAdapterClient:excute> ["
										+ sAdapterGrpName + "] [" + sKey
										+ "] Before Wait" );
	            			}

							// Per Object.wait, a remaining time of 0 waits with no limit, and a
							// negative value throws IllegalArgumentException, which the generic
							// catch wraps.
							queueWSA.wait( queueWSA.getRemainedTime() );

						    if( adapter_logger.isDebug() )
						    {
							    adapter_logger.warn( "SNAAdapterClient:excute> ["
							    		+ sAdapterGrpName + "] [" + sKey
							    		+ "] After Wait" );
						    }
					    }
	            		catch( InterruptedException ie )
					    {
							if( adapter_logger.isDebug() )
							{
							    adapter_logger.warn( "SNAAdapterClient:excute> ["
							    		+ sAdapterGrpName + "] [" + sKey
							    		+ "] Interupt Wait" );
							}
					    }
					}
				}
				
				// The count is re-checked after the lock is released. If the queue is still empty,
				// the wait ran out and RECEAIOWA013 is thrown with the key appended; the
				// WCAException handler below then logs it.
				if ( queueWSA.getCurrQueueDataCnt() == 0 )
				{
				    if (adapter_logger.isInfo())
				    {
			    	    adapter_logger.info( "SNAAdapterClient:excute> ["
								+ sAdapterGrpName + "] [" + sKey
								+ "] RECV - Transaction Timeout" );
				    }
				    WCAException exception = new WCAException( "RECEAIOWA013" );
				    exception.setMessage( WCAException.displayError( "RECEAIOWA013" ) +
				    					  ", KEY = " + sKey );
				    throw exception;
				}
	            //Host 데이타를 받았을 경우
			    if( adapter_logger.isDebug() )
			    {
		    	    adapter_logger.debug( "SNAAdapterClient:excute> ["
							+ sAdapterGrpName + "] [" + sKey
							+ "] Try to get Data From WCAQueue" );
			    }
	    	    // A resend flag discards the received data and moves on to the next pass. If the
	    	    // last pass ends this way a session-busy error is raised.
	    	    if( queueWSA.getResendFlag() )
				{
					// The resent reply's data is cleared so that the next pass starts with an
					// empty queue.
					queueWSA.initRecvData();					
					if( iSendCnt == nLuGrpCount - 1 )
					{
					    WCAException exception = new WCAException( "RECEAIOWA011" );
					    exception.setMessage( WCAException.displayError( "RECEAIOWA011" ) +
					    					  ", KEY = " + sKey );
					    throw exception;
					}
					continue;
				}

				byte[] pRecvBuff = queueWSA.getDataFromQueue();            

		
	        	if(adapter_logger.isDebug())
	        	{
		    		adapter_logger.debug( "SNAAdapterClient:excute> ["
							+ sAdapterGrpName + "] [" + sKey
							+ "] Host Data is Received...");
		    		adapter_logger.debug( "SNAAdapterClient:excute> ["
							+ sAdapterGrpName + "] [" + sKey
							+ "] Transaction End...");
	            }		
			    if(adapter_logger.isInfo())
			    {
		    		adapter_logger.info( "SNAAdapterClient:excute> ["
							+ sAdapterGrpName + "] [" + sKey
							+ "] RECV - " + MyUtil.printBytes('E', pRecvBuff.length, pRecvBuff));
			    }
			
				// Reply header layout: LU name at 40..47, mode at 48, data type at 49..50, body from
				// 51. A reply shorter than 51 bytes fails at the array allocation.
				byte[] pRecvModeBuff = new byte[WCAHeader.LEN_MODE];
				byte[] pRecvDataTypeBuff = new byte[WCAHeader.LEN_DATA_TYPE];
				byte[] pRecvLuNameBuff = new byte[WCAHeader.LEN_LUNAME];
				// The body is the reply minus the header, so a 151-byte reply with a 51-byte
				// header gives a 100-byte body.
				pRetBuff = new byte[pRecvBuff.length - WCAHeader.WCA_HEADER_LEN];
				
				System.arraycopy(pRecvBuff, WCAHeader.OFFSET_MODE, pRecvModeBuff       , 0, WCAHeader.LEN_MODE);
				System.arraycopy(pRecvBuff, WCAHeader.OFFSET_LUNAME, pRecvLuNameBuff     , 0, WCAHeader.LEN_LUNAME);
				System.arraycopy(pRecvBuff, WCAHeader.OFFSET_DATA_TYPE, pRecvDataTypeBuff     , 0, WCAHeader.LEN_DATA_TYPE);
				System.arraycopy(pRecvBuff, WCAHeader.WCA_HEADER_LEN, pRetBuff            , 0, pRecvBuff.length - WCAHeader.WCA_HEADER_LEN);     
				//pRetBuff 이외의 값은 응답 속성의 설정을 위하여 클라이언트로 넘김
			    if(new String(pRecvBuff).indexOf("RECEAIOWA") != -1)
			    {
			    	// A reply containing "RECEAIOWA" anywhere is handled as an error reply.
			    	// DATA_TYPE becomes ER, the first CODE_LENGTH characters of the body are
			    	// logged as the error code, LU_NAME is left unchanged and the body is still
			    	// returned. A body shorter than CODE_LENGTH makes substring throw.
			    	prop.setProperty("DATA_TYPE", "ER");
			    	String sLogGroupCode = "";
			    	String sLogErrCode	 = new String( pRetBuff ).substring(0,ExceptionUtil.CODE_LENGTH);
			    	if( wcaSession != null )
			    	{
			    		sLogGroupCode = wcaSession.getGroupCode();
			    	}
			    	// Error Log Table에 쓰기
			    	ClientUtil.getInstance().insertErrorLog( sAdapterGrpName, sLogGroupCode,
			    											sLUName, sTranMode,
			    											sKey, sLogErrCode );
			    }
			    else
			    {    	
			    	// A normal reply maps its data type through setDataTypeProperty and stores its
			    	// trimmed LU name back into LU_NAME.
			    	ClientUtil.getInstance().setDataTypeProperty(new String(pRecvDataTypeBuff), prop);
			    	prop.setProperty("LU_NAME", new String(pRecvLuNameBuff).trim());
			    }
			    // A handled reply ends the loop; only the resend flag continues it.
			    break;
	    	}
			lEndTime = System.currentTimeMillis();
			if(adapter_logger.isDebug())
			{
				adapter_logger.debug("SNAAdapterClient:excute> ["  + sAdapterGrpName + "] [" + sKey + "] Lapse time = " + ( lEndTime - lStartTime ) + "ms");				
			}

			// This is reached only after a reply broke the loop, because both a timeout and a
			// resend on the last pass throw.
			return pRetBuff;
		}
		catch( WCAException wca )
		{
			if( sKey != null && wcaSession != null )
    	    {
    	        // The key's queue registration is removed from the session before the failure is
    	        // reported.
    	        wcaSession.unregisterRcvQueue( sKey );
    	    }

			if( adapter_logger.isError() )
			{
				adapter_logger.error("SNAAdapterClient:excute> ["  + sAdapterGrpName + "] [" + sKey + "] " + wca.toString(), wca);				
			}
			String sLogGroupCode = "";
			
			if( wcaSession != null )
			{
				sLogGroupCode = wcaSession.getGroupCode();
			}
			// The error row uses the exception's return code, with an empty group code when no
			// session was obtained.
			ClientUtil.getInstance().insertErrorLog( sAdapterGrpName, sLogGroupCode,
													sLUName, sTranMode,
													sKey, wca.getErrorReturnCode() );
			throw wca;
		}		
	    catch( Exception e )
	    {
    	    if( sKey != null && wcaSession != null )
    	    {
    	        wcaSession.unregisterRcvQueue( sKey );
    	    }

    	    if( adapter_logger.isError() )
	        {
	        	adapter_logger.error("SNAAdapterClient:excute> ["  + sAdapterGrpName + "] [" + sKey + "] " + e.toString(), e);				
	        }
    	    // Other exceptions also unregister the queue and are logged, but they write no error
    	    // row; they are rethrown wrapped in WCAException.
    	    throw new WCAException( e );
	    }
	}
	

	/**
	 * Before looping, a queue timeout of -1 is replaced by DEFAULT_TRANSACTION_TIMEOUT so that
	 * getRemainedTime is bounded. The manager is then retried every 100 ms only while it fails
	 * with RECEAIOWA011 and time remains. Any other code, or an exhausted timeout, rethrows.
	 */
	private WCASession getWCASession( WCAQueue queueWSA,
									String sAdapterGrpName, String sNodeName,
									String sGroupCode )
		throws WCAException
	{
		if( queueWSA.getTimeout() == -1 )
		{
			queueWSA.setDefaultTimeout( WCADefine.DEFAULT_TRANSACTION_TIMEOUT );
		}

		WCASession session = null;
		while( true )
		{
			try
			{
				session = smanager.getWCASession( sAdapterGrpName, sNodeName,
													sGroupCode );
				break;
			}
		 	catch( WCAException e )
		 	{
		 		if( !e.getErrorReturnCode().equals( "RECEAIOWA011" ) )
		 		{
		 			throw e;
		 		}
				if( queueWSA.getRemainedTime() <= 0 )
		 		{
		 			throw e;
		 		}
	        	try
	 			{
		        	// An interrupt during the pause is ignored and the retry continues.
		        	Thread.sleep( 100 );
	 			}
	 			catch( InterruptedException ie )
				{}
		 	}
		}
		return session;
	}
}
