/*
 * Reads process rows for one node from the DPS_NET_MMNG table into lists of X25ControlVO. It uses
 * the SQL text inherited from X25ControlQuery and the connect, preparedStatement, executeQuery and
 * disconnect members inherited from BaseDAO. Each method binds the given ip as the home_node
 * parameter and maps each row to a new value object. Each method calls disconnect in finally,
 * whether the query succeeds or fails.
 */
package com.vallano.eai.adapter.x25;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;

import java.sql.ResultSet;
import java.util.ArrayList;

public class X25ControlDAO extends BaseDAO implements X25ControlQuery {

	public X25ControlDAO() {}
	
	public ArrayList getStopedProcess(String ip) throws DAOException 
	{
		ArrayList al = new ArrayList();
    	ResultSet rs = null;
		X25ControlVO vo = null;
        
    	try
        {
    		this.connect(STOPED_PROCESS);
    		
    		this.preparedStatement.setString(1, ip);
    		
    		rs = executeQuery();
        	
    		while(rs.next())
        	{
    			vo = new X25ControlVO();
    			
    			// Columns are read by position, following the lpid, lpsq, exec order of the
    			// STOPED_PROCESS select list.
    			vo.setLpid(rs.getString(1));
    			vo.setLpsq(rs.getString(2));
    			vo.setExec(rs.getString(3));
    			
    			al.add(vo);
    		}
        	
    		// When no row matches, an empty list is returned rather than null.
    		return al;
        	
        }
        catch(Exception e)
        {
        	// Any failure, whether from binding, executing or reading, is rethrown as a
        	// DAOException that carries only the original message text.
        	throw new DAOException("X25ControlDAO.getStopedProcess Error. - " + e.getMessage());
            
        }
        finally
        {
            disconnect();
        }
	}
	
	public ArrayList getStartedProcess(String ip) throws DAOException 
	{
		ArrayList al = new ArrayList();
    	ResultSet rs = null;
		X25ControlVO vo = null;
        
    	try
        {
    		this.connect(STARTED_PROCESS);
    		
    		this.preparedStatement.setString(1, ip);
    		
    		rs = executeQuery();
        	
    		while(rs.next())
        	{
    			vo = new X25ControlVO();
    			
    			// Only ppid is filled here; the lpid, lpsq and exec fields of each value object
    			// are left unset.
    			vo.setPpid(rs.getString(1));
    			
    			al.add(vo);
    		}
        	
    		return al;
        	
        }
        catch(Exception e)
        {
        	throw new DAOException("X25ControlDAO.getStartedProcess Error. - " + e.getMessage());
            
        }
        finally
        {
            disconnect();
        }
	}
}
