/*
 * Reads and writes adapter type property definitions using the connect, execute and disconnect
 * cycle inherited from BaseDAO, with SQL taken from the AdapterPropQuery constants. Each method
 * binds its parameters on preparedStatement, runs the statement and disconnects in finally. The
 * two read methods merge consecutive rows that share a first-column code into one AdapterTypeVO,
 * so their queries must return rows grouped by that code. Any failure is rethrown as a
 * DAOException carrying a method-specific error code.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.NullControl;

import java.sql.ResultSet;
import java.util.HashMap;

/**
 * Adapter Config List DAO.
 * <p>Adapter Properties에 대한 DAO</p>
 */
public class AdapterPropDAO extends BaseDAO implements AdapterPropQuery {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * 전체 어댑터 유형별 속성 정보 조회.
	 * @return 어댑터코드를 key로 하는 AdapterTypeVO 맵
	 */
	public HashMap getAllAdapterPropInfo() throws DAOException {
		HashMap adptPropInfo = new HashMap();
		ResultSet rs = null;
  		try{
  			connect(GET_ALL_ADPT_PROP_INFO);
  			rs = executeQuery();

  			String current = null;
  			String previous = null;
  			AdapterTypeVO adptTp = null;
  			
  			while( rs.next() ){
  				current = rs.getString(1);
  				
  				// A change of code starts a new AdapterTypeVO. For rows A, A, B, A, the last A row
  				// builds a fresh object whose put replaces the first A entry, dropping its two
  				// properties. A null code fails at equals and is reported as RECEAIAAC041.
  				if( !current.equals(previous) ){
  					adptTp = new AdapterTypeVO(current, rs.getString(2));
  					adptPropInfo.put(current, adptTp);
  					previous = current;
  				}
  				
  			   	adptTp.addAdapterPropInfo( 
  			   			current,
  			   			rs.getString(3),
  			   			rs.getString(4),
						   NullControl.trimSpace(rs.getString(5)));
  			}
  		}catch(Exception e){
  			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC041"));
  		}finally{
  			// Runs on both success and failure, so the connection is released even when reading a
  			// row throws.
  			disconnect();
  		}
  		return adptPropInfo;
	}

	public AdapterTypeVO getAdapterPropInfo(String adptrCd) throws DAOException {
  		ResultSet rs = null;
  		try{
  			connect(GET_ADPT_PROP_INFO);
  			preparedStatement.setString(1, adptrCd);
  			rs = executeQuery();

  			String current = null;
  			String previous = null;
  			AdapterTypeVO adptTp = null;
  			
  			while( rs.next() ){
  				current = rs.getString(1);
  				
  				if( !current.equals(previous) ){
  					adptTp = new AdapterTypeVO(current, rs.getString(2));
  					previous = current;
  				}
  				
  			   	adptTp.addAdapterPropInfo( 
  			   			current,
  			   			rs.getString(3),
  			   			rs.getString(4),
					   NullControl.trimSpace(rs.getString(5)));
  			}
  			// Returns the object for the last code read, or null when the query returns no rows.
  			return adptTp;
  		}catch(Exception e){
  			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC042"));
  		}finally{
  			disconnect();
  		}
	}
	
	public void addAdapterType(String adptrCd, String adptrName)
			throws DAOException {
  		try{
  			connect(ADD_ADPT_TP);
  			preparedStatement.setString(1, adptrCd);
  			preparedStatement.setString(2, adptrName);
  			executeUpdate();
  		}catch(Exception e){
  			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC043"));
  		}finally{
  			disconnect();
  		}
		
	}

	public void addAdapterPropInfo(String adptrCd, String adptrIODstcd, String adptrPrptyName, String adptrPrptyDesc ) throws DAOException {
		try{
			connect(ADD_ADPT_PROP_INFO);
  			preparedStatement.setString(1, adptrCd);
  			preparedStatement.setString(2, adptrIODstcd);
  			preparedStatement.setString(3, adptrPrptyName);
  			preparedStatement.setString(4, NullControl.addSpace(adptrPrptyDesc));
  			executeUpdate();
  		}catch(Exception e){
  			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC044"));
  		}finally{
  			disconnect();
  		}
	}

}
