/*
 * Reads and writes rows of the TSEAISY01 table, each a domain name and description, using the SQL
 * text in SysDomainQueryForOracle and mapping rows to SysDomainVO. Every method follows the same
 * BaseDAO cycle: connect with a statement, bind parameters on preparedStatement, execute, then
 * disconnect in finally so the connection is released even when an exception escapes. Any
 * exception is rethrown as a DAOException whose code comes from ExceptionUtil.getErrorCode, given
 * the exception and a per-method code.
 */
package com.vallano.eai.common.sysDomain;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class SysDomainDAO extends BaseDAO implements  SysDomainQueryForOracle {

	/**
	 * Returns one SysDomainVO per row in the order the query yields them; an empty table gives an
	 * empty list, never null.
	 */
	public List getAllSysDomains() throws DAOException {
		List list = new ArrayList();
		ResultSet rs = null;
		String sysDomainNm = null;
		String sysDomainDesc = null;


		try {
		    connect(SysDomainQueryForOracle.SELECT_ALL);

		    rs = executeQuery();

			while (rs.next()) {

				// Columns are read by position, so 1 and 2 must stay in the SELECT_ALL column
				// order of name then description.
				sysDomainNm = rs.getString(1);
				sysDomainDesc = rs.getString(2);

				SysDomainVO vo = new SysDomainVO();
				vo.setSysDomainNm(sysDomainNm);
				vo.setSysDomainDesc(sysDomainDesc);
				list.add(vo);
			}

            // The return happens inside try, so disconnect in finally still runs before the caller
            // receives the list.
            return list;
		} catch (Exception e) {
		    throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSD101"));
		} finally {
		    disconnect();
		}
	}

	public void addSysDomain(SysDomainVO vo) throws DAOException {

		try {
		    connect(SysDomainQueryForOracle.INSERT_SYSDOMAIN);

			preparedStatement.setString(1, vo.getSysDomainNm());
			// The description goes in through NullControl.addSpace, and SysDomainVO's getter
			// applies NullControl.trimSpace on the way back out.
			preparedStatement.setString(2, NullControl.addSpace(vo.getSysDomainDesc()));

			executeUpdate();
		} catch (Exception e) {
		    throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSD102"));
		} finally {
		    disconnect();
		}
    }

	/**
	 * Returns one page of rows whose names contain the filter, plus the count of all matching
	 * rows, in a map under "TOTCNT" (Integer) and "LIST" (ArrayList of SysDomainVO).
	 */
	public HashMap getSysDomainPageList(PageInfo page) throws DAOException {
		ResultSet rs = null;
		
		try {
			Vector whereVt = page.getWhereItem();
			String sysDomainNm = "";
			// Only the first where item is used, upper-cased to compare with UPPER(SYSDOMNNAME);
			// for example "abc" becomes the pattern "%ABC%", and with no items the pattern is
			// "%%", which matches any name.
			if (whereVt != null && whereVt.size() > 0) {
				sysDomainNm = ((String)whereVt.get(0)).toUpperCase();
			}
			
			connect(SELECT_SYSDOMAIN_TOTALCOUNT);
			
			preparedStatement.setString(1, new StringBuilder().append("%").append(sysDomainNm).append("%").toString());

			rs = executeQuery();
			// COUNT(*) returns exactly one row, so a single next() positions on it without
			// checking the result.
			rs.next();
			int totalCount = rs.getInt(1);
			rs.close();
            
			// The pattern is bound again because the page query is a new statement with its own
			// parameters.
			prepareStatement(SELECT_SYSDOMAIN_PAGELIST);
			
			preparedStatement.setString(1, new StringBuilder().append("%").append(sysDomainNm).append("%").toString());
			// startrow and endrow are the inclusive BETWEEN bounds on ROWNO, which numbers
			// matching rows from 1 in name order.
			preparedStatement.setInt(2, page.startrow());
			preparedStatement.setInt(3, page.endrow());
			
			rs = executeQuery();
			ArrayList al = new ArrayList();
            SysDomainVO vo = null;
			while (rs.next()) {
				vo = new SysDomainVO();
                // Columns are looked up by label here, which JDBC matches case-insensitively
                // against the upper-case Oracle column names.
                vo.setSysDomainNm(rs.getString("SysDomnName"));
                vo.setSysDomainDesc(rs.getString("SysDomnDesc"));	
				al.add(vo);
			}
			
			HashMap map = new HashMap();
			map.put("TOTCNT", Integer.valueOf(totalCount));
			map.put("LIST", al);

			return map;
		} catch (Exception e) {
		    throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSD101"));
		} finally {
		    disconnect();
		}
	}
    
    /**
     * Returns the row whose name equals the argument exactly, or null when there is none; only the
     * first row is read.
     */
    public SysDomainVO getSysDomain(String sysDomainNm) throws DAOException {
    	ResultSet rs = null;
    	SysDomainVO vo = null;
        
    	try {
            connect(SELECT_SYSDOMAIN);   
            preparedStatement.setString(1, sysDomainNm);
            
            rs = executeQuery();
            
            if (rs.next()) {
            vo = new SysDomainVO();	
            vo.setSysDomainNm(rs.getString("SysDomnName"));
            vo.setSysDomainDesc(rs.getString("SysDomnDesc"));	
            }
            
            return vo;
        } catch(Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSD103"));
        } finally {
            disconnect();
        }
    }

    
	/**
	 * Changes only the description of the row whose name equals vo's name; the name itself is
	 * never rewritten.
	 */
	public void updateSysDomain(SysDomainVO vo, String orgDomainNm)
			throws DAOException {

		try {
		    connect(SysDomainQueryForOracle.UPDATE_SYSDOMAIN);
			// Parameter 1 is the SET value and 2 the WHERE key, following the placeholder order in
			// UPDATE_SYSDOMAIN.
			preparedStatement.setString(1, vo.getSysDomainDesc());
			
			preparedStatement.setString(2, vo.getSysDomainNm());			

			executeUpdate();
		} catch (Exception e) {
		    throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSD104"));
		} finally {
		    disconnect();
		}
    }

	/**
	 * Removes the row with this name; the result of executeUpdate is not examined, so no matching
	 * row raises no error.
	 */
	public void deleteSysDomain(String sysDomainNm) throws DAOException {

		try {
			connect(SysDomainQueryForOracle.DELETE_SYSDOMAIN);
			preparedStatement.setString(1, sysDomainNm);
			executeUpdate();
		} catch (Exception e) {
		    throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSD105"));
		} finally {
		    disconnect();
		}
    }
}
