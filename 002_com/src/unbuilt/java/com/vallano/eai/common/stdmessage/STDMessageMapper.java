/*
 * Saves, restores and deletes stored STDMessage copies through STDMessageDAO, keyed by an
 * application code plus a key string. The application code is the first three characters of the
 * message's EAI transaction name. The store and restore methods suspend the caller's JTA
 * transaction with WebLogic's TxHelper, so their DAO calls run outside it, and resume it in
 * finally. Restoring also rewrites the saved message for reprocessing, mixing in fields from the
 * current message.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.StringUtil;

import javax.transaction.Transaction;

import weblogic.transaction.TxHelper;

public class STDMessageMapper {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Inserts first and falls back to an update when the insert throws anything, so every insert
	 * failure is handled as a duplicate key. A DAOException from the update comes back wrapped in
	 * a plain Exception.
	 */
	public static void storeSTDMessageHeader(String keyMgtMsgCtnt, STDMessage stdmessage) throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
		STDMessageDAO dao = null;
		STDMessage message = null;

		Transaction tx = null;
		
		try {
		    // suspend() detaches any current transaction from the thread. The finally block
		    // resumes it only when one was returned and ignores errors from resume.
		    tx = TxHelper.getTransactionManager().suspend();
			
			dao = (STDMessageDAO) factory.create(STDMessageDAO.class);
			
			String eaiTranName = stdmessage.getEAITranName();
			
			// A transaction name shorter than three characters throws
			// StringIndexOutOfBoundsException here; that is not a DAOException, so it propagates
			// unwrapped.
			String applCd = eaiTranName.substring(0,3);
			
			boolean duplicate = false;

			try {
				dao.addRestoreSTDMessage(applCd, keyMgtMsgCtnt, stdmessage);
			} catch (Exception ex) {
				duplicate = true;
				if (logger.isWarn()) { logger.warn("STDMessageMapper] Duplicate Key["+keyMgtMsgCtnt+"] update STDMessage"); }	
			}
			
			if (duplicate) {
				dao.updateRestoreSTDMessage(applCd, keyMgtMsgCtnt, stdmessage);
			}

		} catch (DAOException e) {
			e.printStackTrace();
			throw new Exception("STDMessageMapper.storeSTDMessageHeader Error - " + e.getMessage());
		} finally {
		    if (tx != null) {
		        try { TxHelper.getTransactionManager().resume(tx); } catch (Exception ex) {}
		    }
		}
	}
  /**GUID 끝 3자리 Sequence를 addAmount 만큼 증가시킨다(999 초과 시 1)*/
  public static String addPathSeq(String guid , int addAmount) 
  {
      // Only 36-character GUIDs are changed; null or any other length comes back as given.
      if(guid==null||guid.length()!=36)
          return guid;
      String nguid = guid.substring(0,guid.length()-3);
      String sSeq = guid.substring(guid.length()-3);
      int nseq = 1;
      try{
          nseq =  Integer.parseInt(sSeq)+addAmount; // 숫자가 아니면 1로 시작한다.
      }catch(Exception ex){
          
      }
      // Wraps past 999: with suffix "998" and addAmount 3, the sum 1001 becomes 1 and the result
      // ends in "001".
      if(nseq>999)
          nseq = 1;
      
      // Left-pads to three digits, e.g. 7 gives "007" and 42 gives "042".
      if(nseq<10)
          nguid+= "00"+nseq;
      else if (nseq<100)
          nguid+= "0"+nseq;
      else
          nguid+= nseq;
      return nguid;
  }
	
	/**
	 * Returns null when nothing is stored for the key. Otherwise it returns the stored message
	 * turned into an incoming internal one, carrying the current message's service id, interface
	 * id, result code, error codes and data length, with the GUID sequence advanced by one.
	 */
	public static STDMessage getStoredSTDMessageHeader(String keyMgtMsgCtnt, STDMessage orgMessage) throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
		STDMessage message = null;
		STDMessageDAO dao = null;

		Transaction tx = null;
		
		try {
	        tx = TxHelper.getTransactionManager().suspend();
	        
			String eaiTranName = orgMessage.getEAITranName();
			
			String applCd = eaiTranName.substring(0,3);
			
			if (logger.isDebug()) {
				logger.debug("=======================================================================");
				logger.debug("STDMessageMapper] - Restored STDMessage applCd       ["+applCd+"]");
				logger.debug("STDMessageMapper] - Restored STDMessage keyMgtMsgCtnt["+keyMgtMsgCtnt+"]");
				logger.debug("=======================================================================");
			}
			
			dao = (STDMessageDAO) factory.create(STDMessageDAO.class);
			
			message = dao.getRestoreSTDMessage(applCd, keyMgtMsgCtnt);
			
			if (message != null) {
				// ----------------------------------------------------------------
				// Restored 거래의 재처리를 위해 변경 처리되는 Field 내용
				// ----------------------------------------------------------------
				
				// 1. MsgDmanDvcd(Header)  -> Rcv로 변경
				message.getSTDHeader().setMesgDmanDvcd(STDMessageKeys.MESG_DMAN_DVCD_RECV);
				
				// 2. HmabDvcd(COM) -> 내부(1)로 설정.
				message.getSTDCommon().setHmabDvcd(STDMessageKeys.HMAB_DVCD_IN);
					
				if (logger.isDebug()) {
					logger.debug("================================================================");
					logger.debug("STDMessageMapper] - Restored STDMessage["+keyMgtMsgCtnt+"]");
					logger.debug(message.toString());
					logger.debug("================================================================");
					logger.debug("================================================================");
					logger.debug("STDMessageMapper] - Current STDMessage");
					logger.debug(orgMessage.toString());
					logger.debug("================================================================");
				}
				
				// ----------------------------------------------------------------
				// Current(Retry) 거래의 재처리를 위해 변경 처리되는 Field 내용
				// ----------------------------------------------------------------
				
				// 3. SrvcId(COM)
				// --> 현재 전문에 서비스ID가 있으면 그것을, 없으면 처리결과통보서비스ID를 준다.
				if (orgMessage.getSTDCommon().getSrvcId() != null
						&& !"".equals(orgMessage.getSTDCommon().getSrvcId().trim())) {
					message.getSTDCommon().setSrvcId(orgMessage.getSTDCommon().getSrvcId());
				} else {
					message.getSTDCommon().setSrvcId(message.getSTDCommon().getProcsRsltRcmsSrvcId());
				}
		        
		        // 4. GUID 끝 3자리 Sequence를 +1 변경
				String ogtranGuId = message.getSTDHeader().getGuid(); 
				// Characters 33 to 35 are the last three of a 36-character GUID, so a stored GUID
				// ending in "041" becomes one ending in "042", formatted to width 3 with '0'.
				String serial = Integer.toString(Integer.parseInt(ogtranGuId.substring(33,36)) + 1);
				message.getSTDHeader().setGuid( ogtranGuId.substring(0,33) + StringUtil.stringFormat(serial, true, '0', 3) );
				
				// 5. IF_ID는 현재 거래의 값으로 설정
				message.getSTDCommon().setIfId(orgMessage.getSTDCommon().getIfId());
				
				// 6. 처리결과 data 를 넣기 위해 STDData 객체를 생성해서 입력한다.
				message.setSTDData(new STDData());
				// The new STDData replaces the stored body and gets only the "IO" header kind and
				// the current data length, so orgMessage must carry STDData.
				message.getSTDData().setDataHedrKncd("IO");
				message.getSTDData().setDataHedrLen(orgMessage.getSTDData().getDataHedrLen());
				message.getSTDCommon().setProcsRsltDvcd(orgMessage.getSTDCommon().getProcsRsltDvcd());
				message.getSTDCommon().setErrCd(orgMessage.getSTDCommon().getErrCd());
				message.getSTDCommon().setErrSysCd(orgMessage.getSTDCommon().getErrSysCd());
				
				
				if (logger.isDebug()) {
					logger.debug("================================================================");
					logger.debug("STDMessageMapper] - Converted STDMessage");
					logger.debug(message.toString());
					logger.debug("================================================================");
				}
				
			} else {
				if(logger.isWarn()) {
					logger.warn("STDMessage is NULL - "+message);
				}
			}

		} catch (DAOException e) {
			// Only DAOException is rewrapped; other exceptions, such as a non-numeric GUID suffix
			// in parseInt, propagate as they are.
			throw new Exception("STDMessageMapper.getStoredSTDMessageHeader Error - " + e.getMessage());
		} finally {
			if (tx != null) {
			    try { TxHelper.getTransactionManager().resume(tx); } catch (Exception ex) {}
			}
		}

		return message;
	}

	/**
	 * Unlike store and restore, the delete methods do not suspend the caller's transaction around
	 * their DAO call.
	 */
	public static void deleteStoredSTDMessageHeader(String applCd, String keyMgtMsgCtnt) throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
		STDMessageDAO dao = null;

		try {
			dao = (STDMessageDAO) factory.create(STDMessageDAO.class);
			
			dao.deleteRestoreSTDMessage(applCd, keyMgtMsgCtnt);
		} catch (DAOException e) {
			throw new Exception("STDMessageMapper.deleteStoredSTDMessageHeader Error - " + e.getMessage());
		}
	}

	public static void deletePrevSTDMessageHeader() throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
		STDMessageDAO dao = null;
		
		try {
			dao = (STDMessageDAO) factory.create(STDMessageDAO.class);
			
			dao.deletePrevSTDMessage();
		} catch (DAOException e) {
			throw new Exception("STDMessageMapper.deletePrevSTDMessageHeader Error - " + e.getMessage());
		}
	}
}
