/*
 * Holds the parameterized INSERT statement for the error log table. It names ten quoted columns,
 * and their order is the order of the ten placeholders bound by position.
 */
package com.vallano.eai.adapter.wca.log;

import com.vallano.eai.adapter.wca.servlet.TableInfoEx;

public interface ErrorLogQuery {
	
	//Error log 추가  
	public static final String INSERT_ERROR_LOG = new StringBuilder()
	.append("INSERT INTO ").append(TableInfoEx.T_ERROR_LOG)
	.append(" (\"MsgDpstHMS\", \"AdptrGstatSevrName\", \"AdptrGroupName\"")
	.append(", \"LUGroupName\", \"LUName\"")
	.append(",  \"LogPrcssSerno\", \"EAISvcSerno\", \"DataDstcd\"")
	.append(", \"EAIErrCtnt\", \"FrtimMsgDpstHMS\" )")
	.append(" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").toString();	
	
}
