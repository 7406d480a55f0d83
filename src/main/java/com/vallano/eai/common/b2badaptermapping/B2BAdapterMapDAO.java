/*
 * Reads and writes rows of the TSEAIFR07 adapter-mapping table using SQL from
 * B2BAdapterMapQueryForOracle. Each method calls connect, binds the inherited preparedStatement,
 * runs it and calls disconnect in finally. The read methods fold consecutive rows that share a key
 * into one B2BAdapterMapVO and pass each row's last four columns to its addB2BAdapterMapFld. They
 * rely on the queries' ORDER BY to keep a key's rows together. Every exception is rethrown as a
 * DAOException built from a method-specific code.
 */
package com.vallano.eai.common.b2badaptermapping;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class B2BAdapterMapDAO extends BaseDAO implements B2BAdapterMapQueryForOracle {


	/**
	 * Loads all mappings of the local server instance, keyed by service name; if there are no rows
	 * the result is an empty map, not null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public HashMap getAllB2BAdapterMaps() throws DAOException {
        HashMap msgKeys = new HashMap();
        ResultSet  rs = null;

        try {
            this.connect(GET_ALL_B2BADAPTERMAPS);
            preparedStatement.setString(1, EAIServerManager.getInstance().getLocalServerName());
            rs = executeQuery();

            String current = null, previous = null;
            B2BAdapterMapVO msgKey  = null;

            while (rs.next())
            {
                current = rs.getString(1) + rs.getString(2);
                
                if (!current.equals(previous)) {
                	msgKey = new B2BAdapterMapVO(rs.getString(1), rs.getString(2));
                	// The map key is the service name alone, so a service whose rows were not
                	// adjacent would have its first VO replaced here.
                	msgKeys.put(rs.getString(2), msgKey);
                	previous = current;
                }
                // Columns 3 to 6 are the external institution code, business value, adapter group
                // and adapter name.
                msgKey.addB2BAdapterMapFld(rs.getString(3), rs.getString(4),  rs.getString(5),  rs.getString(6));
            }

            return msgKeys;
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBA101"));
        } finally {
            this.disconnect();
		}
	}
	
	
	/**
	 * Returns "TOTCNT", the count of all matching rows, and "LIST", a HashMap of VOs keyed by
	 * instance name followed by service name; the HashMap does not keep the SQL order.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public HashMap getB2BAdapterMapPageList(PageInfo page) throws DAOException{
	    ResultSet rs = null;
	    HashMap msgKeys = new HashMap();
	    
	    try {
			 Vector whereVt = page.getWhereItem();
			 String fEaiInstCd  = "";
			 String fEaiSvcCd  = "";
			 
			 // A one-element filter vector makes get(1) throw; the empty catch keeps the instance
			 // filter and leaves the service filter empty.
			 try {
				 if(whereVt != null && whereVt.size() > 0)
				 {
					 fEaiInstCd = ((String) whereVt.get(0)).toUpperCase();
					 fEaiSvcCd = ((String) whereVt.get(1)).toUpperCase();
				 }
			} catch (Exception e) {
			}
			 
		    // TOTAL SIZE 구하기
			this.connect(B2BAdapterMapQueryForOracle.SELECT_B2BADAPTERMAP_TOTALCOUNT);
		    // Upper-casing matches the UPPER() columns, so "ab" becomes "%AB%" and matches any
		    // value containing it in any case; an empty filter gives "%%", which matches every
		    // non-null value.
		    preparedStatement.setString(1, "%" + fEaiInstCd + "%");
		    preparedStatement.setString(2, "%" + fEaiSvcCd + "%");
		    rs = this .executeQuery();
		    // COUNT(*) always yields one row, so the result of next() is not checked.
		    rs.next();
		    int totalCount = rs.getInt(1);
		    rs.close();
		    // 실제 쿼리 실행
		    
		    this.prepareStatement(B2BAdapterMapQueryForOracle.SELECT_B2BADAPTERMAP_PAGELIST);
		    preparedStatement.setString(1, "%" + fEaiInstCd + "%");
		    preparedStatement.setString(2, "%" + fEaiSvcCd + "%");
		    // Bounds are inclusive row numbers, so 11 and 20 return ten rows; they count rows, not
		    // services, so one service's fields can span two pages.
		    preparedStatement.setInt(3, page.startrow());
		    preparedStatement.setInt(4, page.endrow());
		    
		    rs = executeQuery();
		    String current = null, previous = null;
		    B2BAdapterMapVO msgKey = null;
		    
	        while (rs.next())
	        {
	            // ROWNO is column 1, so every column here is one position later than in the other
	            // read methods.
	            current = rs.getString(2) + rs.getString(3);
	            if (!current.equals(previous)) {
	            	msgKey = new B2BAdapterMapVO(rs.getString(2), rs.getString(3));
	            	msgKeys.put(current, msgKey);
	            	previous = current;
	            }
	            msgKey.addB2BAdapterMapFld(rs.getString(4), rs.getString(5),  rs.getString(6),  rs.getString(7));
	        }
   		    
		    HashMap map = new HashMap();
		    map.put("TOTCNT", new Integer(totalCount));
		    map.put("LIST", msgKeys);
		    
		    return map;
		    
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBA204"));
		} finally {
			this.disconnect();
		}

	}	
	
	
	/**
	 * Binds all four key columns, so the map holds at most one entry, keyed by service name, and
	 * is empty when nothing matches.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public HashMap getB2BAdapterMap(String eaiInstCd, String eaiSvcCd, String b2bExtnlInstiCd, String bzwkVal)  throws DAOException {
		ResultSet  rs = null;
        HashMap msgKeys = new HashMap();
        
        try {
            this.connect(SELECT_B2BADAPTERMAP_DETAIL);
            preparedStatement.setString(1, eaiInstCd);
            preparedStatement.setString(2, eaiSvcCd);
            preparedStatement.setString(3, b2bExtnlInstiCd);
            preparedStatement.setString(4, bzwkVal);
            rs = executeQuery();

            String current = null, previous = null;
            B2BAdapterMapVO msgKey = null;

            while (rs.next())
            {
                current = rs.getString(2);
                
                if (!current.equals(previous)) {
                	msgKey = new B2BAdapterMapVO(rs.getString(1), rs.getString(2));
                	msgKeys.put(current, msgKey);
                	previous = current;
                }
                msgKey.addB2BAdapterMapFld(rs.getString(3), rs.getString(4),  rs.getString(5),  rs.getString(6));
            }

            return msgKeys;
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBA205"));
        } finally {
            this.disconnect();
		}

		
	}


	public void addB2BAdapterMap(String eaiInstCd, String eaiSvcCd, String b2bExtnlInstiCd, String bzwkVal, String adapterGroupName, String adapterName) throws DAOException {
		try {
	   		 this.connect(ADD_B2BADAPTERMAP);
	   		 
	   		 preparedStatement.setString(1, eaiInstCd);
	   		 preparedStatement.setString(2, eaiSvcCd);
	   		 preparedStatement.setString(3, b2bExtnlInstiCd);
	   		 preparedStatement.setString(4, bzwkVal);
	   		 preparedStatement.setString(5, adapterGroupName);
	   		 preparedStatement.setString(6, adapterName);
	   		 this.executeUpdate();
		} catch (Exception e) {
			throw new DAOException (ExceptionUtil.getErrorCode(e,"RECEAICBA102"));
		} finally {
	        this.disconnect();
		}
		
	}


	/**
	 * Works as an upsert: if the UPDATE, which binds the new values before the four key columns,
	 * changes no row, the same six values are inserted.
	 */
	public void editB2BAdapterMap(String eaiInstCd, String eaiSvcCd, String b2bExtnlInstiCd, String bzwkVal, String adapterGroupName, String adapterName) throws DAOException {
		try {
	        this.connect(UPDATE_B2BADAPTERMAP);

	   		 preparedStatement.setString(1, adapterGroupName);
	   		 preparedStatement.setString(2, adapterName);
	   		 preparedStatement.setString(3, eaiInstCd);
	   		 preparedStatement.setString(4, eaiSvcCd);
	   		 preparedStatement.setString(5, b2bExtnlInstiCd);
	   		 preparedStatement.setString(6, bzwkVal);

	
	        int result = this.executeUpdate ();

	        // 수정 대상이 없으면 신규로 등록한다.
	        if ( result==0 )
	        {	        	
	        	// The INSERT is prepared and bound afresh in its own column order.
	        	this.preparedStatement.clearParameters();
	   		 this.prepareStatement(ADD_B2BADAPTERMAP);

		   		preparedStatement.setString(1, eaiInstCd);
		   		preparedStatement.setString(2, eaiSvcCd);
		   		preparedStatement.setString(3, b2bExtnlInstiCd);
		   		preparedStatement.setString(4, bzwkVal);
		   		preparedStatement.setString(5, adapterGroupName);
		   		preparedStatement.setString(6, adapterName);
	   		
		        result = this.executeUpdate ();
	        }
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBA103"));
		} finally {
	        this.disconnect();
		}

	}

	/**
	 * The affected row count is not checked, so deleting a missing row is not reported.
	 */
	public void deleteB2BAdapterMap(String eaiInstCd, String eaiSvcCd, String b2bExtnlInstiCd, String bzwkVal) throws DAOException {
		try {
	        this.connect(DELETE_B2BADAPTERMAP);
	   		 preparedStatement.setString(1, eaiInstCd);
	   		 preparedStatement.setString(2, eaiSvcCd);
	   		 preparedStatement.setString(3, b2bExtnlInstiCd);
	   		 preparedStatement.setString(4, bzwkVal);
	        this.executeUpdate();
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICBA104"));
		} finally {
	        this.disconnect();
		}
		
	}


	/**
	 * Maps each adapter group name to a list of its adapter names; the LinkedHashMap keeps groups
	 * in the query's order.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public LinkedHashMap getAdptData() throws DAOException {
		LinkedHashMap svc = new LinkedHashMap();
		ResultSet rs = null;
		
        try {
            this.connect(GET_ADPT_DATA);
            rs = executeQuery();
            String current = null, previous = null;
            ArrayList al = null;
            
            while(rs.next()) {
            	
            	current = rs.getString(1);
   		      	
   		      	if (!current.equals(previous)) {
   		          al = new ArrayList();
   		          svc.put(current, al);
   		          previous = current;
   		        }
   		      	
   		        // String.valueOf stores a null adapter name as the text "null".
   		        String adptNm = String.valueOf(rs.getString(2));
   		        al.add(adptNm);
               
            }
            
            return svc;
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICHM101"));
        } finally {
            this.disconnect();
        }   
	}

}
