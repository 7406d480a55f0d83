/*
 * Oracle SQL text, held as constants, for reading and maintaining EAI service definitions in four
 * tables: the common header TSEAIHE01 keyed by "EAISvcName", the identification headers TSEAIHE02,
 * the reference messages TSEAIMS02 and the condition rules TSEAIFR01. The child-table selects join
 * back to TSEAIHE01, so their rows appear only for services that have a common header row. Callers
 * bind each "?" by position, in the order it appears in the string. Keys.TABLE_OWNER is prepended
 * directly to each table name, so any schema separator has to be part of that value. The
 * double-quoted column names make Oracle match them case-sensitively.
 */
package com.vallano.eai.common.message;

import com.vallano.eai.common.dao.Keys;

/**
 * Declares only constants, so every field is implicitly public static final and is used by name
 * rather than through an instance.
 */
public interface EAIMessageQueryForOracle {

	/**
	 * Lists every common header row sorted by service name and returns 18 columns. "SimYn" is the
	 * last column and is read here and in SELECT_EAI_COMM_HEADER_BY_CODE, but neither
	 * INSERT_EAI_MESSAGE nor UPDATE_EAI_MESSAGE writes it, so an inserted row gets the column's
	 * default or null.
	 */
	public static final String SELECT_EAI_COMM_HEADER =
		  "SELECT   \"EAISvcName\", \"EAIBzwkDstcd\", \"SvcHMSEonot\", \"SvcMotivUseDstcd\", \"SvcPrcesDsticName\", \"FlowCtrlRoutName\", \"IntgraDsticName\", \"SvcBfClmnLogYn\", "
		+ "\"GstatSysAdptrBzwkGroupName\", \"SevrLogLvelNo\", \"SvcLogLvelNo\", \"ErrEAISvcName\", \"DmndErrChngIDName\", \"DmndErrFldName\", \"RspnsErrChngIDName\", \"RspnsErrFldName\", "
		+ "\"EAISvcDesc\", \"SimYn\" "
		+ "FROM     " + Keys.TABLE_OWNER + "TSEAIHE01 " 
		+ " ORDER BY \"EAISvcName\" ";

	/**
	 * Takes 17 parameters in the listed column order, from the service name as parameter 1 to
	 * "EAISvcDesc" as parameter 17. The list matches the first 17 columns of
	 * SELECT_EAI_COMM_HEADER in the same order, stopping before "SimYn".
	 */
	public static final String INSERT_EAI_MESSAGE =
		  "INSERT INTO " + Keys.TABLE_OWNER + "TSEAIHE01 "  
		+ "(\"EAISvcName\", \"EAIBzwkDstcd\", \"SvcHMSEonot\", \"SvcMotivUseDstcd\", \"SvcPrcesDsticName\", \"FlowCtrlRoutName\""
		+ ", \"IntgraDsticName\", \"SvcBfClmnLogYn\", \"GstatSysAdptrBzwkGroupName\", \"SevrLogLvelNo\", \"SvcLogLvelNo\""
		+ ", \"ErrEAISvcName\", \"DmndErrChngIDName\", \"DmndErrFldName\", \"RspnsErrChngIDName\", \"RspnsErrFldName\", \"EAISvcDesc\")"
		+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";


	/**
	 * Binds 17 parameters, but in a different order from INSERT_EAI_MESSAGE. "EAIBzwkDstcd" is
	 * parameter 7 here, after "SvcBfClmnLogYn", instead of parameter 2. The service name moves to
	 * parameter 17, in the WHERE clause. For example, insert parameters 3 to 8 become parameters 1
	 * to 6 here, and insert parameters 9 to 17 become 8 to 16. The stored name is trimmed before
	 * the comparison, so a stored name with surrounding spaces still matches the bare name.
	 */
	public static final String UPDATE_EAI_MESSAGE =
		 "UPDATE " + Keys.TABLE_OWNER + "TSEAIHE01 SET "
        + " \"SvcHMSEonot\"=?, \"SvcMotivUseDstcd\"=?, \"SvcPrcesDsticName\"=?, \"FlowCtrlRoutName\"=?,"
        + " \"IntgraDsticName\"=?, \"SvcBfClmnLogYn\"=?, \"EAIBzwkDstcd\"=?, \"GstatSysAdptrBzwkGroupName\"=?,"
        + " \"SevrLogLvelNo\"=?, \"SvcLogLvelNo\"=?, \"ErrEAISvcName\"=?, \"DmndErrChngIDName\"=?,"
        + " \"DmndErrFldName\"=?, \"RspnsErrChngIDName\"=?, \"RspnsErrFldName\"=?,  \"EAISvcDesc\" = ? WHERE trim(\"EAISvcName\")=?";


	/**
	 * Removes only the TSEAIHE01 row. Rows with the same service name in TSEAIHE02, TSEAIMS02 and
	 * TSEAIFR01 are removed only by their own *_ALL deletes, and those compare the name without
	 * trim(), so they need the exact stored value.
	 */
	public static final String DELETE_EAI_MESSAGE =
		  "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIHE01 WHERE trim(\"EAISvcName\")=?";

	// EAI 전문식별헤더 조회
    public static final String SELECT_EAI_IDV_HEADER =
    	  "SELECT \tA.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"PsvIntfacDsticName\", A.\"PsvSysBzwkDstcd\", A.\"PsvSysIDName\", A.\"PsvSysSvcDsticName\","
  		+ " A.\"PsvSysAdptrBzwkGroupName\", A.\"FlovrYn\", A.\"ChngEonot\", A.\"ChngMsgIDName\", A.\"BascRspnsMsgCmprCtnt\","
  		+ " A.\"BascRspnsChngEonot\", A.\"BascRspnsChngMsgIDName\", A.\"ErrRspnsMsgCmprCtnt\", A.\"ErrRspnsChngEonot\", A.\"ErrRspnsChngMsgIDName\","
  		+ " A.\"NextSvcPrcssNo\", A.\"OutbndRoutName\", A.\"ToutVal\", A.\"CmpenSvcPrcssDsticName\", A.\"SupplDelYn\", A.\"HdrCtrlDstcd\", A.\"HdrRefClsName\" "
  		+ " FROM    " + Keys.TABLE_OWNER + "TSEAIHE02 A, " +  Keys.TABLE_OWNER + "TSEAIHE01 B "
  		+ " WHERE   A.\"EAISvcName\" = B.\"EAISvcName\" "
  		+ " ORDER BY A.\"EAISvcName\", A.\"SvcPrcssNo\" ";

    // EAI 전문식별헤더 등록
    public static final String INSERT_EAI_IDV_HEADER =
    	"INSERT INTO " + Keys.TABLE_OWNER + "TSEAIHE02(\"EAISvcName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\""
    		+ ", \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\""
    		+ ", \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\""
    		+ ", \"NextSvcPrcssNo\", \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\" ,  \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\"  )"
    		+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
    
    // EAI 전문식별헤더 수정
    public static final String UPDATE_EAI_IDV_HEADER =
    	"UPDATE " + Keys.TABLE_OWNER + "TSEAIHE02 SET \"PsvIntfacDsticName\" = ?, \"PsvSysBzwkDstcd\" = ?, \"PsvSysIDName\" = ?, \"PsvSysSvcDsticName\" = ?, "
    	+ " \"PsvSysAdptrBzwkGroupName\" = ?, \"FlovrYn\" = ?, \"ChngEonot\" = ?, \"ChngMsgIDName\" = ?, \"BascRspnsMsgCmprCtnt\" = ?, "
    	+ " \"BascRspnsChngEonot\" = ?, \"BascRspnsChngMsgIDName\" = ?, \"ErrRspnsMsgCmprCtnt\" = ?, \"ErrRspnsChngEonot\" = ?, "
    	+ " \"ErrRspnsChngMsgIDName\" = ?, \"NextSvcPrcssNo\" = ?, \"OutbndRoutName\" = ?, \"ToutVal\" = ?, \"CmpenSvcPrcssDsticName\" = ?, "
    	+ " \"SupplDelYn\" = ?, \"HdrCtrlDstcd\" = ?, \"HdrRefClsName\" = ? "
    	+ " WHERE \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ? ";
    
    // EAI 전문식별헤더 삭제
    public static final String DELETE_EAI_IDV_HEADER =
    	  "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIHE02 WHERE \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ? ";
    
    // EAI 전문식별헤더 전체 삭제
    public static final String DELETE_EAI_IDV_HEADER_ALL =
    	  "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIHE02 WHERE \"EAISvcName\" = ? ";
    
    // EAI 참조전문메시지 조회
    public static final String SELECT_EAI_REF_MSGS =
      	  "SELECT  A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"RefMsgIDNo\", A.\"RefMsgIDName\"  FROM\t" 
  		+ Keys.TABLE_OWNER + "TSEAIMS02 A, " +  Keys.TABLE_OWNER + "TSEAIHE01 B "
  		+ " WHERE  A.\"EAISvcName\" = B.\"EAISvcName\" "
  		+ " ORDER BY A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"RefMsgIDNo\" ";
    
    // EAI 참조전문메시지 등록
    public static final String INSERT_EAI_REF_MSGS =
    	"INSERT INTO " + Keys.TABLE_OWNER + "TSEAIMS02(\"EAISvcName\", \"SvcPrcssNo\", \"RefMsgIDNo\", \"RefMsgIDName\") "
    	+ " VALUES(?, ?, ?, ?)";
    
    // EAI 참조전문메시지 수정
    public static final String UPDATE_EAI_REF_MSGS =
	  "UPDATE " + Keys.TABLE_OWNER + "TSEAIMS02 SET \"RefMsgIDName\" =? "
	+ " WHERE \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ? AND \"RefMsgIDNo\" = ? ";
    
    // EAI 참조전문메시지 삭제
    public static final String DELETE_EAI_REF_MSGS =
    	"DELETE FROM " + Keys.TABLE_OWNER + "TSEAIMS02 WHERE \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ? AND \"RefMsgIDNo\" = ? ";
    
    // EAI 참조전문메시지 전체 삭제
    public static final String DELETE_EAI_REF_MSGS_ALL =
    	"DELETE FROM " + Keys.TABLE_OWNER + "TSEAIMS02 WHERE \"EAISvcName\" = ? ";
    
    // EAI 조건식 및 룰 조회
    public static final String SELECT_EAI_COND_RULES =
    	  " SELECT A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"RuleSerno\", A.\"RsultPrcssNo\", A.\"RuleFldGroupName\", A.\"RuleFldName\", A.\"CmprCtnt\" "
    	+ " FROM   " + Keys.TABLE_OWNER + "TSEAIFR01 A, ( SELECT T.\"EAISvcName\" \"EAISvcName\", T.\"SvcPrcssNo\" \"SvcPrcssNo\" "
    	+ " FROM " + Keys.TABLE_OWNER + "TSEAIHE01 X, " + Keys.TABLE_OWNER + "TSEAIHE02 T "
    	+ " WHERE  X.\"EAISvcName\" = T.\"EAISvcName\"  "
    	+ " ORDER BY T.\"EAISvcName\", T.\"SvcPrcssNo\" ) B "
    	+ " WHERE  A.\"EAISvcName\" = B.\"EAISvcName\" AND A.\"SvcPrcssNo\" = B.\"SvcPrcssNo\" "
    	+ " ORDER BY A.\"EAISvcName\" , A.\"RsultPrcssNo\" , A.\"RuleSerno\" , A.\"SvcPrcssNo\", A.\"RuleFldGroupName\", A.\"RuleFldName\" ";
    
    // EAI 조건식 및 룰 등록
    public static final String INSERT_EAI_COND_RULES =
    	" INSERT INTO " + Keys.TABLE_OWNER + "TSEAIFR01(\"EAISvcName\", \"SvcPrcssNo\", \"RuleSerno\", \"RsultPrcssNo\", \"RuleFldGroupName\", \"RuleFldName\", \"CmprCtnt\") "
    	+ " VALUES(?, ?, ?, ?, ?, ?, ?)";
    
    // EAI 조건식 및 룰 수정
    public static final String UPDATE_EAI_COND_RULES =
    	" UPDATE " + Keys.TABLE_OWNER + "TSEAIFR01 SET \"RuleFldGroupName\" = ? , \"RuleFldName\" = ? , \"CmprCtnt\" = ?  "
    	+ " WHERE \"EAISvcName\" = ? AND \"RsultPrcssNo\" = ? AND \"RuleSerno\" = ? AND \"SvcPrcssNo\" = ?";
    
    // EAI 조건식 및 룰 삭제
    public static final String DELETE_EAI_COND_RULES =
    	" DELETE FROM " + Keys.TABLE_OWNER + "TSEAIFR01 WHERE \"EAISvcName\" = ? AND \"RsultPrcssNo\" = ? AND \"RuleSerno\" = ? AND \"SvcPrcssNo\" = ?";
    
    // EAI 조건식 및 룰 전체 삭제
    public static final String DELETE_EAI_COND_RULES_ALL =
    	" DELETE FROM " + Keys.TABLE_OWNER + "TSEAIFR01 WHERE \"EAISvcName\" = ? ";
    	
    // totalCount
	public static String SELECT_EAI_COMM_HEADER_TOTALCOUNT = "select count(*) from " + Keys.TABLE_OWNER + "TSEAIHE01 where UPPER(\"EAISvcName\") like ? ";

	// pageList
	public static String SELECT_EAI_COMM_HEADER_PAGELIST = 
		"SELECT rowno, \"EAISvcName\", \"EAIBzwkDstcd\", \"SvcHMSEonot\", \"SvcMotivUseDstcd\", \"SvcPrcesDsticName\", \"FlowCtrlRoutName\", \"IntgraDsticName\", "
	  + "\"SvcBfClmnLogYn\", \"GstatSysAdptrBzwkGroupName\", \"SevrLogLvelNo\", \"SvcLogLvelNo\", \"ErrEAISvcName\", \"DmndErrChngIDName\", \"DmndErrFldName\", "
	  + "\"RspnsErrChngIDName\", \"RspnsErrFldName\", \"EAISvcDesc\" \n"
	  + " FROM ( \n"
	  + " SELECT rownum rowno, \"EAISvcName\", \"EAIBzwkDstcd\", \"SvcHMSEonot\", \"SvcMotivUseDstcd\", \"SvcPrcesDsticName\", \"FlowCtrlRoutName\", "
	  + "\"IntgraDsticName\", \"SvcBfClmnLogYn\", \"GstatSysAdptrBzwkGroupName\", \"SevrLogLvelNo\", \"SvcLogLvelNo\", \"ErrEAISvcName\", \"DmndErrChngIDName\", "
	  + "\"DmndErrFldName\", \"RspnsErrChngIDName\", \"RspnsErrFldName\", \"EAISvcDesc\" \n"
	  + " FROM ( SELECT * FROM " + Keys.TABLE_OWNER + "TSEAIHE01 where UPPER(\"EAISvcName\") like ? ORDER BY \"EAISvcName\" ) \n"
	  + " ) TMP1 WHERE  rowno between ? and ? \n";
	
	/**
	 * Single-service form of SELECT_EAI_COMM_HEADER, with the same 18 columns and the service name
	 * as its only parameter. The name must match exactly, without the trim() that the update and
	 * delete on TSEAIHE01 apply.
	 */
	public static final String SELECT_EAI_COMM_HEADER_BY_CODE =
		  "SELECT   \"EAISvcName\", \"EAIBzwkDstcd\", \"SvcHMSEonot\", \"SvcMotivUseDstcd\", \"SvcPrcesDsticName\", \"FlowCtrlRoutName\", \"IntgraDsticName\", \"SvcBfClmnLogYn\", "
		+ "\"GstatSysAdptrBzwkGroupName\", \"SevrLogLvelNo\", \"SvcLogLvelNo\", \"ErrEAISvcName\", \"DmndErrChngIDName\", \"DmndErrFldName\", \"RspnsErrChngIDName\", \"RspnsErrFldName\", "
		+ "\"EAISvcDesc\", \"SimYn\" "
		+ "FROM     " + Keys.TABLE_OWNER + "TSEAIHE01 " 
		+ " WHERE    \"EAISvcName\" = ? "
		+ " ORDER BY \"EAISvcName\" ";
	
	/**
	 * Single-service form of SELECT_EAI_COND_RULES, with the service name as its only parameter,
	 * applied in the inner query. A rule is returned only if a TSEAIHE02 row exists with the same
	 * service name and "SvcPrcssNo", so rules for a process number that has no identification
	 * header are left out. The final order comes from the outer ORDER BY, which sorts by
	 * "RsultPrcssNo", then "RuleSerno", and only then by "SvcPrcssNo". So, for one result number,
	 * rules 1 and 2 come out in serial order even when they belong to different process numbers.
	 */
	public static final String SELECT_EAI_COND_RULES_BY_CODE =
  	  " SELECT A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"RuleSerno\", A.\"RsultPrcssNo\", A.\"RuleFldGroupName\", A.\"RuleFldName\", A.\"CmprCtnt\" "
  	+ " FROM   " + Keys.TABLE_OWNER + "TSEAIFR01 A, ( SELECT T.\"EAISvcName\" \"EAISvcName\", T.\"SvcPrcssNo\" \"SvcPrcssNo\" "
  	+ " FROM " + Keys.TABLE_OWNER + "TSEAIHE01 X, " + Keys.TABLE_OWNER + "TSEAIHE02 T "
  	+ " WHERE  X.\"EAISvcName\"=?  AND X.\"EAISvcName\" = T.\"EAISvcName\"  "
  	+ " ORDER BY T.\"EAISvcName\", T.\"SvcPrcssNo\" ) B "
  	+ " WHERE  A.\"EAISvcName\" = B.\"EAISvcName\" AND A.\"SvcPrcssNo\" = B.\"SvcPrcssNo\" "
  	+ " ORDER BY A.\"EAISvcName\" , A.\"RsultPrcssNo\" , A.\"RuleSerno\" , A.\"SvcPrcssNo\", A.\"RuleFldGroupName\", A.\"RuleFldName\" ";
	
	/**
	 * Single-service form of SELECT_EAI_IDV_HEADER. It binds the service name once and returns the
	 * same 23 columns that INSERT_EAI_IDV_HEADER writes, in process-number order. Because of the
	 * join to TSEAIHE01, nothing is returned when the service has no common header row.
	 */
	public static final String SELECT_EAI_IDV_HEADER_BY_CODE =
	  	  "SELECT \tA.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"PsvIntfacDsticName\", A.\"PsvSysBzwkDstcd\", A.\"PsvSysIDName\", A.\"PsvSysSvcDsticName\","
		+ " A.\"PsvSysAdptrBzwkGroupName\", A.\"FlovrYn\", A.\"ChngEonot\", A.\"ChngMsgIDName\", A.\"BascRspnsMsgCmprCtnt\","
		+ " A.\"BascRspnsChngEonot\", A.\"BascRspnsChngMsgIDName\", A.\"ErrRspnsMsgCmprCtnt\", A.\"ErrRspnsChngEonot\", A.\"ErrRspnsChngMsgIDName\","
		+ " A.\"NextSvcPrcssNo\", A.\"OutbndRoutName\", A.\"ToutVal\", A.\"CmpenSvcPrcssDsticName\" , A.\"SupplDelYn\", A.\"HdrCtrlDstcd\", A.\"HdrRefClsName\"  "
		+ " FROM    " + Keys.TABLE_OWNER + "TSEAIHE02 A, " +  Keys.TABLE_OWNER + "TSEAIHE01 B "
		+ " WHERE   A.\"EAISvcName\" = ? AND A.\"EAISvcName\" = B.\"EAISvcName\" "
		+ " ORDER BY A.\"EAISvcName\", A.\"SvcPrcssNo\" ";
	
	/**
	 * Single-service form of SELECT_EAI_REF_MSGS, with the service name as its one parameter.
	 * Results are ordered by process number and then "RefMsgIDNo", and the join limits them to
	 * services present in TSEAIHE01.
	 */
	public static final String SELECT_EAI_REF_MSGS_BY_CODE =
	  	  "SELECT  A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"RefMsgIDNo\", A.\"RefMsgIDName\"  FROM\t" 
			+ Keys.TABLE_OWNER + "TSEAIMS02 A, " +  Keys.TABLE_OWNER + "TSEAIHE01 B "
			+ " WHERE  A.\"EAISvcName\" = ?  AND A.\"EAISvcName\" = B.\"EAISvcName\" "
			+ " ORDER BY A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"RefMsgIDNo\" ";

}
