/*
 * Reads process rows for one node IP using the two queries in X25ControlQuery. Each method binds
 * the IP to the inherited preparedStatement, then maps rows to X25ControlVO objects in result
 * order. A failure is rethrown as a DAOException carrying only its message, disconnect runs in
 * finally, and no rows give an empty list.
 */
package com.vallano.eai.adapter.x25;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;

import java.sql.ResultSet;
import java.util.ArrayList;

public class X25ControlDAO extends BaseDAO implements X25ControlQuery{
	
	public ArrayList getStopedProcess(String ip) throws DAOException{
		
		ArrayList all = new ArrayList();
		ResultSet rs = null;
		
		try {
		
			connect(STOPED_PROCESS);
			preparedStatement.setString(1, ip );
			rs = executeQuery();
			
			X25ControlVO vo = null;
			
			while (rs.next()) {
				vo = new X25ControlVO();
				// Column positions follow the select list: LPID, LPSQ, EXEC.
				vo.setLpid(rs.getString(1));
				vo.setLpsq(rs.getString(2));
				vo.setExec(rs.getString(3));
				all.add(vo);
			}
			
		}catch(Exception e){
			throw new DAOException("X25ControlDAO.getStopedProcess Error. - "+ e.getMessage());
		}finally{
			disconnect();
		}
		
		return all;
	}
	
	public ArrayList getStartedProcess(String ip) throws DAOException{
		
		ArrayList all = new ArrayList();
		ResultSet rs = null;
		
		try {
		
			connect(STARTED_PROCESS);
			preparedStatement.setString(1, ip );
			rs = executeQuery();
			
			X25ControlVO vo = null;
			
			while (rs.next()) {
				vo = new X25ControlVO();
				// Only ppid is filled here; the other fields stay null.
				vo.setPpid(rs.getString(1));
				all.add(vo);
			}
			
		}catch(Exception e){
			throw new DAOException("X25ControlDAO.getStartedProcess Error. - "+ e.getMessage());
		}finally{
			disconnect();
		}
		
		return all;
	}
}
