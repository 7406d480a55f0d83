/*
 * Reads and writes rows of a B2B service table and maps them to and from B2BServiceVO objects; it
 * also builds lookup lists of service codes and message IDs. Every method follows the same
 * sequence: connect(query) prepares the inherited preparedStatement, parameters are bound, the
 * query or update runs, the results are mapped, and disconnect() runs in finally. Seven text
 * columns are written through NullControl.addSpace and read back through NullControl.trimSpace.
 * Any failure is rethrown as a DAOException whose code comes from ExceptionUtil.getErrorCode with
 * a per-method default.
 */
package com.vallano.eai.common.b2bservice;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class B2BServiceDAO extends BaseDAO implements B2BServiceQueryForOracle {
	
	private static Logger logger = 
			Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/** B2B 서비스 전체 조회
	 * 
	 */
	public HashMap getAllB2BServices() throws DAOException {

		// Keys are the institution code concatenated with the sequence as text, so "ABC" with 3
		// becomes "ABC3"; if two rows produce the same string, HashMap.put keeps only the later
		// row.
		HashMap allMsgs = new HashMap();
		
		ResultSet rs = null;
		
		String eaiSvcCd = null;
		
		B2BServiceVO sMsg = null;
		
		try {
			// connect has to run before any binding or executeQuery call, because both use the
			// statement that connect prepares.
			connect(SELECT_B2BSERVICE);
			
			rs = executeQuery();
			
			// Columns are read by position 1 to 23, so the select list of SELECT_B2BSERVICE must
			// keep this order; the HashMap keeps none of the query's row order.
			while(rs.next()){
				
				sMsg = new B2BServiceVO();
				sMsg.setB2bExtnlInstiCd(rs.getString(1));
				sMsg.setSvcPssSeq(rs.getInt(2));	
				sMsg.setPsvItfTp(rs.getString(3));
				sMsg.setPsvBwkSysNm(rs.getString(4));
				sMsg.setPsvSysID(rs.getString(5));
				// The columns wrapped in trimSpace here (6, 14, 16, 20, 21, 22, 23) are the ones
				// addB2BService writes through addSpace, and the two lists must stay matched.
				sMsg.setPsvSysSvcCd(NullControl.trimSpace(rs.getString(6)));
				sMsg.setPsvSysItfTp(rs.getString(7));
				sMsg.setFlOvrCls(rs.getString(8));
				sMsg.setCnvEn(rs.getString(9));
				sMsg.setCnvMsgID(rs.getString(10));
				sMsg.setBsRspMsgCprVl(rs.getString(11));
				sMsg.setBsRspCnvEn(rs.getString(12));
				sMsg.setBsRspCnvMsgID(rs.getString(13));
				sMsg.setErrRspMsgCprVl(NullControl.trimSpace(rs.getString(14)));
				sMsg.setErrRspCnvEn(rs.getString(15));
				sMsg.setErrRspCnvMsgID(NullControl.trimSpace(rs.getString(16)));
				sMsg.setNxtSvcPssSeq(rs.getInt(17));
				sMsg.setOutbRtnNm(rs.getString(18));
				sMsg.setTmoVl(rs.getInt(19));
				sMsg.setCpnsSvcPssCd(NullControl.trimSpace(rs.getString(20)));
				sMsg.setSupplDelYn(NullControl.trimSpace(rs.getString(21)));
				sMsg.setHdrCtrlDstcd(NullControl.trimSpace(rs.getString(22)));
				sMsg.setHdrRefClsName(NullControl.trimSpace(rs.getString(23)));

				String key = sMsg.getB2bExtnlInstiCd() + sMsg.getSvcPssSeq();
				allMsgs.put(key,sMsg);
			}
			
			return allMsgs;
			
		} catch(Exception e) {
			
			// Any exception, including SQL errors and mapping failures, is wrapped with
			// "RECEAICMM101" as the code given to ExceptionUtil.getErrorCode.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM101"));
			
		} finally {
			// Runs after the return as well as after a failure, so the connection is released on
			// every path.
			disconnect();
		}
	}
	
	/**
	 * Inserts one row; the 23 arguments bind to placeholders 1 to 23 in declaration order, so
	 * INSERT_B2BSERVICE must list its columns in the same order.
	 */
	public void addB2BService(
            String b2bExtnlInstiCd,
            int svcPssSeq,
            String psvItfTp,
            String psvBwkSysNm,
            String psvSysID,
            String psvSysSvcCd,
            String psvSysItfTp,
            String flOvrCls,
            String cnvEn,
            String cnvMsgID,
            String bsRspMsgCprVl,
            String bsRspCnvEn,
            String bsRspCnvMsgID,
            String errRspMsgCprVl,
            String errRspCnvEn,
            String errRspCnvMsgID,
            int nxtSvcPssSeq,
            String outbRtnNm,
            int tmoVl,
            String cpnsSvcPssCd,
            String supplDelYn,
            String hdrCtrlDstcd,
            String hdrRefClsName) throws DAOException {
		
		try {
			
			connect(INSERT_B2BSERVICE);
			preparedStatement.setString(1, b2bExtnlInstiCd);
			preparedStatement.setInt(2, svcPssSeq);
			preparedStatement.setString(3, psvItfTp);
			preparedStatement.setString(4, psvBwkSysNm);
			preparedStatement.setString(5, psvSysID);
			// addSpace is applied to the same seven columns that the read methods pass through
			// trimSpace.
			preparedStatement.setString(6, NullControl.addSpace(psvSysSvcCd));
            preparedStatement.setString(7, psvSysItfTp);
            preparedStatement.setString(8, flOvrCls);
            preparedStatement.setString(9, cnvEn);
            preparedStatement.setString(10, cnvMsgID);
            preparedStatement.setString(11, bsRspMsgCprVl);
            preparedStatement.setString(12, bsRspCnvEn);
            preparedStatement.setString(13, bsRspCnvMsgID);
            preparedStatement.setString(14, NullControl.addSpace(errRspMsgCprVl));
            preparedStatement.setString(15, errRspCnvEn);
            preparedStatement.setString(16, NullControl.addSpace(errRspCnvMsgID));
            preparedStatement.setInt(17, nxtSvcPssSeq);
            preparedStatement.setString(18, outbRtnNm);
            preparedStatement.setInt(19, tmoVl);
            preparedStatement.setString(20, NullControl.addSpace(cpnsSvcPssCd));
            preparedStatement.setString(21, NullControl.addSpace(supplDelYn));
            preparedStatement.setString(22, NullControl.addSpace(hdrCtrlDstcd));
            preparedStatement.setString(23, NullControl.addSpace(hdrRefClsName));
			
            int result = executeUpdate();
            
            // Exactly one inserted row counts as success. Any other count throws here, and the
            // catch below wraps that DAOException again through getErrorCode.
            if (result != 1) {
                throw new DAOException("RECEAICMM105");
            }
            
		} catch (Exception e) {
			
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM105"));
			
		} finally {
			
			disconnect();			
			
		}
		
	}
	
	/**
	 * Unlike the insert, the two key values bind last (22 and 23) and the other 21 fields bind
	 * first as 1 to 21, so UPDATE_B2BSERVICE must set its columns before its key condition.
	 */
	public void updateB2BService(
	            String b2bExtnlInstiCd,
	            int svcPssSeq,
	            String psvItfTp,
	            String psvBwkSysNm,
	            String psvSysID,
	            String psvSysSvcCd,
	            String psvSysItfTp,
	            String flOvrCls,
	            String cnvEn,
	            String cnvMsgID,
	            String bsRspMsgCprVl,
	            String bsRspCnvEn,
	            String bsRspCnvMsgID,
	            String errRspMsgCprVl,
	            String errRspCnvEn,
	            String errRspCnvMsgID,
	            int nxtSvcPssSeq,
	            String outbRtnNm,
	            int tmoVl,
	            String cpnsSvcPssCd,
	            String supplDelYn,
	            String hdrCtrlDstcd,
	            String hdrRefClsName) throws DAOException {
		
		try{			
			
			connect(UPDATE_B2BSERVICE);
			preparedStatement.setString(1, psvItfTp);
			preparedStatement.setString(2, psvBwkSysNm);
			preparedStatement.setString(3, psvSysID);
			preparedStatement.setString(4, NullControl.addSpace(psvSysSvcCd));
            preparedStatement.setString(5, psvSysItfTp);
            preparedStatement.setString(6, flOvrCls);
            preparedStatement.setString(7, cnvEn);
            preparedStatement.setString(8, cnvMsgID);
            preparedStatement.setString(9, bsRspMsgCprVl);
            preparedStatement.setString(10, bsRspCnvEn);
            preparedStatement.setString(11, bsRspCnvMsgID);
            preparedStatement.setString(12, NullControl.addSpace(errRspMsgCprVl));
            preparedStatement.setString(13, errRspCnvEn);
            preparedStatement.setString(14, NullControl.addSpace(errRspCnvMsgID));
            preparedStatement.setInt(15, nxtSvcPssSeq);
            preparedStatement.setString(16, outbRtnNm);
            preparedStatement.setInt(17, tmoVl);
            preparedStatement.setString(18, NullControl.addSpace(cpnsSvcPssCd));
            preparedStatement.setString(19, NullControl.addSpace(supplDelYn));
            preparedStatement.setString(20, NullControl.addSpace(hdrCtrlDstcd));
            preparedStatement.setString(21, NullControl.addSpace(hdrRefClsName));
            preparedStatement.setString(22, b2bExtnlInstiCd);
			preparedStatement.setInt(23, svcPssSeq);
			
			int result = executeUpdate();
			
			// A count of 0 means no row had this institution code and sequence; the update is
			// treated as failed rather than silently ignored.
			if (result != 1) {
				throw new DAOException("RECEAICMM110");
			}
			
		} catch (Exception e) {
			
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM110"));
			
		} finally {
			
			disconnect();			
			
		}				
		
	}
	
	/**
	 * Deletes by institution code and sequence. Unlike insert and update, any positive count is
	 * accepted, and only 0 rows counts as failure.
	 */
	public void removeServiceMessage(String b2bExtnlInstiCd, int svcPssSeq) throws DAOException {
		
		try{			
			
			connect(DELETE_B2BSERVICE);
			preparedStatement.setString(1, b2bExtnlInstiCd);
			preparedStatement.setInt(2, svcPssSeq);
			
			int result = executeUpdate();
			
			if (result <= 0) {
				throw new DAOException("RECEAICMM113");
			}
			
		} catch (Exception e) {
			
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM113"));
			
		} finally {
			
			disconnect();			
			
		}	
		
	}
	
	/** B2B 서비스 페이지 조회
	 * 
	 */
	public HashMap getB2BServicePageList(PageInfo page) throws DAOException {
		
		ResultSet rs = null;
		
		HashMap allMsgs = new HashMap();
		
		try {
			
			// Only the first where item is used, as an upper-cased institution code filter. If it
			// is missing or is not a String, the exception is swallowed and the filter stays "".
			Vector whereVt = page.getWhereItem();
			String b2bExtnlInstiCd = "";
			try{
				if(whereVt != null && whereVt.size() > 0)
					b2bExtnlInstiCd = ((String)whereVt.get(0)).toUpperCase();
			}catch(Exception e){}

			//총 갯수
			connect(SELECT_B2BSERVICE_TOTALCOUNT);
			// The filter is wrapped in % on both sides, so an empty filter binds "%%"; the same
			// pattern is bound again for the page query so that the count and the page agree.
			preparedStatement.setString(1, "%"+b2bExtnlInstiCd+"%");
			
			rs = executeQuery();
			
			// The return value of next() is not checked, so the count query has to return a row
			// before getInt(1) runs.
			rs.next();  
			int totalCount = rs.getInt(1);
			
			// The count result is closed before prepareStatement switches the connection that
			// connect opened over to the page query; disconnect is called only once, in finally.
			rs.close();
			
			//페이지조회
			prepareStatement(SELECT_B2BSERVICE_PAGELIST);
			preparedStatement.setString(1, "%"+b2bExtnlInstiCd+"%");
			// The page bounds come from PageInfo.startrow() and endrow() and are bound as
			// parameters 2 and 3 after the filter.
			preparedStatement.setInt(2,page.startrow());
	        preparedStatement.setInt(3,page.endrow());
	        
			rs= executeQuery();
			
			String current = null;
			String previous = null;
			
			B2BServiceVO sMsg = null;
			
			// Column 1 of the page query is not read; the VO fields come from columns 2 to 24, one
			// position later than in the other select methods.
			while(rs.next()) {
				
				sMsg = new B2BServiceVO();
				sMsg.setB2bExtnlInstiCd(rs.getString(2));
				sMsg.setSvcPssSeq(rs.getInt(3));	
				sMsg.setPsvItfTp(rs.getString(4));
				sMsg.setPsvBwkSysNm(rs.getString(5));
				sMsg.setPsvSysID(rs.getString(6));
				sMsg.setPsvSysSvcCd(NullControl.trimSpace(rs.getString(7)));
				sMsg.setPsvSysItfTp(rs.getString(8));
				sMsg.setFlOvrCls(rs.getString(9));
				sMsg.setCnvEn(rs.getString(10));
				sMsg.setCnvMsgID(rs.getString(11));
				sMsg.setBsRspMsgCprVl(rs.getString(12));
				sMsg.setBsRspCnvEn(rs.getString(13));
				sMsg.setBsRspCnvMsgID(rs.getString(14));
				sMsg.setErrRspMsgCprVl(NullControl.trimSpace(rs.getString(15)));
				sMsg.setErrRspCnvEn(rs.getString(16));
				sMsg.setErrRspCnvMsgID(NullControl.trimSpace(rs.getString(17)));
				sMsg.setNxtSvcPssSeq(rs.getInt(18));
				sMsg.setOutbRtnNm(rs.getString(19));
				sMsg.setTmoVl(rs.getInt(20));
				sMsg.setCpnsSvcPssCd(NullControl.trimSpace(rs.getString(21)));
				sMsg.setSupplDelYn(NullControl.trimSpace(rs.getString(22)));
				sMsg.setHdrCtrlDstcd(NullControl.trimSpace(rs.getString(23)));
				sMsg.setHdrRefClsName(NullControl.trimSpace(rs.getString(24)));

				String key = sMsg.getB2bExtnlInstiCd() + sMsg.getSvcPssSeq();
				allMsgs.put(key,sMsg);
				
			}
			
			// "TOTCNT" holds the count of all matching rows, not only this page, and "LIST" holds
			// this page's VOs keyed the same way as getAllB2BServices.
			HashMap map = new HashMap();
			
			map.put("TOTCNT", new Integer(totalCount));
			map.put("LIST", allMsgs);
			
			return map;
			
		} catch (Exception e) {
		
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICBM204"));		
				
		} finally {
				
			disconnect();
				
		}

	}
	
	/** B2B 서비스 상세 조회
	 * 
	 */
	public B2BServiceVO getB2BService(String b2bExtnlInstiCd, String seq) throws DAOException {
		
		// The sequence is bound as a String here, while the write methods bind it with setInt.
		ResultSet rs = null;
				
		try {
			
			connect(SELECT_B2BSERVICE_DETAIL);			
			
			preparedStatement.setString(1, b2bExtnlInstiCd);
			preparedStatement.setString(2, seq);
			
			rs = executeQuery();
			
			B2BServiceVO sMsg = null;
			
			// If several rows match, each one overwrites sMsg, so the last row wins; if none
			// match, null is returned.
			while(rs.next()) {
				sMsg = new B2BServiceVO();
				sMsg.setB2bExtnlInstiCd(rs.getString(1));
				sMsg.setSvcPssSeq(rs.getInt(2));	
				sMsg.setPsvItfTp(rs.getString(3));
				sMsg.setPsvBwkSysNm(rs.getString(4));
				sMsg.setPsvSysID(rs.getString(5));
				sMsg.setPsvSysSvcCd(NullControl.trimSpace(rs.getString(6)));
				sMsg.setPsvSysItfTp(rs.getString(7));
				sMsg.setFlOvrCls(rs.getString(8));
				sMsg.setCnvEn(rs.getString(9));
				sMsg.setCnvMsgID(rs.getString(10));
				sMsg.setBsRspMsgCprVl(rs.getString(11));
				sMsg.setBsRspCnvEn(rs.getString(12));
				sMsg.setBsRspCnvMsgID(rs.getString(13));
				sMsg.setErrRspMsgCprVl(NullControl.trimSpace(rs.getString(14)));
				sMsg.setErrRspCnvEn(rs.getString(15));
				sMsg.setErrRspCnvMsgID(NullControl.trimSpace(rs.getString(16)));
				sMsg.setNxtSvcPssSeq(rs.getInt(17));
				sMsg.setOutbRtnNm(rs.getString(18));
				sMsg.setTmoVl(rs.getInt(19));
				sMsg.setCpnsSvcPssCd(NullControl.trimSpace(rs.getString(20)));
				sMsg.setSupplDelYn(NullControl.trimSpace(rs.getString(21)));
				sMsg.setHdrCtrlDstcd(NullControl.trimSpace(rs.getString(22)));
				sMsg.setHdrRefClsName(NullControl.trimSpace(rs.getString(23)));
				
			}
			
			return sMsg;
			
		} catch (Exception e) {
		
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICBM205"));		
			
		} finally {
				
			disconnect();			
			
		}
		
	}
	
	/** 기관코드별 B2B 서비스 조회
	 * 
	 */
	public HashMap getB2BService(String b2bExtnlInstiCd) throws DAOException {
		
		// Same mapping and keys as getAllB2BServices, but restricted to one institution code
		// through SELECT_B2BSERVICE_BY_INSTCD.
		HashMap allMsgs = new HashMap();
		
		ResultSet rs = null;
		
		String eaiSvcCd = null;
		
		B2BServiceVO sMsg = null;
		
		try {
			connect(SELECT_B2BSERVICE_BY_INSTCD);
			
			// Bound as given, with no upper-casing or % wrapping, unlike the filter in
			// getB2BServicePageList.
			preparedStatement.setString(1, b2bExtnlInstiCd);
			
			rs = executeQuery();
			
			while(rs.next()){
				
				sMsg = new B2BServiceVO();
				sMsg.setB2bExtnlInstiCd(rs.getString(1));
				sMsg.setSvcPssSeq(rs.getInt(2));	
				sMsg.setPsvItfTp(rs.getString(3));
				sMsg.setPsvBwkSysNm(rs.getString(4));
				sMsg.setPsvSysID(rs.getString(5));
				sMsg.setPsvSysSvcCd(NullControl.trimSpace(rs.getString(6)));
				sMsg.setPsvSysItfTp(rs.getString(7));
				sMsg.setFlOvrCls(rs.getString(8));
				sMsg.setCnvEn(rs.getString(9));
				sMsg.setCnvMsgID(rs.getString(10));
				sMsg.setBsRspMsgCprVl(rs.getString(11));
				sMsg.setBsRspCnvEn(rs.getString(12));
				sMsg.setBsRspCnvMsgID(rs.getString(13));
				sMsg.setErrRspMsgCprVl(NullControl.trimSpace(rs.getString(14)));
				sMsg.setErrRspCnvEn(rs.getString(15));
				sMsg.setErrRspCnvMsgID(NullControl.trimSpace(rs.getString(16)));
				sMsg.setNxtSvcPssSeq(rs.getInt(17));
				sMsg.setOutbRtnNm(rs.getString(18));
				sMsg.setTmoVl(rs.getInt(19));
				sMsg.setCpnsSvcPssCd(NullControl.trimSpace(rs.getString(20)));
				sMsg.setSupplDelYn(NullControl.trimSpace(rs.getString(21)));
				sMsg.setHdrCtrlDstcd(NullControl.trimSpace(rs.getString(22)));
				sMsg.setHdrRefClsName(NullControl.trimSpace(rs.getString(23)));

				String key = sMsg.getB2bExtnlInstiCd() + sMsg.getSvcPssSeq();
				allMsgs.put(key,sMsg);
			}
			
			return allMsgs;
			
		} catch(Exception e) {
			
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM101"));
			
		} finally {
			disconnect();
		}
	}
	
	/** EAI 서비스 코드로 등록용 B2B 서비스 정보 조회
	 * 
	 */
	public B2BServiceVO getB2BServiceForInsert(String eaiSvcCd, String etractDstcd) throws DAOException {
		
		// Looks up a template row by EAI service code and the second parameter, and returns null
		// when nothing matches.
		ResultSet rs = null;
		
		try {
			connect(SELECT_EAI_IDV_HEADER_BY_CODE);
			
			preparedStatement.setString(1, eaiSvcCd);
			preparedStatement.setString(2, etractDstcd);
			
			rs = executeQuery();
			
			B2BServiceVO sMsg = null;
			
			// Column 1 is not read, so the returned VO has no institution code; callers must set
			// it before they pass the values on to addB2BService.
			while(rs.next()){
				
				sMsg = new B2BServiceVO();
				sMsg.setSvcPssSeq(rs.getInt(2));	
				sMsg.setPsvItfTp(rs.getString(3));
				sMsg.setPsvBwkSysNm(rs.getString(4));
				sMsg.setPsvSysID(rs.getString(5));
				sMsg.setPsvSysSvcCd(NullControl.trimSpace(rs.getString(6)));
				sMsg.setPsvSysItfTp(rs.getString(7));
				sMsg.setFlOvrCls(rs.getString(8));
				sMsg.setCnvEn(rs.getString(9));
				sMsg.setCnvMsgID(rs.getString(10));
				sMsg.setBsRspMsgCprVl(rs.getString(11));
				sMsg.setBsRspCnvEn(rs.getString(12));
				sMsg.setBsRspCnvMsgID(rs.getString(13));
				sMsg.setErrRspMsgCprVl(NullControl.trimSpace(rs.getString(14)));
				sMsg.setErrRspCnvEn(rs.getString(15));
				sMsg.setErrRspCnvMsgID(NullControl.trimSpace(rs.getString(16)));
				sMsg.setNxtSvcPssSeq(rs.getInt(17));
				sMsg.setOutbRtnNm(rs.getString(18));
				sMsg.setTmoVl(rs.getInt(19));
				sMsg.setCpnsSvcPssCd(NullControl.trimSpace(rs.getString(20)));
				sMsg.setSupplDelYn(NullControl.trimSpace(rs.getString(21)));
				sMsg.setHdrCtrlDstcd(NullControl.trimSpace(rs.getString(22)));
				sMsg.setHdrRefClsName(NullControl.trimSpace(rs.getString(23)));
				
			}
			
			return sMsg;
			
		} catch(Exception e) {
			
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICBM205"));
			
		} finally {
			disconnect();
		}
	}
	
	/**
	 * Returns an insertion-ordered map from each column 1 value to the list of its column 2
	 * values.
	 */
	public LinkedHashMap getSvcNIdnfiName() throws DAOException {
		
		LinkedHashMap svc = new LinkedHashMap();
		
		ResultSet rs = null;
		
		try { 

			connect(GET_SVC_INSTICD);
			
			rs = executeQuery();
			
			String current = null;
			String previous = null;
			
			ArrayList al = null;

			while(rs.next()) {
				
				current = rs.getString(1);
				
	            // Grouping compares each row only with the previous row, so it relies on the query
	            // returning rows sorted by column 1. Rows (A,1), (A,2), (B,5) give {A=[1,2],
	            // B=[5]}. If A appears again after B, put replaces A's list with a new one.
	            if (!current.equals(previous))
	            {
	            	al = new ArrayList();
	            	
	            	svc.put(current, al);
	            	
	                previous = current;
	            }

	            // String.valueOf turns a null column 2 into the text "null". A null in column 1
	            // makes current.equals throw, and the catch turns that into a DAOException.
	            String strSeq = String.valueOf(rs.getString(2));
	            
	            al.add(strSeq);
			}
			
			return svc;
			
		} catch(Exception e) {
			
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICHM101"));
			
		} finally {
			
			disconnect();
			
		}
		
	}
	
	/**
	 * Same grouping as getSvcNIdnfiName, but fed by GET_B2B_SVC_INSTICD, so it carries the same
	 * sorted-by-column-1 requirement.
	 */
	public LinkedHashMap getB2BSvcNIdnfiName() throws DAOException {
		
		LinkedHashMap svc = new LinkedHashMap();
		
		ResultSet rs = null;
		
		try { 

			connect(GET_B2B_SVC_INSTICD);
			
			rs = executeQuery();
			
			String current = null;
			String previous = null;
			
			ArrayList al = null;

			while(rs.next()) {
				
				current = rs.getString(1);
				
	            if (!current.equals(previous))
	            {
	            	al = new ArrayList();
	            	
	            	svc.put(current, al);
	            	
	                previous = current;
	            }

	            String strSeq = String.valueOf(rs.getString(2));
	            
	            al.add(strSeq);
			}
			
			return svc;
			
		} catch(Exception e) {
			
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICHM101"));
			
		} finally {
			
			disconnect();
			
		}
		
	}
	
	/**
	 * Builds dotted message IDs for one EAI service code from rows whose column 6 marks the row
	 * kind and whose column 4 carries the name.
	 */
	public ArrayList getSvcMsgID(String eaiSvcCd) throws DAOException {
		
		ResultSet rs = null;
		
		try { 

			connect(GET_SVC_REFMSGID);
			
			preparedStatement.setString(1, eaiSvcCd);
			
			rs = executeQuery();

			String root = null;
			String group = null;
			
			ArrayList al = new ArrayList();
			
			// The result depends on row order: root and group hold the most recent 2201 and 2202
			// names. Rows 2201 R, 2202 G, 2203 M1, 2203 M2 give "R.G.M1" and "R.G.M2". A 2203 row
			// that comes before any root gives "null.null.M1".
			while(rs.next()) {
				
				// 01 Root, 02 Group, 03 Message
				if(rs.getString(6).equals("2201")){
					// Codes other than 2201, 2202 and 2203 are skipped. A null in column 6 throws
					// and is wrapped as "RECEAICHM101".
					root = rs.getString(4);
				}else if(rs.getString(6).equals("2202")){
					group = rs.getString(4);
				}else if(rs.getString(6).equals("2203")){
					String msgID = root + "." + group + "." + rs.getString(4);
					al.add(msgID);
				}
				
			}
			
			return al;
			
		} catch(Exception e) {
			
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICHM101"));
			
		} finally {
			
			disconnect();
			
		}
		
	}
	
	/**
	 * Returns the column 1 values of GET_SVC_NAME in query order, nulls and duplicates included.
	 */
	public ArrayList getSvcNm() throws DAOException {
		
		ResultSet rs = null;
		
		try { 

			connect(GET_SVC_NAME);
			
			rs = executeQuery();
			
			ArrayList al = new ArrayList();
			String svc = "";
			
			while(rs.next()) {
				
				svc = rs.getString(1);
				
				al.add(svc);
			}
			
			return al;
			
		} catch(Exception e) {
			
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICHM101"));
			
		} finally {
			
			disconnect();
			
		}
		
	}
}
