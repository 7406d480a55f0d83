/*
 * Holds DB2 SQL text for the table of B2B service records and for queries that join it with
 * service, routing and layout tables. Each table name is Keys.TABLE_OWNER concatenated directly in
 * front of the bare name, and every column is written as a double-quoted identifier, so DB2
 * matches its case exactly. Values are bound by position through the ? placeholders, so callers
 * must set parameters in the order each statement lists them. The interface only carries
 * constants, which Java makes public, static and final whether or not they say so.
 */
package com.vallano.eai.common.b2bservice;

import com.vallano.eai.common.dao.Keys;

/**
 * External Interface 관련 쿼리 생성용
 */
public interface B2BServiceQueryForDB2 {
	/**
	 * Reads every row with the same 23 columns in the same order as the other B2B selects here,
	 * sorted by institution and then processing number.
	 */
	String SELECT_B2BSERVICE = "SELECT \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\" \n"
			 + ", \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\" \n"
			 + ", \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\", \"NextSvcPrcssNo\" \n"
			 + ", \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" \n"
			 + " FROM    "+ Keys.TABLE_OWNER + "TSEAIHE03"
			 + " ORDER BY \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\" ";
	
	/**
	 * Same columns and order as the full read, limited to one institution bound as the only
	 * parameter.
	 */
	String SELECT_B2BSERVICE_BY_INSTCD = "SELECT \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\" \n"
			 + ", \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\" \n"
			 + ", \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\", \"NextSvcPrcssNo\" \n"
			 + ", \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" \n"
			 + " FROM    "+ Keys.TABLE_OWNER + "TSEAIHE03"
			 + " WHERE   \"ExtnlInstiIdnfiName\" = ? \n"
			 + " ORDER BY \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\" ";
	
	/**
	 * The column list and the 23 placeholders line up one to one, so parameter 1 is the
	 * institution name and parameter 2 the processing number.
	 */
	String INSERT_B2BSERVICE = "INSERT INTO " + Keys.TABLE_OWNER + "TSEAIHE03"
		 + "( \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\""
		 + ", \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\""
		 + ", \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\""
		 + ", \"NextSvcPrcssNo\", \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" )"
		 + " VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
	
	/**
	 * The 21 changed columns are bound first; the institution name and processing number that pick
	 * the row are parameters 22 and 23.
	 */
	String UPDATE_B2BSERVICE = "UPDATE " + Keys.TABLE_OWNER + "TSEAIHE03 SET \"PsvIntfacDsticName\" = ?, \"PsvSysBzwkDstcd\" = ?, \"PsvSysIDName\" = ?, \"PsvSysSvcDsticName\" = ?, "
		 + " \"PsvSysAdptrBzwkGroupName\" = ?, \"FlovrYn\" = ?, \"ChngEonot\" = ?, \"ChngMsgIDName\" = ?, \"BascRspnsMsgCmprCtnt\" = ?, "
		 + " \"BascRspnsChngEonot\" = ?, \"BascRspnsChngMsgIDName\" = ?, \"ErrRspnsMsgCmprCtnt\" = ?, \"ErrRspnsChngEonot\" = ?, "
		 + " \"ErrRspnsChngMsgIDName\" = ?, \"NextSvcPrcssNo\" = ?, \"OutbndRoutName\" = ?, \"ToutVal\" = ?, \"CmpenSvcPrcssDsticName\" = ?, "
		 + " \"SupplDelYn\" = ?, \"HdrCtrlDstcd\" = ?, \"HdrRefClsName\" = ? "
		 + " WHERE \"ExtnlInstiIdnfiName\" = ? AND \"SvcPrcssNo\" = ? ";

	/**
	 * Deletes one service step, selected by institution name and processing number.
	 */
	String DELETE_B2BSERVICE = "DELETE FROM "+ Keys.TABLE_OWNER + "TSEAIHE03 WHERE \"ExtnlInstiIdnfiName\" = ? AND \"SvcPrcssNo\" = ? ";
	
	/**
	 * Deletes every processing step of the given institution.
	 */
	String DELETE_B2BSERVICE_ALL = "DELETE FROM "+ Keys.TABLE_OWNER + "TSEAIHE03 WHERE \"ExtnlInstiIdnfiName\" = ? ";
	 
	// Management Search Condition 에 대한 Query
    public static final String SELECT_B2BSERVICE_TOTALCOUNT = "select count(*) from " + Keys.TABLE_OWNER + "TSEAIHE03 where UPPER(\"ExtnlInstiIdnfiName\") like ? ";

	/**
	 * The inner query numbers the filtered rows from 1 by institution and processing number; the
	 * outer query keeps rows whose number falls inclusively between the second and third
	 * parameters. With 10 rows a page, page 2 binds 11 and 20. The filter matches the count query
	 * above, so the count and the pages agree, and only the column is upper-cased, so a pattern
	 * such as "%AB%" must be given in upper case to match "xabY".
	 */
	public static final String SELECT_B2BSERVICE_PAGELIST = " select rowno, \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\" \n"
			 + "    , \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\" \n"
			 + "    , \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\", \"NextSvcPrcssNo\" \n"
			 + "    , \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" \n"
			 + " from ( \n"
			 + "  select ROW_NUMBER() OVER (ORDER BY \"ExtnlInstiIdnfiName\" , \"SvcPrcssNo\") rowno, \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\" \n"
			 + "      , \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\" \n"
			 + "      , \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\", \"NextSvcPrcssNo\" \n"
			 + "      , \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" \n"
			 + "  from "+ Keys.TABLE_OWNER + "TSEAIHE03 where UPPER(\"ExtnlInstiIdnfiName\") like ? order by \"ExtnlInstiIdnfiName\" , \"SvcPrcssNo\" \n"
			 + " ) AS TMP1 WHERE rowno between ? and ? ";
	
	/**
	 * Rows come from TSEAIHE02 only where the same service name also exists in TSEAIHE01, and only
	 * A's columns are returned, with the service name in the first position.
	 */
	String SELECT_EAI_IDV_HEADER_BY_CODE = "SELECT \tA.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"PsvIntfacDsticName\", A.\"PsvSysBzwkDstcd\", A.\"PsvSysIDName\", A.\"PsvSysSvcDsticName\", A.\"PsvSysAdptrBzwkGroupName\", A.\"FlovrYn\", A.\"ChngEonot\", A.\"ChngMsgIDName\", A.\"BascRspnsMsgCmprCtnt\", A.\"BascRspnsChngEonot\", A.\"BascRspnsChngMsgIDName\", A.\"ErrRspnsMsgCmprCtnt\", A.\"ErrRspnsChngEonot\", A.\"ErrRspnsChngMsgIDName\", A.\"NextSvcPrcssNo\", A.\"OutbndRoutName\", A.\"ToutVal\", A.\"CmpenSvcPrcssDsticName\", A.\"SupplDelYn\", A.\"HdrCtrlDstcd\", A.\"HdrRefClsName\"  FROM    "+ Keys.TABLE_OWNER + "TSEAIHE02 A, " + Keys.TABLE_OWNER + "TSEAIHE01 B "
			 + " WHERE   A.\"EAISvcName\" = ? \n"
			 + " AND     A.\"SvcPrcssNo\" = ? \n"
			 + " AND A.\"EAISvcName\" = B.\"EAISvcName\" \n"
			 + " ORDER BY A.\"EAISvcName\", A.\"SvcPrcssNo\" ";
	
	/**
	 * Reads the single row for an institution name and processing number, bound in that order.
	 */
	String SELECT_B2BSERVICE_DETAIL = "SELECT \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\" \n"
			 + ", \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\" \n"
			 + ", \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\", \"NextSvcPrcssNo\" \n"
			 + ", \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" \n"
			 + " FROM    "+ Keys.TABLE_OWNER + "TSEAIHE03 \n"
			 + " WHERE   \"ExtnlInstiIdnfiName\" = ? \n"
			 + " AND     \"SvcPrcssNo\" = ? \n"
			 + " ORDER BY \"EAISvcName\", \"SvcPrcssNo\" ";
	
	/**
	 * The right outer join keeps every service in TSEAIHE01; one with no matching B2B row gets
	 * 'DEFAULT' as its institution, and one with several matches appears once for each.
	 */
	String GET_SVC_INSTICD = "select B.\"EAISvcName\", COALESCE(A.\"ExtnlInstiIdnfiName\",'DEFAULT') \"ExtnlInstiIdnfiName\" \n"
						+ "from "+ Keys.TABLE_OWNER + "TSEAIHE03 A right outer join " + Keys.TABLE_OWNER + "TSEAIHE01 B \n"
						+ "ON A.\"EAISvcName\" = B.\"EAISvcName\" order by B.\"EAISvcName\" \n";
	/**
	 * Works the same way, with TSEAIFR06 as the table whose every service is kept.
	 */
	String GET_B2B_SVC_INSTICD = "select B.\"EAISvcName\", COALESCE(A.\"ExtnlInstiIdnfiName\",'DEFAULT') \"ExtnlInstiIdnfiName\" \n"
						+ "from "+ Keys.TABLE_OWNER + "TSEAIHE03 A right outer join " + Keys.TABLE_OWNER + "TSEAIFR06 B \n"
						+ "ON A.\"EAISvcName\" = B.\"EAISvcName\" order by B.\"EAISvcName\" \n";
	
	/**
	 * The subquery takes the reference message ID at processing number 1 of the bound service, and
	 * the outer query returns the TSEAITR08 layout items whose layout name equals it, in item
	 * serial order.
	 */
	public static final String GET_SVC_REFMSGID = " select B.\"EAISvcName\", A.\"LoutName\", A.\"LoutItemSerno\", A.\"LoutItemName\", A.\"LoutItemRefInfo\" \n"
				 + "      , A.\"LoutItemNodePtrnIDName\", A.\"LoutItemIDName\", A.\"ParntLoutItemIDName\" \n"
				 + " from "+ Keys.TABLE_OWNER + "TSEAITR08 A,   \n"
				 + "     (select \"EAISvcName\", \"RefMsgIDName\"  \n"
				 + "      from "+ Keys.TABLE_OWNER + "TSEAIMS02  \n"
				 + "      where \"EAISvcName\" = ?  \n"
				 + "      and \"SvcPrcssNo\" = 1) B  \n"
				 + " where B.\"RefMsgIDName\" = A.\"LoutName\" \n"
				 + " order by B.\"EAISvcName\", A.\"LoutItemSerno\" ";
	
	/**
	 * Needs no parameters: it lists each service name once if it has rows in TSEAIHE02 and a
	 * flow-control route in TSEAIFR02, leaving out routes whose URI ends in 'BaseFCProcess', since
	 * the pattern has a leading wildcard only.
	 */
	public static final String GET_SVC_NAME = " select distinct(A.\"EAISvcName\")                          \n"
		     	 + " from "+ Keys.TABLE_OWNER + "TSEAIHE01 A,                  \n"
		     	 + "      "+ Keys.TABLE_OWNER + "TSEAIHE02 B,                  \n"
		     	 + "      "+ Keys.TABLE_OWNER + "TSEAIFR02 C                   \n"
		     	 + " where C.\"MotivRoutURIName\" not like '%BaseFCProcess'     \n"
		     	 + " and   A.\"FlowCtrlRoutName\" = C.\"RoutName\"              \n"
		     	 + " and   A.\"EAISvcName\"       = B.\"EAISvcName\"            ";

}
