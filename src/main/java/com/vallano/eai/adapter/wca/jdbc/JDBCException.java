/*
 * Carries a separate errorCode and errorMsg next to the base exception message. When errorMsg is
 * set, toString and getMessage return it alone; when it is empty they fall back to the base text.
 */
package com.vallano.eai.adapter.wca.jdbc;

import java.sql.SQLException;

public class JDBCException extends Exception {
	
	private static final long serialVersionUID = 1L;
	String errorCode = "";
	String errorMsg = "";

	public JDBCException() {
		super("JDBCException is occured.");
	}

	public JDBCException(String msg) {
		super(msg);
	}
	
	/**
	 * The numeric code is kept as text, so 42 becomes "42".
	 */
	public JDBCException(int code, String msg) {
		super(msg);
		errorCode = String.valueOf(code);
		errorMsg = msg;		
	}
	
	public JDBCException(String func, String method, Exception e) {
		super(method + " Method in " + func + " Function - " + e.getMessage());
        if(e instanceof SQLException) {
			SQLException sqle = (SQLException)e;
			this.setOracleMessage(sqle);
		}
		else errorMsg = e.getMessage();
	}
	
	/**
	 * The para text is added in brackets after the message, for SQL and other exceptions alike.
	 */
	public JDBCException(Exception e, String para) {
		super(e.getMessage());
        if(e instanceof SQLException) {
			SQLException sqle = (SQLException)e;
			this.setOracleMessage(sqle);
			errorMsg += "[" + para + "]";
		}
		else errorMsg = e.getMessage() + "[" + para + "]";
	}
		
	/**
	 * The vendor code gets an "ORA-" prefix, so code 1 gives "ORA-1". Codes 1 and 769 get fixed
	 * Korean messages, and any other code keeps the driver's own message, trimmed.
	 */
	private void setOracleMessage(SQLException e) {
		int code = e.getErrorCode();
		errorCode = "ORA-" + String.valueOf(e.getErrorCode());
		switch (code) {
			case 1:
				errorMsg = "UNIQUE COLUMN에 중복된 값이 입력되었습니다.";
				break;
			case 769:
				errorMsg = "입력한 필드 길이가 너무 큽니다. ";
				break;
			default:
				errorMsg = e.getMessage().trim();
				break;
		}
	}	
	
//Override toString to return errorMsg without the class name prefix
    public String toString(){
        if(errorMsg.equals(""))
            return super.toString();
        else           
            return errorMsg;
    }
    
    public String getMessage(){
        // without errorMsg, use the base message so that super.toString() does not recurse
        if(errorMsg.equals(""))
            return super.getMessage();
        return this.toString();
    }
	
	public String getErrorReturnCode() {
		return errorCode;
	}	
}
