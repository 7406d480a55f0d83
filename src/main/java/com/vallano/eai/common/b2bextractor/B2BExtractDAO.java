/*
 * Reads and writes rows of table TSEAIFR06, each pairing a service name and process sequence
 * number with a route action name and an adapter action name, using the SQL constants inherited
 * from B2BExtractQueryForOracle. Each method binds parameters in the order the placeholders appear
 * in its SQL, runs the statement, and calls disconnect in a finally block, so cleanup happens on
 * success and on failure. Any exception is rethrown as DAOException built from an
 * operation-specific code string. Result maps are keyed by service name followed directly by
 * sequence number, the same keys B2BExtractManager caches.
 */
package com.vallano.eai.common.b2bextractor;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class B2BExtractDAO extends BaseDAO implements
		B2BExtractQueryForOracle {
	/**
	 * B2BExtract 전체 내역을 호출한다.
	 */
	public HashMap getAllB2BExtracts() throws DAOException {
		// Loads the whole table: service "ORDER" with sequence 2 is stored under "ORDER2". An
		// empty table gives an empty map.
		HashMap msgKeys = new HashMap();
		ResultSet rs = null;
		try {
			this.connect(GET_ALL_B2BEXTRACTS);				
			rs = executeQuery();
		    
			String       current = null;
			B2BExtractVO vo = null;
		    while (rs.next()) {
		    	current = rs.getString(1);	    	
		    	vo = new B2BExtractVO(rs.getString(1), rs.getInt(2), rs.getString(3), rs.getString(4));
		    	msgKeys.put(rs.getString(1) + rs.getInt(2), vo );
		    }
		    return msgKeys;
		} catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBM101"));
        } finally {
        	disconnect();
        }
	}
	
	/**
	 * PAGE LIST 내역을 호출한다.
	 */
	public HashMap getB2BExtractPageList(PageInfo page) throws DAOException {

		ResultSet rs = null;
		HashMap msgKeys = new HashMap();
	    
		try {
			// The first where item, if present, is the service-name filter; it is upper-cased to
			// match UPPER(EAISVCNAME) in both queries.
			Vector whereVt = page.getWhereItem();
			
			String fEaiSvcCd   = "";

			// If the first item is null or not a String, the catch leaves the filter empty, which
			// becomes "%%" and matches every non-null name.
			try {
				if (whereVt != null && whereVt.size() > 0) {
					fEaiSvcCd   = ((String) whereVt.get(0)).toUpperCase();	    	
				}
			} catch(Exception ex) {
				;
			}
		
			// The count and the page query bind the same pattern, so TOTCNT is the size of the
			// whole filtered set the page is cut from.
			this.connect(SELECT_B2BEXTRACT_TOTALCOUNT);	
			this.preparedStatement.setString(1, "%" + fEaiSvcCd + "%");
			
			rs = executeQuery();
			rs.next();
			int totalCount = rs.getInt(1);		    
			rs.close();		    

			// Column positions below start at 2 because the page query returns ROWNO as column 1.
			this.prepareStatement(SELECT_B2BEXTRACT_PAGELIST);	
			this.preparedStatement.setString(1, "%" + fEaiSvcCd + "%");				
			// startrow and endrow form an inclusive range: 11 and 20 select the 11th through 20th
			// matching names in sorted order.
			this.preparedStatement.setInt(2, page.startrow());
			this.preparedStatement.setInt(3, page.endrow());				
			
			rs = executeQuery();
		    
			String       current = null;
			B2BExtractVO vo = null;
		    while (rs.next()) {
		    	current = rs.getString(2) + rs.getInt(3);
		    	vo = new B2BExtractVO(rs.getString(2), rs.getInt(3), rs.getString(4), rs.getString(5));
		    	msgKeys.put(current, vo );
		    }
	    
		    // The caller gets the total under "TOTCNT" as an Integer and the page's entries under
		    // "LIST".
		    HashMap map = new HashMap();
			map.put("TOTCNT",new Integer(totalCount));
			map.put("LIST",msgKeys);
		    return map;
			
		} catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBM204"));
        } finally {
        	disconnect();
        }
	}	
	/**
	 * B2BExtract VO를 호출한다.
	 */
	public B2BExtractVO getB2BExtract(String eaiSvcCd, int svcPssSeq) throws DAOException {
		// Returns null when no row matches; if several rows came back, the last one read would be
		// returned.
		ResultSet rs = null;
		HashMap msgKeys = new HashMap();
		try {
			this.connect(SELECT_B2BEXTRACT_DETAIL);
			this.preparedStatement.setString(1, eaiSvcCd);			
			this.preparedStatement.setInt(2, svcPssSeq);
			rs = executeQuery();
		    B2BExtractVO vo = null;
		    while (rs.next()) {
		    	vo = new B2BExtractVO(rs.getString(1), rs.getInt(2), rs.getString(3), rs.getString(4));
		    }
		    return vo;
	    
		} catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBM205"));
        } finally {
        	disconnect();
        }
	}
	/**
	 * B2BExtract 내역을 호출한다.
	 */
	public HashMap getB2BExtract(String eaiSvcCd) throws DAOException {
		// Returns every process step of one service, keyed like getAllB2BExtracts, which
		// B2BExtractManager.reload(String) merges into its cache.
		ResultSet rs = null;
		HashMap msgKeys = new HashMap();
		try {
			this.connect(SELECT_B2BEXTRACT);
			this.preparedStatement.setString(1, eaiSvcCd);
		
			rs = executeQuery();
			B2BExtractVO vo = null;
			while (rs.next()) {
				vo = new B2BExtractVO(rs.getString(1), rs.getInt(2), rs.getString(3), rs.getString(4));
				msgKeys.put(rs.getString(1) + rs.getInt(2), vo );
			}
			return msgKeys;
	    
		} catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBM205"));
        } finally {
        	disconnect();
        }
	}
	
	/**
	 * B2BExtract 를 주어진 정보에 따라 추가한다.
	 */
	
	public void addB2BExtract(String eaiSvcCd, int svcPssSeq, String routeActionName, String adapterActionName) throws DAOException {

		try {
			this.connect(ADD_B2BEXTRACT);

			this.preparedStatement.setString(1, eaiSvcCd);			
			this.preparedStatement.setInt(2, svcPssSeq);
			this.preparedStatement.setString(3, routeActionName);
			this.preparedStatement.setString(4, adapterActionName);

			this.executeUpdate();
		    
		} catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBM102"));
        } finally {
        	disconnect();
        }
	}
	/**
	 * B2BExtract 를 주어진 정보에 따라 수정한다.
	 */
	public void editB2BExtract(String eaiSvcCd, int svcPssSeq, String routeActionName, String adapterActionName) throws DAOException {
		
	    try {

	        this.connect(UPDATE_B2BEXTRACT);
			this.preparedStatement.setString(1, routeActionName);
			this.preparedStatement.setString(2, adapterActionName);
			this.preparedStatement.setString(3, eaiSvcCd);
			this.preparedStatement.setInt(4, svcPssSeq);
			// executeUpdate returns the number of rows changed; zero means no row has this service
			// and sequence, so the same values are inserted instead, making edit an add-or-update.
			int result = this.executeUpdate();

			if(result==0){
				this.preparedStatement.clearParameters();			
				// The insert binds the same four values in its own placeholder order: service,
				// sequence, route, adapter.
				this.prepareStatement(ADD_B2BEXTRACT);
				this.preparedStatement.setString(1, eaiSvcCd);
				this.preparedStatement.setInt(2, svcPssSeq);
				this.preparedStatement.setString(3, routeActionName);
				this.preparedStatement.setString(4, adapterActionName);			
				result=executeUpdate();
			}
		            
	    } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBM103"));
        } finally {
        	disconnect();
        }
	}
	/**
	 * B2BExtract 를 삭제한다.
	 */
	public void deleteB2BExtract(String eaiSvcCd, int svcPssSeq) throws DAOException {

	    try {
			this.connect(DELETE_B2BEXTRACT);
			
			this.preparedStatement.setString(1, eaiSvcCd);
			this.preparedStatement.setInt(2, svcPssSeq);

			this.executeUpdate();
		    
		} catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBM104"));
        } finally {
        	disconnect();
        }
	}
	
	/**
	 * Binds only the service name, so every process step of that service is deleted in one
	 * statement.
	 */
	public void deleteB2BExtractAll(String eaiSvcCd) throws DAOException {

	    try {
			this.connect(DELETE_B2BEXTRACT_ALL);
			
			this.preparedStatement.setString(1, eaiSvcCd);
			this.executeUpdate();
		    
		} catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBM105"));
        } finally {
        	disconnect();
        }
	}
	
	public ArrayList getSvcMsgID(String eaiSvcCd) throws DAOException {
		ResultSet rs = null;
		
		try {
			this.connect(GET_SVC_REFMSGID);
			this.preparedStatement.setString(1, eaiSvcCd);
			
			rs = executeQuery();
			String root = null;
			String group = null;
			ArrayList al = new ArrayList();
			
			// Rows arrive ordered by item serial number, so a "2201" row sets root and a "2202"
			// row sets group for the "2203" rows that follow; root "A", group "B" and item "C"
			// give "A.B.C". Rows with other values add nothing, and a "2203" row before either is
			// set gets "null" in that position.
			while (rs.next()) {
				if(rs.getString(6).equals("2201")){
					root = rs.getString(4);
					continue;
				} else if(rs.getString(6).equals("2202")){
					group = rs.getString(4);
					continue;
				} else if(rs.getString(6).equals("2203")){
					String msgID = root + "." + group + "." + rs.getString(4);
					al.add(msgID);
				}
			}
			return al;
		} catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICHM101"));
        } finally {
        	disconnect();
        }
	}	
		
	/**
	 * Returns the distinct service names from GET_SVC_NAME in whatever order the database returns
	 * them.
	 */
	public ArrayList getSvcNm() throws DAOException {
		ResultSet rs = null;
		
		try {
			this.connect(GET_SVC_NAME);				
			rs = executeQuery();			    
			ArrayList al = new ArrayList	();
			String svc = "";
			while (rs.next()) {
				svc = rs.getString(1);
		    	al.add(svc);
		    }
			return al;
		} catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICHM101"));
        } finally {
        	disconnect();
        }
	}	

}
