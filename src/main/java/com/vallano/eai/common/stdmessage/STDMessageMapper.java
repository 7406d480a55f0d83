/*
 * Saves an STDMessage in the DB so that a later response can be rebuilt from it. Every DB call
 * goes through an STDMessageDAO created from DAOFactory. Rows are keyed by the caller's key plus
 * an application code that getApplCd cuts from the EAI transaction name. storeSTDMessageHeader
 * writes the message and falls back to an update when the row already exists.
 * getStoredSTDMessageHeader reads the row back and overlays response fields from the current
 * message, and the delete methods remove one row or older rows. addPathSeq bumps the three-digit
 * tail of a 36-character GUID.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.StringUtil;

/**
 * Stores and restores STDMessage headers in the DB.
 */
public class STDMessageMapper {

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Stores the STDMessage under the key, updating it if the key already exists.
	 * @param keyMgtMsgCtnt
	 * @param stdmessage
	 * @throws Exception
	 */
	public static void storeSTDMessageHeader(String keyMgtMsgCtnt, STDMessage stdmessage) throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
        STDMessageDAO dao = null;
        STDMessage message = null;
        try {
        	dao = (STDMessageDAO) factory.create(STDMessageDAO.class);
        	
			String eaiTranName	= stdmessage.getEAITranName();
			String applCd 		= "";
			
			applCd = getApplCd(eaiTranName);
			
			boolean duplicate	= false;
			// A failed insert is treated as a duplicate and retried as an update when a row
			// already exists for the key; otherwise the insert error is rethrown.
			try {
				dao.addRestoreSTDMessage(applCd, keyMgtMsgCtnt, stdmessage);
			} catch(Exception ex) {
				if (dao.getRestoreSTDMessage(applCd, keyMgtMsgCtnt) == null) {
					throw ex;
				}
				duplicate = true;
				if (logger.isWarn()) {
					logger.warn("STDMessageMapper] Duplicate Key[" + keyMgtMsgCtnt + "] update STDMessage");
				}
			}
			
			if (duplicate) {
				dao.updateRestoreSTDMessage(applCd, keyMgtMsgCtnt, stdmessage);
			}

		} catch (DAOException e) {
			if (logger.isError()) {
				logger.error(e.getMessage(), e);
			}
			// Only DAOException is wrapped into a plain Exception with its message text, and this
			// includes a DAOException rethrown from the insert above. Other exceptions pass
			// through unchanged.
			throw new Exception("STDMessageMapper.storeSTDMessageHeader Error - " + e.getMessage());
		}
	}
	
	/**
	 * Cuts the application code out of the EAI transaction name following the
	 * TRACKEY_PATTERN property; falls back to the first three characters.
	 */
	private static String getApplCd(String eaiTranName) {
		String applCd 	= "";
		
		// The pattern is read from the TRACKEY group as a prefix followed by underscore-separated
		// numbers. On "ABCDEF", "FIRST_3" gives "ABC", "LAST_2" gives "EF", and "MID_1_2" takes
		// substring(1,3), which is "BC".
		String trackeyPattern = PropManager.getInstance().getProperty("TRACKEY", "TRACKEY_PATTERN");
		
		if(trackeyPattern == null){
			// With no pattern configured, the code is the first three characters, so the name must
			// have at least three.
			applCd = eaiTranName.substring(0, 3);
		}else{
			int[] length = null;
			
			try{
				String[] s = trackeyPattern.split("_");
				// The array is one shorter than the number of parts, so a bare "FIRST" gives an
				// empty array and the index below throws into the three-character fallback.
				length = new int[s.length - 1];
				for(int i = 1;i<s.length;i++){
					length[i-1] = Integer.parseInt(s[i]);
				}
				
				if(trackeyPattern.startsWith("FIRST")){
					applCd = eaiTranName.substring(0, length[0]);
				}else if(trackeyPattern.startsWith("LAST")){
					applCd = eaiTranName.substring(eaiTranName.length()-length[0], eaiTranName.length());
				}else if(trackeyPattern.startsWith("MID")){
					applCd = eaiTranName.substring(length[0], length[0]+length[1]);
				}
			}catch(Exception e){
				applCd = eaiTranName.substring(0, 3);
			}
		}
		
		return applCd;
	}
	
	/**
	 * Adds addAmount to the three-digit sequence at the end of a 36-character GUID.
	 * @param guid
	 * @param addAmount
	 * @return
	 */
	public static String addPathSeq(String guid, int addAmount) {
		// A null GUID, or one of any other length, is returned unchanged.
		if (guid != null
				&& guid.length() == 36) {
			String nguid = guid.substring(0, guid.length() - 3);
			String sSeq = guid.substring(guid.length() - 3);
			
			// A non-numeric tail leaves nseq at 1, which gives "001".
			int nseq = 1;
			
			try {
				nseq = Integer.parseInt(sSeq) + addAmount;
			} catch(Exception ignored) {}
			
			// The sequence wraps past 999: "998" plus 1 gives "999", while "998" plus 2 gives
			// 1000, which resets to 1 and ends in "001".
			if (nseq > 999) {
				nseq = 1;
			}
			
			// The number is left-padded to three digits, so 7 becomes "007" and 42 becomes "042".
			if (nseq < 10) {
				nguid += "00" + nseq;
			} else if (nseq < 100) {
				nguid += "0" + nseq;
			} else {
				nguid += nseq;
			}
			
			return nguid;
		} else {
			return guid;
		}
	}
	
	/**
	 * Restores the stored STDMessage for the key and fills in the response
	 * fields of the current message.
	 * @param keyMgtMsgCtnt
	 * @return
	 * @throws Exception
	 */
	public static STDMessage getStoredSTDMessageHeader(String keyMgtMsgCtnt, STDMessage orgMessage) throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
        STDMessage message = null;
        STDMessageDAO dao = null;
		try {
			String eaiTranName	= orgMessage.getEAITranName();
			String applCd 		= "";
			
			applCd = getApplCd(eaiTranName);
			
			if (logger.isDebug()) {
				logger.debug("=======================================================================");
				logger.debug("STDMessageMapper] - Restored STDMessage applCd       [" + applCd + "]");
				logger.debug("STDMessageMapper] - Restored STDMessage keyMgtMsgCtnt[" + keyMgtMsgCtnt + "]");
				logger.debug("=======================================================================");
			}
        	
        	dao = (STDMessageDAO) factory.create(STDMessageDAO.class);
        	
        	// This returns null when no row for the application code and key was stored today,
        	// because the select query filters on the current date.
        	message = dao.getRestoreSTDMessage(applCd, keyMgtMsgCtnt);
        	
        	if (message != null) {
        		// The restored copy is marked "R" and "1" before the current message's response
        		// fields are copied over it.
        		message.getSTDHeader().setMesgDmanDvcd("R");
        		message.getSTDCommon().setHmabDvcd("1");
        		
        		if (logger.isDebug()) {
					logger.debug("================================================================");
					logger.debug("STDMessageMapper] - Restored STDMessage[" + keyMgtMsgCtnt + "]");
					logger.debug(message.toString());
					logger.debug("================================================================");
					logger.debug("================================================================");
					logger.debug("STDMessageMapper] - Current STDMessage");
					logger.debug(orgMessage.toString());
					logger.debug("================================================================");
				}
        		
				// A null, empty or whitespace-only service id on the current message falls back to
				// the restored message's ProcsRsltRcmsSrvcId.
				if (orgMessage.getSTDCommon().getSrvcId() != null
						&& !"".equals(orgMessage.getSTDCommon().getSrvcId().trim())) {
					message.getSTDCommon().setSrvcId(orgMessage.getSTDCommon().getSrvcId());
				} else {
					message.getSTDCommon().setSrvcId(message.getSTDCommon().getProcsRsltRcmsSrvcId());
				}
				
				String ogtranGuId = message.getSTDHeader().getGuid();
				// Get GUID Prefix
				byte[] g 	= new byte[33];
				// Get GUID SEQ
				byte[] gs 	= new byte[3];
				
				// The stored GUID must be at least 36 bytes in the platform charset. Bytes 0 to 32
				// are kept and bytes 33 to 35 are read as a number, so a tail of "004" becomes "5"
				// and is then formatted to three characters with '0' by StringUtil.stringFormat. A
				// non-numeric tail throws NumberFormatException, which the DAOException catch does
				// not handle.
				System.arraycopy(ogtranGuId.getBytes(),  0, g,  0, 33);
				System.arraycopy(ogtranGuId.getBytes(), 33, gs, 0,  3);
				
				String serial = Integer.toString(Integer.parseInt(new String(gs))+1);
				
				message.getSTDHeader().setGuid	  (new String(g) +  StringUtil.stringFormat(serial, true, '0', 3));
				message.getSTDCommon().setIfId	  (orgMessage.getSTDCommon().getIfId());
				
				// The restored data part is replaced by an empty STDIOData of kind "IO" that takes
				// only its header length from the current message.
				message.setSTDData(new STDIOData());
				message.getSTDData().setDataHedrKncd("IO");
				message.getSTDData().setDataHedrLen(orgMessage.getSTDData().getDataHedrLen());
				
				// The result code, error code, error system and response date and time are all
				// taken from the current message.
				message.getSTDCommon().setProcsRsltDvcd	(orgMessage.getSTDCommon().getProcsRsltDvcd());
				message.getSTDCommon().setErrCd			(orgMessage.getSTDCommon().getErrCd());
				message.getSTDCommon().setErrSysCd		(orgMessage.getSTDCommon().getErrSysCd());
				message.getSTDCommon().setMesgRspnDt	(orgMessage.getSTDCommon().getMesgRspnDt());
				message.getSTDCommon().setMesgRspnTktm	(orgMessage.getSTDCommon().getMesgRspnTktm());
				
				if (logger.isDebug()) {
					logger.debug("================================================================");
					logger.debug("STDMessageMapper] - Converted STDMessage");
					logger.debug(message.toString());
					logger.debug("================================================================");
				}
			}  else {
				if (logger.isWarn()) {
					logger.warn("STDMessage is NULL - " + message);
				}
			}
        	
		} catch (DAOException e) {
			// Only DAOException is wrapped. When no row is stored, the method returns null instead
			// of throwing.
			throw new Exception("STDMessageMapper.getStoredSTDMessageHeader Error - " + e.getMessage());
		}
		
		return message;
	}
	
	/**
	 * Deletes the stored STDMessage header for the application code and key.
	 * @param applCd
	 * @param keyMgtMsgCtnt
	 * @throws Exception
	 */
	public static void deleteStoredSTDMessageHeader(String applCd, String keyMgtMsgCtnt) throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
        STDMessageDAO dao = null;
        
		try {
        	
        	dao = (STDMessageDAO) factory.create(STDMessageDAO.class);
        	
        	// This removes the row whatever its storage date, because the delete query has no date
        	// condition.
        	dao.deleteRestoreSTDMessage(applCd, keyMgtMsgCtnt);
        	
		} catch (DAOException e) {
			throw new Exception("STDMessageMapper.deleteStoredSTDMessageHeader Error - " + e.getMessage());
		}
	}
	
	/**
	 * Deletes previously stored STDMessage headers.
	 */
	public static void	deletePrevSTDMessageHeader() throws Exception {
		DAOFactory factory = DAOFactory.newInstance();
        STDMessageDAO dao = null;		
		try {
        	dao = (STDMessageDAO) factory.create(STDMessageDAO.class);
        	// DELETE_PREV_STDMESSAGE compares keys with "<", so ordering follows the DB's string
        	// comparison of KEYMGTMSGCTNT.
        	dao.deletePrevSTDMessage();        	
		} catch (DAOException e) {			
			throw new Exception("STDMessageMapper.deletePrevSTDMessageHeader Error - " + e.getMessage());
		}
	}

}
