/*
 * Writes SNA adapter server records to the LU host table using the statements of LUHostQueryEx.
 * Each method runs the same sequence inherited from BaseJDBC: it gets a connection, prepares a
 * statement into the shared preparedStatement field, binds the record's values by position,
 * executes, and returns the affected row count. SQLException is wrapped in a JDBCException tagged
 * with a class label and the method name, and close() runs in finally on both success and failure.
 */
package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.wca.jdbc.BaseJDBC;
import com.vallano.eai.adapter.wca.jdbc.JDBCException;
import com.vallano.eai.common.util.Logger;

import java.sql.SQLException;

public class LUHostJDBCEx extends BaseJDBC implements LUHostQueryEx
{
	Logger trc_logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	
	/*-------------------------------------------
	 Insert LU Host Info By LU Host Data
	-------------------------------------------*/
	public int insertLUHost(LUHostDataEx data) throws JDBCException
	{
		try
		{
			getDsConnection();
			setStatement(INSERT_LU_HOST);
			// Indexes 1 to 3 follow the column list of INSERT_LU_HOST: name, IP name, contents.
			preparedStatement.setString(1, data.getSNAAdptrSevrName());
			preparedStatement.setString(2, data.getSNAAdptrSevrIPName());
			preparedStatement.setString(3, data.getSNAAdptrSevrCtnt());
			return executeUpdate();
		}
		catch(SQLException e)
		{
			throw new JDBCException("LUHostJDBC", "insertLUHost", e);
		}
		finally
		{
			close();
		}
	}
		
	/*-------------------------------------------
	 Delete LU Host Info By SNA Adapter Server Name
	-------------------------------------------*/
	public int deleteLUHost(LUHostDataEx data) throws JDBCException 
	{
		try
		{
			getDsConnection();		
			setStatement(DELETE_LU_HOST);
			// The server name is the only key, so every row with this name is removed; the count
			// is 0 when none matched.
			preparedStatement.setString(1, data.getSNAAdptrSevrName());
			return executeUpdate();
		}	
		catch(SQLException e)
		{
			throw new JDBCException("LUHostJDBC", "deleteLUHost", e);
		}
		finally
		{
			close();
		}
	}

	/*-------------------------------------------
	 Update LU Host Info By LU Host Data
	-------------------------------------------*/
	public int updateLUHost(LUHostDataEx data) throws JDBCException
	{
		try
		{
			getDsConnection();
			setStatement(UPDATE_LU_HOST);
			// Bind order follows UPDATE_LU_HOST, with the two SET values first and the name for
			// the WHERE clause at index 3. The name itself is therefore never changed by this
			// method.
			preparedStatement.setString(1, data.getSNAAdptrSevrIPName());
			preparedStatement.setString(2, data.getSNAAdptrSevrCtnt());		
			preparedStatement.setString(3, data.getSNAAdptrSevrName());	
			
			return executeUpdate();
		}	
		catch(SQLException e)
		{
			throw new JDBCException("LUHostJDBC", "updateLUHost", e);
		}
		finally
		{
			close();
		}
	}
}
