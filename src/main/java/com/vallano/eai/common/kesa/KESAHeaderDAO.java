/*
 * Reads and writes KESA common-header rows through BaseDAO's connect/execute helpers and the SQL
 * constants of KESAHeaderQueryForOracle. Each method opens a statement with connect, binds
 * parameters on the inherited preparedStatement and maps result columns by position onto
 * KESAMessage setters. Every method calls disconnect in finally. Failures become a DAOException
 * carrying a method-specific code through ExceptionUtil.getErrorCode. getAllKesaHeaders is what
 * KESAHeaderManager.start uses to fill its in-memory cache, and it alone attaches an
 * individual-part message to each header.
 */
package com.vallano.eai.common.kesa;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class KESAHeaderDAO extends BaseDAO implements KESAHeaderQueryForOracle{
	/**
	 * Builds a map from bwkSvcKey to header; if two rows share a key, the later row replaces the
	 * earlier one in the map.
	 */
	public HashMap getAllKesaHeaders() throws DAOException{
			
		HashMap all = new HashMap();
		ResultSet rs = null;
		
		KESAMessage vo = null;

		try {
			connect(SELECT_ALL_KESACOMMON);
			rs = executeQuery();

			// Column 1 is the key and columns 2 to 14 are header fields; this query carries no
			// CTranLen, unlike the single-row and paged reads.
			while(rs.next()) {
				vo = new KESAMessage();
				vo.setBwkSvcKey( rs.getString(1));
				vo.setCVerInfo(rs.getString(2));
				vo.setCKESASeq(rs.getString(3));
				vo.setCTranClassify(rs.getString(4));
				vo.setCService(rs.getString(5));
				vo.setCDateTime(rs.getString(6));
				vo.setCReqServ(rs.getString(7));
				vo.setCRespServ(rs.getString(8));
				vo.setCRespCode(rs.getString(9));
				vo.setCChannel(rs.getString(10));
				vo.setCSysEnv(rs.getString(11));
				vo.setCHeadType(rs.getString(12));
				vo.setCTemp(rs.getString(13));
				vo.setCBzwkInitcd(rs.getString(14));
				
				new KESAHeaderDAO();
				try{
					// 헤더 유형에 맞는 개별부 메시지 생성
					if("KJ".equals(vo.getCHeadType())){
						vo.setKesaEachMsg(new KESAJ2EEMessage());
					}else if("KB".equals(vo.getCHeadType())){
						vo.setKesaEachMsg(new KESAB2BIMessage());
					}else if("KT".equals(vo.getCHeadType())){
						vo.setKesaEachMsg(new KESATUXEDOMessage());
					}else{
						// Any head type other than KJ, KB or KT, null included, aborts the whole
						// load, so one bad row leaves the caller with no map at all.
						throw new DAOException("RECEAICKE101");
					}				
				}catch(Exception de){
					// The inner failure is wrapped here and then again by the outer catch with
					// RECEAICKE102.
					throw new Exception(ExceptionUtil.getErrorCode(de, "RECEAICKE101"));
				}
				
				all.put(vo.getBwkSvcKey(),vo);
			}
			return all;
		} catch(Exception e){
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE102"));
		} finally {
			disconnect();
		}
	}

	/**
	 * Runs two queries on the same key filter: a count, then the rows between page.startrow() and
	 * page.endrow(). It returns a map with "TOTCNT" (Integer) and "LIST" (ArrayList of
	 * KESAMessage).
	 */
	public HashMap getKesaCommonPageList(PageInfo page) throws DAOException {
		ResultSet rs = null;
		try{
			Vector whereVt = page.getWhereItem();
			String bwkSvcKey = "";
			// Only the first where item is used, upper-cased and wrapped in % for a LIKE match; a
			// filter of "abc" binds "%ABC%", and no filter binds "%%", which matches any non-null
			// key.
			if( whereVt != null && whereVt.size() > 0 )
				bwkSvcKey = ((String)whereVt.get(0)).toUpperCase();
			
			connect(SELECT_KESA_COMMON_TOTALCOUNT);
			preparedStatement.setString(1,"%"+bwkSvcKey+"%");
			rs = executeQuery();
			rs.next();
			int totalCount=rs.getInt(1);
			rs.close();

			// Switches the inherited preparedStatement to the page-list query, so the count's
			// parameter must be bound again below.
			prepareStatement(SELECT_KESA_COMMON_PAGELIST);
			preparedStatement.setString(1,"%"+bwkSvcKey+"%");
			preparedStatement.setInt(2,page.startrow());
			preparedStatement.setInt(3,page.endrow());
			
			rs=executeQuery();
			ArrayList al = new ArrayList();
			KESAMessage vo = null;
			while(rs.next()) {
				vo = new KESAMessage();
				// Column 1 of the page query is not read; the key starts at column 2.
				vo.setBwkSvcKey( rs.getString(2));
				vo.setCTranLen(rs.getString(3));
				vo.setCVerInfo(rs.getString(4));
				vo.setCKESASeq(rs.getString(5));
				vo.setCTranClassify(rs.getString(6));
				vo.setCService(rs.getString(7));
				vo.setCDateTime(rs.getString(8));
				vo.setCReqServ(rs.getString(9));
				vo.setCRespServ(rs.getString(10));
				vo.setCRespCode(rs.getString(11));
				vo.setCChannel(rs.getString(12));
				vo.setCSysEnv(rs.getString(13));
				vo.setCHeadType(rs.getString(14));
				vo.setCTemp(rs.getString(15));
				vo.setCBzwkInitcd(rs.getString(16));
				al.add(vo);
			}
			HashMap map = new HashMap();
			map.put("TOTCNT",new Integer(totalCount));
			map.put("LIST",al);
			return map;
		} catch(Exception se){
			throw new DAOException(ExceptionUtil.getErrorCode(se,"RECEAICKE109"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * Loads one header by key without an individual-part message. If no row is found it throws
	 * RECEAICKE110, and the DAOException catch passes that through unchanged instead of recoding
	 * it as RECEAICKE111.
	 */
	public KESAMessage getKesaMessage(String bwkSvcKey) throws DAOException {
		ResultSet rs = null;
		try{
			connect(SELECT_KESAMESSAGE);
			preparedStatement.setString(1, bwkSvcKey);
			rs = executeQuery();
			if(!rs.next()){
				throw new DAOException("RECEAICKE110");
			}
			KESAMessage vo = new KESAMessage();
			vo = new KESAMessage();
			vo.setBwkSvcKey(rs.getString(1));
			vo.setCTranLen(rs.getString(2));
			vo.setCVerInfo(rs.getString(3));
			vo.setCKESASeq(rs.getString(4));
			vo.setCTranClassify(rs.getString(5));
			vo.setCService(rs.getString(6));
			vo.setCDateTime(rs.getString(7));
			vo.setCReqServ(rs.getString(8));
			vo.setCRespServ(rs.getString(9));
			vo.setCRespCode(rs.getString(10));
			vo.setCChannel(rs.getString(11));
			vo.setCSysEnv(rs.getString(12));
			System.out.println("vo.setCHeadType >>> " + rs.getString(13));
			vo.setCHeadType(rs.getString(13));
			vo.setCTemp(rs.getString(14));
			vo.setCBzwkInitcd(rs.getString(15));
			return vo;
		} catch(DAOException e){
			throw e;
		} catch(Exception e){
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE111"));
		} finally {
			disconnect();
		}
	}

	/**
	 * Binds the 14 header fields in order with the key last as parameter 15. Some fields pass
	 * through NullControl.addSpace and the others are bound as is. Zero updated rows raise
	 * RECEAICKE113, which is rethrown unchanged. Unlike deleteKesaMessage, it does not call
	 * conn.commit itself.
	 */
	public void updateKesaMessage(KESAMessage kesa) throws DAOException {
	    try {
			connect(UPDATE_KESAMESSAGE);
			preparedStatement.setString(1,NullControl.addSpace(kesa.getCTranLen()));
			preparedStatement.setString(2,kesa.getCVerInfo());
			preparedStatement.setString(3,NullControl.addSpace(kesa.getCKESASeq()));
			preparedStatement.setString(4,kesa.getCTranClassify());
			preparedStatement.setString(5,kesa.getCService());
			preparedStatement.setString(6,NullControl.addSpace(kesa.getCDateTime()));
			preparedStatement.setString(7,kesa.getCReqServ());
			preparedStatement.setString(8,NullControl.addSpace(kesa.getCRespServ()));
			preparedStatement.setString(9,NullControl.addSpace(kesa.getCRespCode()));
			preparedStatement.setString(10,NullControl.addSpace(kesa.getCChannel()));
			preparedStatement.setString(11,NullControl.addSpace(kesa.getCSysEnv()));
			preparedStatement.setString(12,kesa.getCHeadType());
			preparedStatement.setString(13,NullControl.addSpace(kesa.getCTemp()));
			preparedStatement.setString(14,kesa.getCBzwkInitcd());
			
			preparedStatement.setString(15,kesa.getBwkSvcKey());
			int result = executeUpdate();
			
			if(result == 0) {
				throw new DAOException("RECEAICKE113");
			}
	    } catch(DAOException e) {  
			throw e;
	    } catch(Exception e) {  
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICKE112"));  
		} finally {
			disconnect();
		}

	}

	/**
	 * Deletes by key and commits. Zero deleted rows throw RECEAICKE117 before the commit, and that
	 * path skips the rollback because the DAOException catch rethrows directly.
	 */
	public void deleteKesaMessage(String bwkSvcKey) throws DAOException {
	   	try {
		   connect(DELETE_KESAMESSAGE);
		   preparedStatement.setString(1,bwkSvcKey);
		   int result = executeUpdate();
		   
		   if(result == 0){
				throw new DAOException("RECEAICKE117");
	    	}
		  conn.commit();
	   	} catch(DAOException e) { 
	   		throw e;
	    } catch(Exception e) {
	    	try{
	    		// Rollback errors are swallowed so the original failure is the one reported as
	    		// RECEAICKE114.
	    		conn.rollback();
	    	} catch(Exception ee){
	    		;
	    	}
	        throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICKE114"));  
	   	} finally {
	    	disconnect();
	    }  
	}
	
	/**
	 * Inserts with the key as parameter 1 followed by the same fields as the update. Here
	 * CBzwkInitcd also goes through NullControl.addSpace. The row count is not checked, and every
	 * exception, including a DAOException, is recoded with RECEAICKE118.
	 */
	public void addKesaMessage(KESAMessage kesa) throws DAOException {
	    try {
			connect(INSERT_KESAMESSAGE);
			preparedStatement.setString(1,kesa.getBwkSvcKey());
			preparedStatement.setString(2,NullControl.addSpace(kesa.getCTranLen()));
			preparedStatement.setString(3,kesa.getCVerInfo());
			preparedStatement.setString(4,NullControl.addSpace(kesa.getCKESASeq()));
			preparedStatement.setString(5,kesa.getCTranClassify());
			preparedStatement.setString(6,kesa.getCService());
			preparedStatement.setString(7,NullControl.addSpace(kesa.getCDateTime()));
			preparedStatement.setString(8,kesa.getCReqServ());
			preparedStatement.setString(9,NullControl.addSpace(kesa.getCRespServ()));
			preparedStatement.setString(10,NullControl.addSpace(kesa.getCRespCode()));
			preparedStatement.setString(11,NullControl.addSpace(kesa.getCChannel()));
			preparedStatement.setString(12,NullControl.addSpace(kesa.getCSysEnv()));
			preparedStatement.setString(13,kesa.getCHeadType());
			preparedStatement.setString(14,NullControl.addSpace(kesa.getCTemp()));
			preparedStatement.setString(15,NullControl.addSpace(kesa.getCBzwkInitcd()));
			
			executeUpdate();
		} catch(Exception e) {  
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICKE118"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * Returns column 1 of the first row of the property query; an empty result throws a code-less
	 * DAOException that the catch recodes with RECEAICKE130.
	 */
	public String getVsnno() throws DAOException {
		ResultSet rs = null;
		try{
			connect(SELECT_PROPERTY_VSNNO);
			rs = executeQuery();
			if( !rs.next() ) throw new DAOException();
			String vsnno = rs.getString(1);
			System.out.println("vsnno >>> " + vsnno);
			return vsnno;
		} catch(Exception e){
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICKE130"));
		} finally {
			disconnect();
		}
	}
}
