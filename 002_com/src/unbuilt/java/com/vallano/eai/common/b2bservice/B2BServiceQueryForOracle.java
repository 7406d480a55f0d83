/*
 * Holds the Oracle SQL text used to list, page, count, insert, update and delete rows of table
 * TSEAIHE03, plus lookup queries over it and the tables TSEAIHE01, TSEAIHE02, TSEAIFR02,
 * TSEAIFR06, TSEAITR08 and TSEAIMS02. Each statement is built by string concatenation, with
 * Keys.TABLE_OWNER placed directly before the table name, so any schema prefix held there has to
 * end with its own dot. Rows of TSEAIHE03 are addressed by the pair ExtnlInstiIdnfiName plus
 * SvcPrcssNo. Callers bind every ? by position, so the order of names in each string fixes the
 * order of the setter calls.
 */
package com.vallano.eai.common.b2bservice;

import com.vallano.eai.common.dao.Keys;

/**
 * Declares only constants, which as interface fields are implicitly public, static and final.
 * Quoted column names make Oracle match their mixed-case spelling exactly. INSERT_B2BSERVICE takes
 * 23 values in its column order, while UPDATE_B2BSERVICE takes 21 SET values from
 * PsvIntfacDsticName to HdrRefClsName, then the institution name, then the processing number.
 * DELETE_B2BSERVICE_ALL drops every row of one institution. GET_SVC_REFMSGID takes one service
 * name and reads layout items only for processing number 1. GET_SVC_NAME takes no parameters and
 * lists each service once whose route's MotivRoutURIName does not end in BaseFCProcess.
 */
public interface B2BServiceQueryForOracle {

    /**
     * Takes no parameters and returns every row with the same 23 columns the insert writes. Rows
     * are sorted by institution and then by processing number, so the rows of one institution come
     * out together. The embedded newlines only break up the text; Oracle reads them as whitespace.
     */
    public static final String SELECT_B2BSERVICE = "SELECT " + "\"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\" \n, \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\" \n, \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\", \"NextSvcPrcssNo\" \n, \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" \n" 
                                                + " FROM " + "   " + Keys.TABLE_OWNER +"TSEAIHE03"
                                                + " ORDER BY \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\" " ;

	/**
	 * Filters by an exact institution name with one parameter. SELECT_B2BSERVICE_TOTALCOUNT and
	 * SELECT_B2BSERVICE_PAGELIST below instead compare UPPER(ExtnlInstiIdnfiName) with LIKE, so
	 * their first argument must be an uppercase pattern with its own wildcards, such as "%ABC%".
	 * The page list sorts in the innermost query and assigns rownum one level out, because Oracle
	 * numbers rows before an ORDER BY at the same level. Its outer BETWEEN is inclusive, so page 2
	 * of size 10 binds 11 and 20. GET_SVC_INSTICD and GET_B2B_SVC_INSTICD keep every service of
	 * the right-hand table and show DEFAULT when no TSEAIHE03 row joins.
	 */
	public static final String SELECT_B2BSERVICE_BY_INSTCD = "SELECT " + "\"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\" \n, \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\" \n, \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\", \"NextSvcPrcssNo\" \n, \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" \n"
    											+ " FROM " + "   " + Keys.TABLE_OWNER +"TSEAIHE03"
    											+ " WHERE " + "  \"ExtnlInstiIdnfiName\" = ? \n"
    											+ " ORDER BY \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\" " ;

	/** 입력 */
	public static final String INSERT_B2BSERVICE = "INSERT INTO "+Keys.TABLE_OWNER+"TSEAIHE03( "
							    			+ "\"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\""
							    			+ ", \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\"" 
							    			+ ", \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\"" 
							    			+ ", \"NextSvcPrcssNo\", \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" )" 
							    			+ " VALUES( " + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

	/** 수정 */
	public static final String UPDATE_B2BSERVICE = "UPDATE " + Keys.TABLE_OWNER +"TSEAIHE03 SET \"PsvIntfacDsticName\" = ?, \"PsvSysBzwkDstcd\" = ?, \"PsvSysIDName\" = ?, \"PsvSysSvcDsticName\" = ?, " 
			  									+ " \"PsvSysAdptrBzwkGroupName\" = ?, \"FlovrYn\" = ?, \"ChngEonot\" = ?, \"ChngMsgIDName\" = ?, \"BascRspnsMsgCmprCtnt\" = ?, " 
			  									+ " \"BascRspnsChngEonot\" = ?, \"BascRspnsChngMsgIDName\" = ?, \"ErrRspnsMsgCmprCtnt\" = ?, \"ErrRspnsChngEonot\" = ?, " 
			  									+ " \"ErrRspnsChngMsgIDName\" = ?, \"NextSvcPrcssNo\" = ?, \"OutbndRoutName\" = ?, \"ToutVal\" = ?, \"CmpenSvcPrcssDsticName\" = ?, " 			
			  									+ " \"SupplDelYn\" = ?, \"HdrCtrlDstcd\" = ?, \"HdrRefClsName\" = ? "
			  									+ " WHERE \"ExtnlInstiIdnfiName\" = ? AND \"SvcPrcssNo\" = ? " ;

	/** 삭제 */
	public static final String DELETE_B2BSERVICE = "DELETE FROM " + Keys.TABLE_OWNER +"TSEAIHE03 WHERE \"ExtnlInstiIdnfiName\" = ? AND \"SvcPrcssNo\" = ? "; 

	/** 기관별 전체 삭제 */
	public static final String DELETE_B2BSERVICE_ALL = "DELETE FROM " + Keys.TABLE_OWNER +"TSEAIHE03 WHERE \"ExtnlInstiIdnfiName\" = ? ";
		
	/** 총건수 */
	public static final String SELECT_B2BSERVICE_TOTALCOUNT 	= 
			"select count(*) from " +Keys.TABLE_OWNER +"TSEAIHE03 where UPPER(\"ExtnlInstiIdnfiName\") like ? " ;

	/** 페이징처리된 리스트 */
	public static final String SELECT_B2BSERVICE_PAGELIST = " select rowno, \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\" \n   " 
															+ " , \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\" \n   " 
															+ " , \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\", \"NextSvcPrcssNo\" \n   " 
															+ " , \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" \n" 
															+ " from ( \n"
															+ "  select rownum rowno, \"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\" \n     " 
															+ " , \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\" \n     " 
															+ " , \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\", \"NextSvcPrcssNo\" \n     " 
															+ " , \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" \n" 
															+ "  from ( select * from " + Keys.TABLE_OWNER +"TSEAIHE03 where UPPER(\"ExtnlInstiIdnfiName\") like ? order by \"ExtnlInstiIdnfiName\" , \"SvcPrcssNo\" ) TMP0 \n" 
															+ " ) TMP1 WHERE rowno between ? and ? " ;


	/** 서비스명, 처리번호로 헤더 조회 */
	public static final String SELECT_EAI_IDV_HEADER_BY_CODE = "SELECT \t" + "A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"PsvIntfacDsticName\", A.\"PsvSysBzwkDstcd\", A.\"PsvSysIDName\", A.\"PsvSysSvcDsticName\", A.\"PsvSysAdptrBzwkGroupName\", A.\"FlovrYn\", A.\"ChngEonot\", A.\"ChngMsgIDName\", A.\"BascRspnsMsgCmprCtnt\", A.\"BascRspnsChngEonot\", A.\"BascRspnsChngMsgIDName\", A.\"ErrRspnsMsgCmprCtnt\", A.\"ErrRspnsChngEonot\", A.\"ErrRspnsChngMsgIDName\", A.\"NextSvcPrcssNo\", A.\"OutbndRoutName\", A.\"ToutVal\", A.\"CmpenSvcPrcssDsticName\", A.\"SupplDelYn\", A.\"HdrCtrlDstcd\", A.\"HdrRefClsName\"  FROM   " 
            					+ " " + Keys.TABLE_OWNER +"TSEAIHE02 A, " + Keys.TABLE_OWNER +"TSEAIHE01 B "
            					+ " WHERE " + "  A.\"EAISvcName\" = ? \n"
            					+ " AND     A.\"SvcPrcssNo\" = ? \n"
            					+ " AND A.\"EAISvcName\" = B.\"EAISvcName\" \n"
            					+ " ORDER BY A.\"EAISvcName\", A.\"SvcPrcssNo\" " ;

	/** 상세 */
	public static final String SELECT_B2BSERVICE_DETAIL	= 
											"SELECT " + "\"ExtnlInstiIdnfiName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\" \n, \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\" \n, \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\", \"NextSvcPrcssNo\" \n, \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\", \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\" \n" 
	                                                + " FROM    " + Keys.TABLE_OWNER +"TSEAIHE03 \n" 
	                                                + " WHERE " + "  \"ExtnlInstiIdnfiName\" = ? \n"
	                                                + " AND     \"SvcPrcssNo\" = ? \n"
	                                                + " ORDER BY \"EAISvcName\", \"SvcPrcssNo\" " ;
	
	/** 기관서비스번호 설정용 데이터 */
	public static final String GET_SVC_INSTICD			= 
			  "select B.\"EAISvcName\", COALESCE(A.\"ExtnlInstiIdnfiName\",'DEFAULT') \"ExtnlInstiIdnfiName\" \n" 
			+ "from " + Keys.TABLE_OWNER + "TSEAIHE03 A right outer join " + Keys.TABLE_OWNER + "TSEAIHE01 B \n" 
			+ "ON A.\"EAISvcName\" = B.\"EAISvcName\" order by B.\"EAISvcName\" \n"
			;

	/** 기관서비스번호 설정용 데이터 */
	public static final String GET_B2B_SVC_INSTICD			= 
			  "select B.\"EAISvcName\", COALESCE(A.\"ExtnlInstiIdnfiName\",'DEFAULT') \"ExtnlInstiIdnfiName\" \n" 
			+ "from " + Keys.TABLE_OWNER + "TSEAIHE03 A right outer join " + Keys.TABLE_OWNER + "TSEAIFR06 B \n" 
			+ "ON A.\"EAISvcName\" = B.\"EAISvcName\" order by B.\"EAISvcName\" \n"
			;

	/**
	 * 출력레퍼런스명 설정용 데이터
	 */
	public static final String GET_SVC_REFMSGID				= " select B.\"EAISvcName\", A.\"LoutName\", A.\"LoutItemSerno\", A.\"LoutItemName\", A.\"LoutItemRefInfo\" \n"
					  										+ "      , A.\"LoutItemNodePtrnIDName\", A.\"LoutItemIDName\", A.\"ParntLoutItemIDName\" \n" 
					  										+ " from " + Keys.TABLE_OWNER +"TSEAITR08 A,   \n" 
					  										+ "     (select \"EAISvcName\", \"RefMsgIDName\"  \n" 
					  										+ "      from " + Keys.TABLE_OWNER +"TSEAIMS02  \n" 
					  										+ "      where \"EAISvcName\" = ?  \n" 
					  										+ "      and \"SvcPrcssNo\" = 1) B  \n" 
					  										+ " where B.\"RefMsgIDName\" = A.\"LoutName\" \n"
					  										+ " order by B.\"EAISvcName\", A.\"LoutItemSerno\" " ;

	/** 아답터 서비스명*/
	public static final String GET_SVC_NAME  = 
			  " select distinct(A.\"EAISvcName\")                          \n" 
			+ " from " + Keys.TABLE_OWNER + "TSEAIHE01 A,                  \n"
			+ "      " + Keys.TABLE_OWNER + "TSEAIHE02 B,                  \n"
			+ "      " + Keys.TABLE_OWNER + "TSEAIFR02 C                   \n" 
			+ " where C.\"MotivRoutURIName\" not like '%BaseFCProcess'     \n"
			+ " and   A.\"FlowCtrlRoutName\" = C.\"RoutName\"              \n" 
			+ " and   A.\"EAISvcName\"       = B.\"EAISvcName\"            " ;

}
