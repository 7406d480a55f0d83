/*
 * Stores and reads inbound error records in table TSEAICM04, using the SQL constants inherited
 * from InboundErrorInfoQueryForOracle. Each method calls BaseDAO's connect with one of those
 * constants and binds values on the shared preparedStatement field. Each one calls disconnect in
 * finally, so that runs on success and on failure alike. Any exception is wrapped in a
 * DAOException built from a code specific to the method. The paged list runs a count query and
 * then a page query, and returns both results in one map.
 */
package com.vallano.eai.inbound.error;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class InboundErrorInfoDAO extends BaseDAO implements InboundErrorInfoQueryForOracle{
 
	/**
	 * @param vo
	 * @throws DAOException
	 */	
	public void addInboundErrorInfo(InboundErrorInfoVO vo) throws DAOException {
		try{
			connect(INSERT_INBOUND_ERROR_INFO);
			
			preparedStatement.setString(1,vo.getEaiSvcSno());
			preparedStatement.setString(2,vo.getAdptBwkGrpNm());
			preparedStatement.setString(3,vo.getErrDstcd());

			preparedStatement.setString(4,vo.getErrCd());
			// chunkString is called with 4000 and only element [0] is bound, so any text after
			// that first chunk is not stored; the same holds for the business data at parameter 7.
			preparedStatement.setString(5,StringUtil.chunkString(vo.getErrTxt(), 4000)[0]);
			// Keeps the first 16 characters, which the read queries split into a 14-digit
			// timestamp and 2 fractional digits; a null or shorter value throws, and the catch
			// reports it as RECEAIIEI001.
			preparedStatement.setString(6,vo.getErrTm().substring(0, 16));

			preparedStatement.setString(7,StringUtil.chunkString(vo.getBwkDataTxt(), 4000)[0]);
			preparedStatement.setString(8,vo.getEaiSvrInstNm());
			
			executeUpdate();
		}catch(Exception e){
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIIEI001")); 
		}finally{
			disconnect();
		}
	}

	
	/**
	 * @param page
	 * @throws DAOException
	 */
	public HashMap getInboundErrorInfoPageList(PageInfo page) throws DAOException
	{
		ResultSet rs = null;
		try {
			Vector whereVt = page.getWhereItem();
			// The where vector must hold four Strings in this order: service serial, adapter
			// group, error code, server instance; they are uppercased because the SQL compares
			// UPPER() of each column, and a null element surfaces as RECEAIIEI002.
			String eaiSvcSno     = ((String)whereVt.get(0)).toUpperCase() ;
			String adptBwkGrpNm  = ((String)whereVt.get(1)).toUpperCase() ;
			String errCd         = ((String)whereVt.get(2)).toUpperCase() ;
			String eaiSvrInstNm  = ((String)whereVt.get(3)).toUpperCase() ;
			
			// Total Count
			connect(SELECT_INBOUND_ERROR_TOTALCOUNT);
			
			// Wrapping in % makes each filter a substring match, e.g. "ab" becomes "%AB%"; an
			// empty filter gives "%%", which matches any non-null column value.
			preparedStatement.setString(1, "%"+eaiSvcSno+"%");
			preparedStatement.setString(2, "%"+adptBwkGrpNm+"%");
			preparedStatement.setString(3, "%"+errCd+"%");
			preparedStatement.setString(4, "%"+eaiSvrInstNm+"%");
				
			rs = executeQuery();
			// COUNT(*) always yields exactly one row, so the result of next() is not checked.
			rs.next();
			int totalCount = rs.getInt(1);
			
			rs.close();
				
			// Page list
			prepareStatement(SELECT_INBOUND_ERROR_PAGELIST);
			
			// Only prepareStatement runs for the page query, not connect, so both queries are
			// closed by the single disconnect in finally; the four filters are bound again because
			// this is a new statement.
			preparedStatement.setString(1, "%"+eaiSvcSno+"%");
			preparedStatement.setString(2, "%"+adptBwkGrpNm+"%");
			preparedStatement.setString(3, "%"+errCd+"%");
			preparedStatement.setString(4, "%"+eaiSvrInstNm+"%");

			// These become the inclusive ROWNO bounds, counted from 1 in newest-first order; for
			// example 11 and 20 return the 11th to 20th newest matches.
			preparedStatement.setInt(5, page.startrow());
			preparedStatement.setInt(6, page.endrow());
							
			rs = executeQuery();
			
			ArrayList al = new ArrayList();
			InboundErrorInfoVO vo = null;
			
			while(rs.next()) {
				
				vo = new InboundErrorInfoVO();
				
				// Column 1 is ROWNO, so the VO fields are read from index 2 through 9.
				vo.setEaiSvcSno(rs.getString(2));
				vo.setAdptBwkGrpNm(rs.getString(3));
				vo.setErrDstcd(rs.getString(4));
				vo.setErrCd(rs.getString(5));				
				vo.setErrTxt(rs.getString(6));
				vo.setErrTm(rs.getString(7));				
				vo.setBwkDataTxt(rs.getString(8));				
				vo.setEaiSvrInstNm(rs.getString(9));
																
				al.add(vo);
			}
			
			HashMap map = new HashMap();
			
			// TOTCNT is the count of all matches, not just this page, so callers can work out the
			// number of pages.
			map.put("TOTCNT", new Integer(totalCount));
			map.put("LIST", al);
			
			return map;
			
		}catch(Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIIEI002")); 
		}finally{
			disconnect();
		}
	}


	
	/**
	 * @param eaiSvcSno
	 * @return
	 * @throws Exception
	 */	
	public InboundErrorInfoVO getInboundErrorInfo(String eaiSvcSno) throws Exception
	{
		InboundErrorInfoVO vo = new InboundErrorInfoVO();

		ResultSet rs = null;
		try {
			connect(SELECT_INBOUND_ERROR_INFO);
			
			preparedStatement.setString(1, eaiSvcSno);
			
			rs = executeQuery();
			
			// Only the first matching row is read; when there is none, RECEAIIEI003 is thrown
			// inside the try and the catch below passes it to ExceptionUtil.getErrorCode together
			// with RECEAIIEI004.
			if(rs.next()) {
				
				// This query has no ROWNO column, so indices start at 1, unlike the page list.
				vo.setEaiSvcSno(rs.getString(1));
				vo.setAdptBwkGrpNm(rs.getString(2));
				vo.setErrDstcd(rs.getString(3));
				
				vo.setErrCd(rs.getString(4));
				vo.setErrTxt(rs.getString(5));
				vo.setErrTm(rs.getString(6));
				vo.setBwkDataTxt(rs.getString(7));
				
				vo.setEaiSvrInstNm(rs.getString(8));

			} else throw new DAOException("RECEAIIEI003");
				
			return vo;

		}catch(Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIIEI004")); 
		}finally{
			disconnect();
		}
	}

}
