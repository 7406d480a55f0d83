/*
 * Reads and writes standard message definitions keyed by a business service key, mapping each row
 * onto an STDMessage with an STDHeader and an STDCommon part, and also stores per-terminal restore
 * copies as fixed-length strings. Each method runs one cycle on state inherited from BaseDAO:
 * connect with a SQL constant from STDMessageQueryForOracle, bind any parameters on the shared
 * preparedStatement, execute, and disconnect in finally. Failures leave as DAOException, built
 * from the caught exception and a per-method fallback code through ExceptionUtil.getErrorCode. The
 * delete methods commit or roll back on conn themselves.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p>Description : STDMessageDAO 클래스</p> 
 */

public class STDMessageDAO extends BaseDAO implements STDMessageQueryForOracle{
	
	/**
	 * <p>설명 : 표준전문을 모두 조회하는 메소드</p>
	 *
	 * @return HashMap
	 * @throws DAOException : DAO 오류 Exception
	 */
	public HashMap getAllSTDMessages() throws  DAOException {
		// Result map from service key to STDMessage, filled in result-set order.
		HashMap allSTDMessages = new HashMap();
		ResultSet rs = null;
		STDMessage vo = null;
		try {
			connect(SELECT_ALL_STDMESSAGE);
			rs = executeQuery();
			while(rs.next()) {
				vo = new STDMessage();
				// The inner catch wraps any column-mapping failure with code RECEAICKE101; the
				// outer catch then wraps that exception again with RECEAICKE102.
				try {
					vo.setBwkSvcKey(rs.getString("BzwkSvcKeyName"));
					vo.setEAITranName(rs.getString("EAITranName"));
					
					STDHeader stdheader = new STDHeader();
					stdheader.setMesgDmanDvcd(rs.getString("SplizDmndDstcd"));
					vo.setSTDHeader(stdheader);
					
					STDCommon stdcommon = new STDCommon();
					stdcommon.setGroupCmpCd(rs.getString("GroupCoNo"));
					stdcommon.setSrvcId(rs.getString("RecvTranName"));
					stdcommon.setProcsRsltRcmsSrvcId(rs.getString("PrcssRsultRecvTranNo"));
					// The interface id is filled from the same EAITranName column that sets the
					// message's EAI tran name.
					stdcommon.setIfId(rs.getString("EAITranName"));
					
					stdcommon.setOtsdChnlInstCd(rs.getString("OsidInstiNo"));
					
					stdcommon.setHmabDvcd(rs.getString("StndTelgmWtinExtnlDstcd"));
					
					stdcommon.setOrtrRestrYn(rs.getString("OgtranRstrYn"));
					
					stdcommon.setSysOprtEnvDvcd(rs.getString("SysOperEvirnDstcd"));
					
					stdcommon.setChnlTycd(rs.getString("ChnlDstcd"));
					stdcommon.setChnlDtlsClcd(rs.getString("ChnlDvDstcd"));
					stdcommon.setScnNo(rs.getString("ScrenDsticIdnfr"));
					stdcommon.setTxBrcd(rs.getString("TranBrncd"));
					// Both the transaction branch and the RltrBrcd field take the TranBrncd
					// column, so they always hold the same value after a read.
					stdcommon.setRltrBrcd(rs.getString("TranBrncd"));
					stdcommon.setTlrno(rs.getString("UserEmpid"));
					
					vo.setSTDCommon(stdcommon);
				} catch (Exception e) {
					throw new Exception(ExceptionUtil.getErrorCode(e,"RECEAICKE101"));
				}				
				// HashMap.put replaces any earlier entry, so if two rows share a service key only
				// the later one is kept.
				allSTDMessages.put(vo.getBwkSvcKey(), vo);
			}
			return allSTDMessages;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE102"));
		} finally {
			// Runs on the return path and on every error, so the connection is released in both
			// cases.
			disconnect();
		}
	}

	/**
	 * <p>설명 : 표준전문을 리스트형식으로 조회하는 메소드</p>
	 *
	 * @param pi 페이지 정보
	 * @return HashMap
	 * @throws DAOException : DAO 오류 Exception
	 */	
	public HashMap getSTDMessagePageList(PageInfo pi) throws DAOException {
		ResultSet rs = null;
		try {

			// The first where item is the search text; it is upper-cased and wrapped in % for a
			// LIKE pattern, so "abc" becomes "%ABC%". With no where items it stays empty and the
			// pattern is "%%", which matches any non-null value.
			Vector whereVt = pi.getWhereItem();
			String search_key = "";
			
			if(whereVt != null && whereVt.size()>0){
				search_key =(String)whereVt.get(0);
				search_key = search_key.toUpperCase();
			}
			   	
			// The count query runs first so the caller gets the total match count alongside one
			// page of rows.
			connect(SELECT_STDMESSAGE_TOTALCOUNT);
			preparedStatement.setString(1, "%"+search_key+"%");
			rs = executeQuery();
			rs.next();
			int totalCount = rs.getInt(1);
			// Closes the count result set before prepareStatement replaces the statement for the
			// page query.
			rs.close();

			prepareStatement(SELECT_STDMESSAGE_PAGELIST);

			preparedStatement.setString(1, "%"+search_key+"%");
			// The row window comes from PageInfo.startrow() and endrow(), bound after the same
			// search pattern as the count query.
			preparedStatement.setInt(2, pi.startrow());
			preparedStatement.setInt(3, pi.endrow());
			
			rs = executeQuery();
			ArrayList al = new ArrayList();
			STDMessage vo = null;
			while(rs.next()) {
				
				vo = new STDMessage();
				vo.setBwkSvcKey(rs.getString("BzwkSvcKeyName"));
				vo.setEAITranName(rs.getString("EAITranName"));
				
				STDHeader stdheader = new STDHeader();
				stdheader.setMesgDmanDvcd(rs.getString("SplizDmndDstcd"));
				vo.setSTDHeader(stdheader);

				STDCommon stdcommon = new STDCommon();
				stdcommon.setGroupCmpCd(rs.getString("GroupCoNo"));
				stdcommon.setSrvcId(rs.getString("RecvTranName"));
				stdcommon.setProcsRsltRcmsSrvcId(rs.getString("PrcssRsultRecvTranNo"));
				stdcommon.setIfId(rs.getString("EAITranName"));
				stdcommon.setScnNo(rs.getString("ScrenDsticIdnfr"));
				
				stdcommon.setOtsdChnlInstCd(rs.getString("OsidInstiNo"));
				
				stdcommon.setHmabDvcd(rs.getString("StndTelgmWtinExtnlDstcd"));
				
				stdcommon.setOrtrRestrYn(rs.getString("OgtranRstrYn"));
				
				stdcommon.setSysOprtEnvDvcd(rs.getString("SysOperEvirnDstcd"));
				
				stdcommon.setChnlTycd(rs.getString("ChnlDstcd"));
				stdcommon.setChnlDtlsClcd(rs.getString("ChnlDvDstcd"));
				// In this listing RltrBrcd is not set, unlike getAllSTDMessages and getSTDMessage.
				stdcommon.setTxBrcd(rs.getString("TranBrncd"));
				stdcommon.setTlrno(rs.getString("UserEmpid"));
				vo.setSTDCommon(stdcommon);
				
				al.add(vo);
			}
			// The returned map has two keys: TOTCNT, an Integer total, and LIST, an ArrayList of
			// STDMessage for the current page.
			HashMap map = new HashMap();
            map.put("TOTCNT", new Integer(totalCount));
            map.put("LIST", al);
			return map;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE109"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * <p>설명 : 서비스키에 해당하는 표준전문정보를 가져오는 메소드</p>
	 *
	 * @param bwkSvcKey : 서비스 키
	 * @return STDMessage
	 * @throws DAOException : DAO 오류 Exception
	 */
	public STDMessage getSTDMessage(String bwkSvcKey) throws DAOException {
		ResultSet rs = null;
		try {
			connect(SELECT_STDMESSAGE);
			preparedStatement.setString(1, bwkSvcKey);
			rs = executeQuery();
	
			// A missing key raises RECEAICKE110; the DAOException catch below rethrows it
			// unchanged, so it is not replaced by RECEAICKE111.
			if (!rs.next()) {
				throw new DAOException("RECEAICKE110");
			}

			STDMessage vo = new STDMessage(); 
			vo = new STDMessage();
			vo.setBwkSvcKey(rs.getString("BzwkSvcKeyName"));
			vo.setEAITranName(rs.getString("EAITranName"));
			
			STDHeader stdheader = new STDHeader();
			stdheader.setMesgDmanDvcd(rs.getString("SplizDmndDstcd"));
			vo.setSTDHeader(stdheader);

			STDCommon stdcommon = new STDCommon();
			stdcommon.setGroupCmpCd(rs.getString("GroupCoNo"));
			stdcommon.setSrvcId(rs.getString("RecvTranName"));
			stdcommon.setProcsRsltRcmsSrvcId(rs.getString("PrcssRsultRecvTranNo"));
			stdcommon.setIfId(rs.getString("EAITranName"));
			stdcommon.setScnNo(rs.getString("ScrenDsticIdnfr"));
			
			stdcommon.setOtsdChnlInstCd(rs.getString("OsidInstiNo"));
			
			stdcommon.setHmabDvcd(rs.getString("StndTelgmWtinExtnlDstcd"));
			
			stdcommon.setOrtrRestrYn(rs.getString("OgtranRstrYn"));
			
			stdcommon.setSysOprtEnvDvcd(rs.getString("SysOperEvirnDstcd"));
			
			stdcommon.setChnlTycd(rs.getString("ChnlDstcd"));
			stdcommon.setChnlDtlsClcd(rs.getString("ChnlDvDstcd"));
			
			stdcommon.setTxBrcd(rs.getString("TranBrncd"));
			stdcommon.setRltrBrcd(rs.getString("TranBrncd"));
			stdcommon.setTlrno(rs.getString("UserEmpid"));
			vo.setSTDCommon(stdcommon);

			return vo;
		} catch (DAOException e) {
		     throw e;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE111"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * <p>설명 : 표준전문 정보 업데이트하는 메소드</p>
	 *
	 * @param stdmessage
	 * @throws DAOException : DAO 오류 Exception
	 */
	public void updateSTDMessage(STDMessage stdmessage) throws DAOException {
		try {
			// Every bound value goes through NullControl.addSpace. The fourteen field values fill
			// positions 1 to 14 and the service key is bound last, at 15, so this order must match
			// the placeholders in UPDATE_STDMESSAGE.
			connect(UPDATE_STDMESSAGE);
			STDHeader stdheader = stdmessage.getSTDHeader();
			STDCommon stdcommon = stdmessage.getSTDCommon();
			
			preparedStatement.setString(1, NullControl.addSpace(stdheader.getMesgDmanDvcd()));
			preparedStatement.setString(2, NullControl.addSpace(stdcommon.getGroupCmpCd()));
			preparedStatement.setString(3, NullControl.addSpace(stdcommon.getSrvcId()));
			preparedStatement.setString(4, NullControl.addSpace(stdcommon.getProcsRsltRcmsSrvcId()));
			preparedStatement.setString(5, NullControl.addSpace(stdcommon.getScnNo()));
			
			preparedStatement.setString(6, NullControl.addSpace(stdcommon.getOtsdChnlInstCd()));
			
			preparedStatement.setString(7, NullControl.addSpace(stdcommon.getOrtrRestrYn()));
			
			preparedStatement.setString(8, NullControl.addSpace(stdcommon.getSysOprtEnvDvcd()));
			
			preparedStatement.setString(9, NullControl.addSpace(stdmessage.getEAITranName()));
			
			preparedStatement.setString(10, NullControl.addSpace(stdcommon.getHmabDvcd()));
			
			preparedStatement.setString(11, NullControl.addSpace(stdcommon.getChnlTycd()));
			
			preparedStatement.setString(12, NullControl.addSpace(stdcommon.getChnlDtlsClcd()));
			
			preparedStatement.setString(13, NullControl.addSpace(stdcommon.getTxBrcd()));
			
			preparedStatement.setString(14, NullControl.addSpace(stdcommon.getTlrno()));
			
			preparedStatement.setString(15, NullControl.addSpace(stdmessage.getBwkSvcKey()));
			
			int result = executeUpdate();

			// Zero updated rows means no row matched the key; RECEAICKE113 is thrown and passed
			// through unchanged by the DAOException catch.
			if (result == 0) {
				throw new DAOException("RECEAICKE113");
			}
		} catch (DAOException e) {
		     throw e;
		} catch(Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE112"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * <p>설명 : 표준전문정보를 삭제하는 메소드</p>
	 *
	 * @param bwkSvcKey
	 * @throws DAOException : DAO 오류 Exception
	 */
	public void deleteSTDMessage(String bwkSvcKey) throws DAOException {
		try {
			connect(DELETE_STDMESSAGE);
			preparedStatement.setString(1, bwkSvcKey);
		 	
			int result = executeUpdate();
			
			// Zero deleted rows raises RECEAICKE117 before the commit, and the DAOException catch
			// rethrows it without a rollback.
			if (result == 0) {
				throw new DAOException("RECEAICKE117");
			}
			
			conn.commit();
		} catch (DAOException e) {
		     throw e;
		} catch(Exception e) {
			// Any other failure rolls back first; an error from rollback itself is ignored so the
			// reported code stays RECEAICKE114 or the one derived from the original exception.
			try{
				conn.rollback();
			} catch(Exception e1){
			}
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE114"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * <p>설명 : 표준전문정보를 추가하는 메소드</p>
	 *
	 * @param stdmessage : 표준전문정보
	 * @throws DAOException : DAO 오류 Exception
	 */	
	public void addSTDMessage(STDMessage stdmessage) throws DAOException  {
		
		try {			
			connect(INSERT_STDMESSAGE);
			STDHeader stdheader = stdmessage.getSTDHeader();
			STDCommon stdcommon = stdmessage.getSTDCommon();
			
			// Here the service key is bound first and as given, without NullControl.addSpace; the
			// other fourteen values follow in the order of INSERT_STDMESSAGE.
			preparedStatement.setString(1, stdmessage.getBwkSvcKey());
			preparedStatement.setString(2, NullControl.addSpace(stdheader.getMesgDmanDvcd()));
			preparedStatement.setString(3, NullControl.addSpace(stdcommon.getGroupCmpCd()));
			preparedStatement.setString(4, NullControl.addSpace(stdcommon.getSrvcId()));
			preparedStatement.setString(5, NullControl.addSpace(stdcommon.getProcsRsltRcmsSrvcId()));			
			preparedStatement.setString(6, NullControl.addSpace(stdcommon.getScnNo()));
			preparedStatement.setString(7, NullControl.addSpace(stdcommon.getOtsdChnlInstCd()));
			preparedStatement.setString(8, NullControl.addSpace(stdcommon.getOrtrRestrYn()));
			preparedStatement.setString(9, NullControl.addSpace(stdcommon.getSysOprtEnvDvcd()));
			preparedStatement.setString(10, NullControl.addSpace(stdmessage.getEAITranName()));
			preparedStatement.setString(11, NullControl.addSpace(stdcommon.getHmabDvcd()));
			preparedStatement.setString(12, NullControl.addSpace(stdcommon.getChnlTycd()));
			preparedStatement.setString(13, NullControl.addSpace(stdcommon.getChnlDtlsClcd()));
			preparedStatement.setString(14, NullControl.addSpace(stdcommon.getTxBrcd()));
			preparedStatement.setString(15, NullControl.addSpace(stdcommon.getTlrno()));
			
			executeUpdate();
		} catch(Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE118"));
		} finally {
			disconnect();
		}	
	}
	
	
	/**
	 * Stores the whole message as the single string from toFixedString, under the pair tmnlId and
	 * jobLayerUsageDVcd. It shares fallback code RECEAICKE118 with addSTDMessage.
	 */
	public void addRestoreSTDMessage(String tmnlId, String jobLayerUsageDVcd, STDMessage stdmessage) throws DAOException  {
		
		try {			
			connect(INSERT_RESTORE_STDMESSAGE2);
			
			preparedStatement.setString(1, tmnlId);
			preparedStatement.setString(2, jobLayerUsageDVcd);
			preparedStatement.setString(3, stdmessage.toFixedString());
			
			executeUpdate();
		} catch(Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE118"));
		} finally {
			disconnect();
		}	
	}	
	
	/**
	 * Binding order is the reverse of the insert: the fixed string is parameter 1 and the two keys
	 * follow at 2 and 3. The number of updated rows is not checked.
	 */
	public void updateRestoreSTDMessage(String tmnlId, String jobLayerUsageDVcd, STDMessage stdmessage) throws DAOException  {
		
		try {			
			connect(UPDATE_RESTORE_STDMESSAGE2);
			
			preparedStatement.setString(1, stdmessage.toFixedString());
			preparedStatement.setString(2, tmnlId);
			preparedStatement.setString(3, jobLayerUsageDVcd);
			
			executeUpdate();
		} catch(Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE118"));
		} finally {
			disconnect();
		}	
	}	
	
	/**
	 * Returns null when no row matches the pair; otherwise the KBMsgHdrCtnt column is converted to
	 * bytes with the platform default charset and handed to STDMessageUtil.convert with false.
	 */
	public STDMessage getRestoreSTDMessage(String tmnlId, String jobLayerUsageDVcd) throws DAOException  {
		ResultSet rs = null;
		try {			
			connect(SELECT_RESTORE_STDMESSAGE2);
			preparedStatement.setString(1, tmnlId);
			preparedStatement.setString(2, jobLayerUsageDVcd);
			rs = executeQuery();
			
			STDMessage stdmessage = null;
			if(rs.next()){
				String strSTDHeader = rs.getString("KBMsgHdrCtnt");
				stdmessage = STDMessageUtil.convert(strSTDHeader.getBytes(), false);
			}
			
			return stdmessage;
			
		} catch (DAOException e) {
		     throw e;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE111"));
		} finally {
			disconnect();
		}
		
	}
	
	
	
	/**
	 * Same pattern as deleteSTDMessage, keyed by tmnlId and jobLayerUsageDVcd: zero deleted rows
	 * raises RECEAICKE117 without a commit, and other failures roll back.
	 */
	public void deleteRestoreSTDMessage(String tmnlId, String jobLayerUsageDVcd) throws DAOException {
		try {
			connect(DELETE_RESTORE_STDMESSAGE2);
			preparedStatement.setString(1, tmnlId);
			preparedStatement.setString(2, jobLayerUsageDVcd);
		 	
			int result = executeUpdate();
			
			if (result == 0) {
				throw new DAOException("RECEAICKE117");
			}
			
			conn.commit();
		} catch (DAOException e) {
		     throw e;
		} catch(Exception e) {
			try{
				conn.rollback();
			} catch(Exception e1){
			}
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE114"));
		} finally {
			disconnect();
		}
	}	
	
	public void deletePrevSTDMessage() throws DAOException {
		try {
			
			// The cutoff is yesterday's date as yyyyMMdd followed by nine zeros, 8 plus 9 = 17
			// characters. Calendar.add with DAY_OF_YEAR -1 rolls back across month and year
			// boundaries.
			SimpleDateFormat SDF_YYYYMMDD = new SimpleDateFormat ("yyyyMMdd");
	        Calendar calendar = Calendar.getInstance();
	        calendar.add(Calendar.DAY_OF_YEAR, -1);
	        
	        String bfDate =   SDF_YYYYMMDD.format(calendar.getTime()) + "000000000";	        
			
			connect(DELETE_PREV_STDMESSAGE);
			preparedStatement.setString(1, bfDate);
		 	
			int result = executeUpdate();
			
			// When no rows are older than the cutoff, RECEAICKE117 is thrown and the commit is
			// skipped.
			if (result == 0) {
				throw new DAOException("RECEAICKE117");
			}
			
			conn.commit();
		} catch (DAOException e) {
		     throw e;
		} catch(Exception e) {
			try{
				conn.rollback();
			} catch(Exception e1){
			}
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE114"));
		} finally {
			disconnect();
		}
	}	

	
}
