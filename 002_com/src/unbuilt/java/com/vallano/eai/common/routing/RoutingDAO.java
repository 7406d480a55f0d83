/*
 * Reads and writes routing rows of table TSEAIFR02 using the SQL strings inherited from
 * RoutingQueryForOracle. Each method opens a statement with connect, binds the inherited
 * preparedStatement, runs it, and calls disconnect in finally, so release happens on success and
 * failure alike. Failures are rethrown as a DAOException whose code comes from
 * ExceptionUtil.getErrorCode with a per-method code passed in. The asynchronous path is written
 * through NullControl.addSpace and read back through NullControl.trimSpace, so both sides must
 * change together.
 */
package com.vallano.eai.common.routing;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 채널 라우팅관련 데이터 처리 인터페이스 DAO.
 */
public class RoutingDAO extends BaseDAO implements RoutingQueryForOracle {
	
	/**
	 * <p>
	 * 전체 라우팅 정보조회
	 * </p>
	 * @return HashMap
	 * @throws DAOException 예외 클래스
	 */
	public HashMap getAllRoutings() throws DAOException {
		
		HashMap all = new HashMap();
		ResultSet rs = null;
		
		try {
			connect(SELECT_ALL);
			rs = executeQuery();
			
			String name = null;
			String syncRoutingPath = null;
			String asynRoutingPath = null;
			String layerDstcd = null;
			
			while ( rs.next() ) {
				name = rs.getString(1);
				syncRoutingPath = rs.getString(2);
				asynRoutingPath = NullControl.trimSpace(rs.getString(3));
				layerDstcd = rs.getString(4);						
				// The map is keyed by route name, so the query's ordering is lost, and an empty
				// table yields an empty map.
				all.put(name, new RoutingVO(name, syncRoutingPath, asynRoutingPath,layerDstcd));
			}
			return all;
			
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICRT101"));
		} finally {
			disconnect();
		}
	}

	/**
	 * <pre>
	 * 페이지 클래스의 시작 및 끝 레코드의 Row를 구해서 데이터 베이스로 부터 레코드를 구해온다.
	 * where절이 있을경우 recordSet 의 size가 틀려지므로 전체 recordSet의 카운터하는 쿼리를 선행함.
	 * </pre>
	 */
	public HashMap getRoutingPageList(PageInfo page) throws DAOException {
 
		ResultSet rs = null;	
		
		try {
			// 검색 조건에서 라우팅명을 받는다.
			Vector whereVt = page.getWhereItem();		
			String routeName = "";		
			try{
				// Only the first where item is used, upper-cased to match UPPER on the name
				// column. A non-String item is swallowed by the inner catch and leaves the filter
				// empty.
				if(whereVt!=null && whereVt.size()>0){
					routeName = ((String) whereVt.get(0)).toUpperCase();
				}
			}catch(Exception e){}

			// 전체 카운터 구해오기 	
			connect(SELECT_ROUTING_TOTALCOUNT);
			// The filter is wrapped in % on both sides, so AB matches any name containing AB. An
			// empty filter becomes %%, which matches every non-null name.
			preparedStatement.setString(1, "%"+routeName+"%");
			
			rs = executeQuery();	
						
			rs.next();
			int totalCount = rs.getInt(1);
			
			rs.close();

			// 페이지 리스트 구해오기		
			prepareStatement(SELECT_ROUTING_PAGELIST);			
			preparedStatement.setString(1, "%"+routeName+"%");
			// The bounds are inclusive through BETWEEN: startrow 11 and endrow 20 return the
			// eleventh to twentieth matching names.
			preparedStatement.setInt(2, page.startrow());
			preparedStatement.setInt(3, page.endrow());
			
			rs = executeQuery();
			
			ArrayList al = new ArrayList();
			RoutingVO vo = null;			
	
			while( rs.next() ) {			
				vo = new RoutingVO();
				// Column 1 holds the row number, so the route fields start at column 2.
				vo.setName(rs.getString(2));
				vo.setSyncRoutingPath(rs.getString(3));
				vo.setAsynRoutingPath(NullControl.trimSpace(rs.getString(4)));
				vo.setLayerDstcd(rs.getString(5));
				al.add(vo);
			}
			
			HashMap map = new HashMap();
			// Callers read the total under TOTCNT as an Integer and the page of RoutingVOs under
			// LIST.
			map.put("TOTCNT", new Integer(totalCount));
			map.put("LIST", al);
			
			return map;
			
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICRT101"));
		} finally {
			disconnect();
		}
		
	}
	
	/**
	 * <p>
	 * 라우팅 추가
	 * </p>
	 * @param vo 라우팅 VO
	 * @exception DAOException 예외
	 */
	public void addRouting(RoutingVO vo) throws DAOException {
		
		try {
			connect(ADD_ROUTING);
			
			preparedStatement.setString(1, vo.getName());
			preparedStatement.setString(2, vo.getSyncRoutingPath());
			preparedStatement.setString(3, NullControl.addSpace(vo.getAsynRoutingPath()));
			preparedStatement.setString(4, vo.getLayerDstcd());
			
			executeUpdate();
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICRT102"));
		} finally {
			disconnect();
		}
	}

	
	/**
	 * <pre>
	 * 라우팅 변경
	 * </pre>
	 */
	public void updateRouting(RoutingVO vo) throws DAOException {
		
		try {
			
			connect(UPDATE_ROUTING);
			
			preparedStatement.setString(1, vo.getSyncRoutingPath());
			preparedStatement.setString(2, NullControl.addSpace(vo.getAsynRoutingPath()));
			preparedStatement.setString(3, vo.getLayerDstcd());
			preparedStatement.setString(4, vo.getName());
			
			int result = executeUpdate();
			
			// An unknown name updates zero rows and fails here. This DAOException is caught just
			// below and wrapped again with the same code.
			if( result != 1 ) throw new DAOException("RECEAICRT103");
			
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICRT103"));
		} finally {
			disconnect();
		}
	}

	/**
	 * <p>
	 * 라우팅 삭제
	 * </p>
	 * @param name 라우팅명
	 */
	public void removeRouting(String name) throws DAOException {
		
		try {
			connect(REMOVE_ROUTING);
			
			preparedStatement.setString(1, name);
			
			// The row count is not checked, so removing a name that does not exist completes
			// without error.
			executeUpdate();
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICRT104"));
		} finally {
			disconnect();
		}
	}	
	

}
