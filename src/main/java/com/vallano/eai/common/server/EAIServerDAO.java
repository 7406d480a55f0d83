/*
 * Reads and writes rows of the EAI server instance table TSEAISY02 through the BaseDAO connection
 * helpers, using the SQL constants of EAIServerQueryForOracle. Each method opens a statement with
 * connect, binds parameters on the inherited preparedStatement, runs it, and calls disconnect in
 * finally. Failures are rethrown as DAOException carrying an error code built by ExceptionUtil
 * from the caught exception and a method-specific code. Rows map to EAIServerVO objects holding
 * name, address, port, failover server and host name.
 */
package com.vallano.eai.common.server;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * EAI Server에 관한 DAO
 * @see javax.sql.DataSource
 * @see java.sql.Connection
 * @see java.sql.PreparedStatement
 * @see java.sql.ResultSet
 */

public class EAIServerDAO extends BaseDAO implements EAIServerQueryForOracle {
	
	 
    /**
     * EAI Server 전체 검색
     * @return       HashMap Object
     * @exception    DAOException
     */
	public HashMap getAllServers() throws DAOException {
		// Result keyed by server name; a repeated name keeps the last row read.
		HashMap all = new HashMap();
        ResultSet rs = null;

        try {
        	connect(GET_ALL_SERVERS);

            rs = executeQuery();

            EAIServerVO vo = null;
            
            while (rs.next()) {
            	// Columns follow GET_ALL_SERVERS: name first, then address, port, failover server
            	// and host name.
            	vo = new EAIServerVO(rs.getString(1));
            	vo.setAddress(rs.getString(2));
            	vo.setPort(rs.getString(3));
            	vo.setFailoverSvr(rs.getString(4));
            	vo.setHostName(rs.getString(5));
            	
            	all.put(vo.getName(), vo);
            }
        } catch (Exception e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSM101"));
        	
        } finally {
        	disconnect();
        }
        
        return all;
	}
	
    /**
     * EAI Server List 페이지 단위로 검색
     * @param PageInfo Object
     * @return       HashMap Object(TOTCNT - Search Count, LIST - Search Result)
     * @exception    DAOException
     */
	public HashMap getServerPageList(PageInfo page) throws DAOException {
		ResultSet rs = null;

        try {
        	// Two statements run on one connect: the total count first, then the page.
        	connect(SELECT_SERVER_TOTALCOUNT);
        	rs = executeQuery();
        	
            // COUNT(*) returns exactly one row, so the result of next() is not checked.
            rs.next();
            int totalCount = rs.getInt(1);
            // The count result set is closed before the page query is prepared.
            rs.close();

            prepareStatement(SELECT_SERVER_PAGELIST);
            // Both bounds are inclusive ROWNUM positions in name order; for example, 11 and 20
            // return at most ten rows.
            preparedStatement.setInt(1, page.startrow());
            preparedStatement.setInt(2, page.endrow());

            rs = executeQuery();

            ArrayList al = new ArrayList();

            EAIServerVO vo = null;

            while (rs.next()) {
            	vo = new EAIServerVO();                
            	// Column 1 is ROWNO, so VO fields start at column 2.
            	vo.setName(rs.getString(2));
            	vo.setAddress(rs.getString(3));
            	vo.setPort(rs.getString(4));
            	vo.setFailoverSvr(rs.getString(5));
            	vo.setHostName(rs.getString(6));

            	al.add(vo);
            }

            HashMap map = new HashMap();
            // TOTCNT is the count of all rows, independent of the page bounds.
            map.put("TOTCNT", new Integer(totalCount));
            map.put("LIST", al);
            return map;
        } catch (Exception e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSM102"));
        } finally {
        	disconnect();
        }
    }
	
    /**
     * EAI Server 등록
     * @param EAIServerVO Object
     * @exception       DAOException
     */
	public void addServer(EAIServerVO vo)
	throws DAOException {
        try {
            connect(ADD_SERVER);
            // Bind order matches the column list of ADD_SERVER.
            preparedStatement.setString(1, vo.getName());
            preparedStatement.setString(2, vo.getAddress());
            preparedStatement.setString(3, vo.getPort());
            preparedStatement.setString(4, vo.getFailoverSvr());
            preparedStatement.setString(5, vo.getHostName());
            executeUpdate();
        } catch (SQLException e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSM103"));
        } finally {
        	disconnect();
        }
    }
	
    /**
     * EAI Server 조회
     * @param      EAIServerVO Object의 PK - EaiSvrInstNm
     * @return       EAIServerVO Object
     * @exception    DAOException
     */
	public EAIServerVO getServer(String name) throws DAOException {
        try {
        	ResultSet rs = null;
        	// The name is the lookup key and is not re-read from the row.
        	EAIServerVO svr = new EAIServerVO(name);
        	
        	connect(GET_SERVER);
            preparedStatement.setString(1, name);
            rs = executeQuery();

            // When no row has the name, the RECEAICSM104 exception is caught by the catch below
            // and rewrapped through ExceptionUtil with RECEAICSM105.
            if (!rs.next()) {
            	throw new DAOException("RECEAICSM104");
            }

            // GET_SERVER omits the name, so the columns here start at address.
            svr.setAddress(rs.getString(1));
            svr.setPort(rs.getString(2));
            svr.setFailoverSvr(rs.getString(3));
            svr.setHostName(rs.getString(4));

            return svr;
        } catch (Exception e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSM105"));
        } finally {
        	disconnect();
        }
    }
	
    /**
     * EAI Server 하나를 수정
     * @param EAIServerVO Object
     * @exception       DAOException
     */
	public void updateServer(EAIServerVO vo)
	throws DAOException {
        try {
        	connect(UPDATE_SERVER);
            preparedStatement.setString(1, vo.getAddress());
            preparedStatement.setString(2, vo.getPort());
            preparedStatement.setString(3, vo.getFailoverSvr());
            preparedStatement.setString(4, vo.getHostName());
            // The name is bound last because it is the WHERE key of UPDATE_SERVER.
            preparedStatement.setString(5, vo.getName());

            int result = executeUpdate();

            // Any count other than one, such as 0 when no row has that name, raises RECEAICSM104.
            if (result != 1) {
            	throw new DAOException("RECEAICSM104");
            }
        } catch (SQLException e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSM106"));
        } finally {
        	disconnect();
        }
    }
	
	/** 
     * EAI Server 삭제
     * @param      EAI Server Code
     * @exception    DAOException
     */
	public void removeServer(String name)
	throws DAOException {
		try {
			connect(REMOVE_SERVER);
			preparedStatement.setString(1, name);
			// The deleted row count is not checked, so an unknown name gives no error.
			executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSM107"));
		} finally {
			disconnect();
		}
	}
	
    /**
     * EAI Server 전체 이름 검색
     * @return       Vector Object
     * @exception    DAOException
     */
	public Vector getServerNm() throws DAOException {
		Vector all = new Vector();
        ResultSet rs = null;

        try {
        	connect(GET_SERVERS_NAME);

            rs = executeQuery();

            EAIServerVO vo = null;
            
            // Only the name is set on each VO; the other fields are left unset.
            while (rs.next()) {
            	vo = new EAIServerVO();
            	vo.setName(rs.getString(1));
            	all.addElement(vo);
            }
        } catch (Exception e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSM108"));
        	
        } finally {
        	disconnect();
        }
        
        return all;
	}
	
    /**
     * EAI Server 전체 이름을 ALL을 제외하고 검색
     * @return       Vector Object
     * @exception    DAOException
     */
	public Vector getServerNmExceptALL() throws DAOException {
		Vector all = new Vector();
        ResultSet rs = null;

        try {
        	// Same as getServerNm except that the query excludes the row named ALL; both use
        	// RECEAICSM108.
        	connect(GET_SERVERS_NAME_EXCEPT_ALL);

            rs = executeQuery();

            EAIServerVO vo = null;
            
            while (rs.next()) {
            	vo = new EAIServerVO();
            	vo.setName(rs.getString(1));
            	all.addElement(vo);
            }
        } catch (Exception e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSM108"));
        	
        } finally {
        	disconnect();
        }
        
        return all;
	}
}
