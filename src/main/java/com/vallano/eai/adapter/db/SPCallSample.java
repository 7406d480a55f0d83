/*
 * Runs a stored procedure call with fixed connection settings and request values, following the
 * same bind, register, execute and read sequence as DBAdapter but for string parameters only. It
 * prints each parameter instead of building a response.
 */
package com.vallano.eai.adapter.db;

import com.vallano.eai.adapter.db.sp.DataType;
import com.vallano.eai.adapter.db.sp.ParamType;
import com.vallano.eai.adapter.db.sp.Parameter;
import com.vallano.eai.adapter.db.sp.StoredProcedureMapper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;

import oracle.jdbc.driver.OracleDriver;

/**
 * 저장된 프로시져를 샘플로 호출합니다.
 */
public class SPCallSample {

	public static void main(String[] args) throws Exception {
		Connection conn = null;
		CallableStatement cs = null;
		
		try {
			
			// The driver is registered explicitly instead of being loaded by class name.
			DriverManager.registerDriver(new OracleDriver());
			conn = DriverManager.getConnection( "jdbc:oracle:thin:@localhost:1521:XE", "EAI", "EAI" );
			
			//요청 파라미터 맵
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			// Keys match the parameter names in the statement below; p3 is OUT and needs no value.
			paramMap.put("p1", "inParam1");
			paramMap.put("p2", "ioParam2");
			
			String statement = "javatest( p1   in varchar2, p2   in out varchar2, p3 out varchar2)";
				
			StoredProcedureMapper mapper = new StoredProcedureMapper();
			mapper.parseParamString(statement);
			
			cs = conn.prepareCall(mapper.getCommand());
			
			
			//DB 파라미터 매핑
			Parameter[] params = mapper.getParams();
			for (int i=0; i<params.length; i++) {
				
				if (params[i].getType()== ParamType.OUT) continue; //OUT 파라미터 skip
				
				// Only VARCHAR and VARCHAR2 parameters are bound, registered and read; a parameter
				// of any other type would be left unbound at its index.
				if (params[i].getDataType()== DataType.VARCHAR || params[i].getDataType()== DataType.VARCHAR2) {
					String value = (String)paramMap.get(params[i].getName());
					cs.setString(i+1, value);
					params[i].setValue(value);
				}
			}
			
			//OUT 파라미터
			for (int i=0; i<params.length; i++) {
				
				if (params[i].getType()== ParamType.IN) continue; //IN 파라미터 skip
				
				if (params[i].getDataType()== DataType.VARCHAR || params[i].getDataType()== DataType.VARCHAR2) {
					cs.registerOutParameter(i+1, Types.VARCHAR);
				}
			}
			cs.execute();
			
			
			//OUT 파라미터 읽기
			for (int i=0; i<params.length; i++) {
				
				if (params[i].getType()== ParamType.IN) continue;
				
				if (params[i].getDataType()== DataType.VARCHAR || params[i].getDataType()== DataType.VARCHAR2) {
					String value = cs.getString(i+1);
					params[i].setValue(value);
				}
			}
			
			
			
			//테스트
			for (int i=0; i<params.length; i++) {
				// Prints each parameter with its array index, showing input values and the output
				// values read back.
				System.out.println(i+" - "+params[i].toString());
			}
			
			
		} catch (SQLException e) {
			// Only SQLException is caught and printed; other exceptions leave main after the
			// finally block closes the statement and connection.
			e.printStackTrace();
		} finally {
			if (cs != null)	try {	cs.close();	} catch (Exception ignore) {}
			if (conn != null)	try {	conn.close();	} catch (Exception ignore) {}
		}
		
		
	}

}
