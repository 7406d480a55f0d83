/*
 * Holds the SQL text for reading receiver settings from table TSEAIQM02, prefixed with the schema
 * owner from Keys.TABLE_OWNER. GET_ALL_RECEIVER selects the ten columns for one server instance
 * name given as the single parameter. GET_RECEIVER selects them for one receiver name, and the
 * quoted identifiers keep the mixed-case names exact.
 */
package com.vallano.eai.flowcontrol.jms;

import com.vallano.eai.common.dao.Keys;

public interface FCQueueReceiverQuery {
	
	public static final String	GET_ALL_RECEIVER	=	"SELECT \"QueRcverName\", \"NonSynczTranQueName\", \"NonSynczTranObstclQueName\", \"QueMsgSelctCtnt\",       " + 
		      "\"SendDlayTtmVal\", \"SendReTralNotms\", \"QueRcverCnt\", \"QueRcverDtalsCtnt\", \"BascQueRcverYn\", \"EAISevrInstncName\"  FROM ".concat(Keys.TABLE_OWNER).concat("TSEAIQM02")
			   + " WHERE \"EAISevrInstncName\" = ? ";
			
	public static final String	GET_RECEIVER	=	"SELECT \"QueRcverName\", \"NonSynczTranQueName\", \"NonSynczTranObstclQueName\", \"QueMsgSelctCtnt\",       " + 
			   "\"SendDlayTtmVal\", \"SendReTralNotms\", \"QueRcverCnt\", \"QueRcverDtalsCtnt\", \"BascQueRcverYn\", \"EAISevrInstncName\"  FROM ".concat(Keys.TABLE_OWNER).concat("TSEAIQM02")
			   + " WHERE \"QueRcverName\" = ?";
	
}
