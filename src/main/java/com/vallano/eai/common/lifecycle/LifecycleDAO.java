/*
 * Reads and writes lifecycle rows, each holding a class name, a load sequence and a use code,
 * through the Oracle SQL inherited from LifecycleQueryForOracle. Each method opens a connection
 * with one of those statements, binds parameters on the inherited preparedStatement and runs it.
 * disconnect is called in finally, so it runs on success and on failure. Any exception is rethrown
 * as a DAOException whose error code comes from ExceptionUtil, with a default code for each
 * method.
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

public class LifecycleDAO extends BaseDAO
implements LifecycleQueryForOracle
{
    /**
     * Returns every row as a LifecycleVO in whatever order the database yields them, since
     * SELECT_ALL has no ORDER BY; an empty table gives an empty list.
     */
    public List getAllLifecycles()
    throws DAOException
    {
        List list = new ArrayList();
        ResultSet rs         = null;
		String lifecycleClass    = null;
		int loadSequence         = 0;
		String lifeCyclUseDstcd  = null;

        try
        {
            connect(SELECT_ALL);
            rs = executeQuery();

            while(rs.next())
            {
                lifecycleClass  = rs.getString(1);
				loadSequence    = rs.getInt(2);
				lifeCyclUseDstcd= rs.getString(3);

                LifecycleVO vo = new LifecycleVO();
                vo.setLifecycleClass(lifecycleClass); //LIFECYCLCLSNAME
                vo.setLoadSequence(loadSequence); // LODINSEQ
				vo.setLifeCyclUseDstcd(lifeCyclUseDstcd); //LIFECYCLUSEDSTCD

                list.add(vo);
            }

            return list;
        }
        catch(Exception e)
        {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC101"));
        }
        finally
        {
            disconnect();
        }
    }

    public void addLifecycle(LifecycleVO vo)
    throws DAOException
    {
        try
        {
            connect(INSERT_LIFECYCLE);

			preparedStatement.setString(1, vo.getLifecycleClass());	// Lifecycle ClassName
            preparedStatement.setInt(2,    vo.getLoadSequence());	// 로딩순서
            preparedStatement.setString(3, vo.getLifeCyclUseDstcd());// 생명주기 사용여부 구분코드
            executeUpdate();
        }
        catch(Exception e)
        {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC102"));
        }
        finally
        {
            disconnect();
        }
    }

    /**
     * Runs the count query and then the page query under one connect call, and returns a map with
     * the total row count under TOTCNT and that page of LifecycleVO objects under LIST.
     */
    public HashMap getLifecyclePageList(PageInfo page)
    throws DAOException
    {
        ResultSet rs = null;

        try
        {
            connect(SELECT_LIFECYCLE_TOTALCOUNT);
            rs = executeQuery();
            rs.next();

            int totalCount = rs.getInt(1);

            // The count result is closed before the statement is prepared again with the page
            // query, without a second connect.
            rs.close();
            prepareStatement(SELECT_LIFECYCLE_PAGELIST);

            // BETWEEN makes both bounds inclusive row numbers in load order, so startrow 11 and
            // endrow 20 select the eleventh to twentieth rows.
            preparedStatement.setInt(1, page.startrow());
            preparedStatement.setInt(2, page.endrow());

            rs = executeQuery();

            ArrayList al = new ArrayList();
            LifecycleVO vo = null;
            while(rs.next())
            {
                // Column 1 is the ROWNO counter, so the value fields are read from columns 2 to 4.
                vo = new LifecycleVO(rs.getString(2), rs.getInt(3), rs.getString(4));
                al.add(vo);
            }

            HashMap map = new HashMap();
            map.put("TOTCNT", new Integer(totalCount));
            map.put("LIST", al);

            return map;
        }
        catch(Exception e)
        {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC101"));
        }
        finally
        {
            disconnect();
        }
    }

    /**
     * Looks up one row by its class name key and returns null when no row matches.
     */
    public LifecycleVO getLifecycle(String lifecycleClass)
    throws DAOException
    {
        LifecycleVO vo = null;
        ResultSet rs = null;

        try
        {
            connect(SELECT_LIFECYCLE);
            preparedStatement.setString(1, lifecycleClass);
            rs = executeQuery();

            if(rs.next())
				vo = new LifecycleVO(rs.getString(1), rs.getInt(2), rs.getString(3));
            return vo;
        }
        catch(Exception e)
        {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC103"));
        }
        finally
        {
            disconnect();
        }
    }

    public void updateLifecycle(LifecycleVO vo)
    throws DAOException
    {
        try
        {
            connect(UPDATE_LIFECYCLE);

            // Binding order follows the SQL: the two SET values first, then the class name used in
            // the WHERE clause, so the class name itself cannot be changed here.
            preparedStatement.setInt(1,    vo.getLoadSequence());  //Lifecycle순서
            preparedStatement.setString(2, vo.getLifeCyclUseDstcd());  //Lifecycle사용여부(구분코드)
			preparedStatement.setString(3, vo.getLifecycleClass());// Lifecycle ClassName

            executeUpdate();
        }
        catch(Exception e)
        {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC104"));
        }
        finally
        {
            disconnect();
        }
    }

    public void deleteLifecycle(String lifecycleClass)
    throws DAOException
    {
        try
        {
            connect(DELETE_LIFECYCLE);
            preparedStatement.setString(1, lifecycleClass);
            executeUpdate();
        }
        catch(Exception e)
        {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC105"));
        }
        finally
        {
            disconnect();
        }
    }
}
