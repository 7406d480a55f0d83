/*
 * Loads routing definitions from the routing table into `RoutingVO` objects. Columns 1 to 4 are
 * read by position and must match the select order in `RoutingQueryForOracle`: name, sync path,
 * async path, layer code.
 */
package com.vallano.eai.common.routing;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.NullControl;

import java.sql.ResultSet;
import java.util.HashMap;

/**
 * <pre>
 * Routing 정보 조회를 위한 DAO 역할을 한다.
 * </pre>
 */
public class RoutingDAO extends BaseDAO implements RoutingQueryForOracle {

	/**
	 * 모든 Routing정보를 가져와 HashMap에 담는다.
	 * @return
	 * @throws DAOException
	 */
	public HashMap getAllRoutings() throws DAOException{
		HashMap all = new HashMap();
		
		ResultSet rs = null;
		try{
			connect(SELECT_ALL);

			rs = executeQuery();
			
			String name = null;
			String syncRoutingPath = null;
			String asynRoutingPath = null;
			String layerDstcd = null;
			while(rs.next()){
				name  = rs.getString(1);
				syncRoutingPath = rs.getString(2);
				// The async path alone goes through `NullControl.trimSpace`; the other columns are
				// stored as read.
				asynRoutingPath = NullControl.trimSpace(rs.getString(3));
				layerDstcd = rs.getString(4);
				// Rows arrive ordered by name; if a name repeated, the later row would replace the
				// earlier in the map.
				all.put(name, new RoutingVO(name,syncRoutingPath,asynRoutingPath,layerDstcd));
			}
		

			return all;
		} catch (Exception e) {
			// Any failure, including SQL errors, is rethrown as a `DAOException` whose code comes
			// from `getErrorCode` with "RECEAICRT101" as fallback.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICRT101"));
		} finally {
			// Runs on success and failure alike.
			disconnect();
		}
	}
	
	/**
	 * Routing정보를 DB에서 불러온다. (Reload)
	 * @param keyName
	 * @return
	 * @throws DAOException
	 */
	public RoutingVO getRouting(String keyName) throws DAOException{
		ResultSet rs = null;
		try{
			connect(SELECT);
			preparedStatement.setString(1,keyName);
			rs = executeQuery();
			
			String name = null;
			String syncRoutingPath = null;
			String asynRoutingPath = null;
			String layerDstcd = null;
			if (rs.next()) {
				name  = rs.getString(1);
				syncRoutingPath = rs.getString(2);
				asynRoutingPath = NullControl.trimSpace(rs.getString(3));
				layerDstcd = rs.getString(4);
			}else{
				// No row for the key raises "RECEAICKE110", which is then passed through the catch
				// below.
				throw new DAOException("RECEAICKE110");
			}
			return new RoutingVO(name,syncRoutingPath,asynRoutingPath,layerDstcd);
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICRT101"));
		} finally {
			disconnect();
		}
	}
}
