/*
 * Reads and writes rows of the lifecycle table TSEAIFR05 as LifecycleVO objects. The SQL comes
 * from the constants this class gets by implementing LifecycleQueryForOracle. Each method connects
 * with one SQL string, binds parameters on the inherited preparedStatement and runs the query or
 * update. It then calls disconnect in finally, so that step runs on success and on failure. Any
 * exception is rethrown as a DAOException whose error code comes from the exception plus a
 * per-operation default such as RECEAICLC103.
 */
package com.vallano.eai.common.lifecycle;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LifecycleDAO extends BaseDAO implements LifecycleQueryForOracle{
	
	/**
	 * Returns one VO per row in whatever order the database yields, since SELECT_ALL has no ORDER
	 * BY; an empty table gives an empty list, not null.
	 */
	public List getAllLifecycles() throws DAOException {
		List list = new ArrayList();
		ResultSet rs = null;
		String lifecycleClass = null;
		int loadSequence = 0;		
		String lifeCyclUseDstcd = null;		
		
		try {
			this.connect(SELECT_ALL);
			rs = (ResultSet) executeQuery();
			
			while (rs.next()) {
				lifecycleClass = rs.getString(1);
				loadSequence = rs.getInt(2);
				lifeCyclUseDstcd = rs.getString(3);
				LifecycleVO vo = new LifecycleVO();
							
				vo.setLifecycleClass(lifecycleClass);
				vo.setLoadSequence(loadSequence);
				vo.setLifeCyclUseDstcd(lifeCyclUseDstcd);
				
				list.add(vo);
			}

			return list;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC101"));
		} finally {
			disconnect();
		}
	}
	
	public void addLifecycle(LifecycleVO vo) throws DAOException {
		try {
			this.connect(INSERT_LIFECYCLE);
			
			preparedStatement.setString(1, vo.getLifecycleClass());
			preparedStatement.setInt(2, vo.getLoadSequence());
			preparedStatement.setString(3, vo.getLifeCyclUseDstcd());
				
			executeUpdate();
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC102"));
		} finally {
			disconnect();
		}
	}

	/**
	 * Returns a map with the whole-table row count under TOTCNT and the requested page under LIST;
	 * for example, startrow() 11 and endrow() 20 yield rows 11 to 20 ordered by LodinSeq, both
	 * ends included.
	 */
	public HashMap getLifecyclePageList(PageInfo page) throws DAOException {
		ResultSet rs = null;
		int totalCount = 0;

		try {	
			// 총건수 구하기
			this.connect(SELECT_LIFECYCLE_TOTALCOUNT);			
			rs = (ResultSet) executeQuery();
			// COUNT always returns exactly one row, so the result of next() is not checked before
			// reading column 1.
			rs.next();
			totalCount = rs.getInt(1);
			rs.close();
			
			// 리스트 구하기
			this.prepareStatement(SELECT_LIFECYCLE_PAGELIST);
			
			preparedStatement.setInt(1, page.startrow());
			preparedStatement.setInt(2, page.endrow());

			rs = (ResultSet) executeQuery();
			ArrayList al = new ArrayList();
			LifecycleVO vo = null;
			while (rs.next()) {
				// Columns start at 2 because column 1 is ROWNO from the paging query.
				vo = new LifecycleVO(rs.getString(2), rs.getInt(3), rs.getString(4));
				al.add(vo);
			}
			HashMap map = new HashMap();			
			map.put("TOTCNT", new Integer(totalCount));  // 총건수 map에 put
			map.put("LIST", al);				// 리스트 map에 put

			return map;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC101"));
		} finally {
			disconnect();
		}
	}
		
	public LifecycleVO getLifecycle(String lifecycleClass) throws DAOException {

		LifecycleVO vo = null;
		ResultSet rs = null;
		
		try {
			this.connect(SELECT_LIFECYCLE);
			preparedStatement.setString(1, lifecycleClass);
			rs = (ResultSet) executeQuery();
			
			// Only the first row is used; when no row matches the class name, null is returned.
			if (rs.next()) {
				vo = new LifecycleVO(rs.getString(1), rs.getInt(2), rs.getString(3));
			}
			
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC103"));
		} finally {
			disconnect();
		}
		
		return vo;
	}
	
	public void updateLifecycle(LifecycleVO vo) throws DAOException {
		try {
			this.connect(UPDATE_LIFECYCLE);

			// Bind order follows UPDATE_LIFECYCLE, where the class name is the WHERE key and so
			// comes last; the code does not check whether any row was updated.
			preparedStatement.setInt(1, vo.getLoadSequence());
			preparedStatement.setString(2, vo.getLifeCyclUseDstcd());
			preparedStatement.setString(3, vo.getLifecycleClass());

			executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC104"));
		} finally {
			disconnect();
		}
	}

	public void deleteLifecycle(String lifecycleClass) throws DAOException {
		try {
			this.connect(DELETE_LIFECYCLE);
			preparedStatement.setString(1, lifecycleClass);
			
			executeUpdate();
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC105"));
		} finally {
			disconnect();
		}
	}
}
