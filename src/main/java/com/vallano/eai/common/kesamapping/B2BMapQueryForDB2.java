/*
 * SQL text for DB2 that reads and edits the TSEAIHK05 service-to-field mapping rows. It also lists
 * the unit layouts that TSEAITR08 defines for a service in TSEAIMS02, and the names of such
 * services. Each string is built once, when the interface is initialised. Whatever
 * Keys.TABLE_OWNER holds at that moment is placed directly before each table name, with nothing in
 * between. Callers bind the ? placeholders in the order they appear in the text.
 */
package com.vallano.eai.common.kesamapping;

import com.vallano.eai.common.dao.Keys;

public interface B2BMapQueryForDB2 {
    /**
     * SELECT_B2BMAP_TOTALCOUNT - B2BMap 총건수
     * SELECT_B2BMAP_PAGELIST - B2BMap 리스트
     * SELECT_B2BMAP_DETAIL - B2BMap 상세(단건)
     * DELETE_B2BMAP - B2BMap 삭제(단건)
     * DELETE_B2BMAP_ALL - B2BMap 삭제(ALL)
     * ADD_B2BMAP - B2BMap 등록
     * UPDATE_B2BMAP - B2BMap 변경
     * GET_ALL_B2BMAPS - B2BMAPS 
     *
     * 조회 테이블
     * 1. TSEAIHK05 (표준-고객사 매핑기본테이블)
     * 2. TSEAIHE01 (표준전문기본)
     * 3. TSEAITR08 (표준전문상세)
     * 4. TSEAIMS02 (서비스명목록) 
     */
    public final static String GET_ALL_B2BMAPS 
    	= new StringBuilder().append("select \"EAISvcName\" , \"B2BIdiviFldName\", \"BascWorthYn\", \"BzwkFldName1\", \"BzwkFldName2\" from ")
    	.append( Keys.TABLE_OWNER ).append ("TSEAIHK05 order by \"EAISvcName\", \"B2BIdiviFldName\" ").toString();

    /**
     * Counts distinct service names. The column is upper-cased before LIKE, so a pattern such as
     * %ABC% matches aBc; a lower-case pattern matches nothing that has letters.
     */
    public final static String SELECT_B2BMAP_TOTALCOUNT
    	= new StringBuilder().append ("select count(distinct \"EAISvcName\") from ").append( Keys.TABLE_OWNER ).append ("TSEAIHK05 where UPPER(\"EAISvcName\") like ? ").toString();
    
    /**
     * The innermost select joins the mapping and message tables and removes duplicate name and
     * description pairs. ROW_NUMBER then numbers those pairs from 1 in name order, and the outer
     * select keeps the rows from the second to the third parameter, both included. For example,
     * page 2 with 10 rows per page binds 11 and 20. Parameter 1 is the same upper-case pattern
     * used by the count query.
     */
    public final static String SELECT_B2BMAP_PAGELIST
		= new StringBuilder().append (
			" select rowno, \"EAISvcName\" , \"EAISvcDesc\" \n"
			+ " from ( \n "
			+ "\tselect ROW_NUMBER() OVER (ORDER BY \"EAISvcName\") rowno, \"EAISvcName\" , \"EAISvcDesc\" \n "
			+ "\tfrom ( \n"
			+ "       select distinct A.\"EAISvcName\" , B.\"EAISvcDesc\" \n"
			+ "       from ").append( Keys.TABLE_OWNER ).append ("TSEAIHK05 A, ").append( Keys.TABLE_OWNER ).append ("TSEAIHE01 B \n")
		
			.append( "       where A.\"EAISvcName\" = B.\"EAISvcName\" and UPPER(A.\"EAISvcName\") like ? order by A.\"EAISvcName\" ) AS TMP1 \n")
			.append( " ) AS TMP2 WHERE rowno between ? and ? \n").toString();

    /**
     * Returns every field row of one service. Because the ORDER BY uses only the service name, the
     * order of fields within that service is left to the database.
     */
    public final static String SELECT_B2BMAP_DETAIL
  	    = new StringBuilder().append (" select \"EAISvcName\" , \"B2BIdiviFldName\", \"BascWorthYn\", \"BzwkFldName1\", \"BzwkFldName2\" \n ")
  	    			.append( "\tfrom ").append( Keys.TABLE_OWNER).append ("TSEAIHK05 where \"EAISvcName\" = ? order by \"EAISvcName\" \n").toString();
    
    /**
     * The five placeholders follow the column list: service name, field name, default flag, then
     * the two business column names.
     */
    public final static String ADD_B2BMAP
		= new StringBuilder().append( "insert into " ).append( Keys.TABLE_OWNER )
			.append("TSEAIHK05(\"EAISvcName\" , \"B2BIdiviFldName\", \"BascWorthYn\", \"BzwkFldName1\", \"BzwkFldName2\") ")
			.append (" values ( ?, ?, ?, ?, ? )").toString();
	
	/**
	 * The three new values come first, then the service name and field name that pick the single
	 * row to change.
	 */
	public final static String UPDATE_B2BMAP 
    	= new StringBuilder().append( "update " ).append( Keys.TABLE_OWNER )
			.append("TSEAIHK05 set \"BascWorthYn\"=?, \"BzwkFldName1\"=? , \"BzwkFldName2\"=? where \"EAISvcName\"=? and \"B2BIdiviFldName\"=? ").toString();
	
	/**
	 * Removes one field mapping, identified by service name and field name.
	 */
	public final static String DELETE_B2BMAP
		= new StringBuilder().append( "delete from " ).append( Keys.TABLE_OWNER )
			.append("TSEAIHK05 where \"EAISvcName\"=? and \"B2BIdiviFldName\"=?").toString();
	
	/**
	 * Removes every field mapping of the given service in one statement.
	 */
	public final static String DELETE_B2BMAP_ALL 
		= new StringBuilder().append( "delete from " ).append( Keys.TABLE_OWNER )
			.append("TSEAIHK05 where \"EAISvcName\"=? ").toString();

	/**
     * GET_SVC_REFMSGID - 서비스에정의된 단위전문들를 구함
     * GET_SVC_NAME - 서비스명 리스트를 구함
     */
    public final static String GET_SVC_REFMSGID 
    	= new StringBuilder().append( " select B.\"EAISvcName\", A.\"LoutName\", A.\"LoutItemSerno\", A.\"LoutItemName\", A.\"LoutItemRefInfo\" \n")
    		.append( "      , A.\"LoutItemNodePtrnIDName\", A.\"LoutItemIDName\", A.\"ParntLoutItemIDName\" \n")
    		.append( " from ").append( Keys.TABLE_OWNER ).append ("TSEAITR08 A,   \n")
    		.append( "     (select \"EAISvcName\", \"RefMsgIDName\"  \n")
    		.append( "      from ").append( Keys.TABLE_OWNER ).append ("TSEAIMS02  \n")
    		.append( "      where \"EAISvcName\" = ?  \n")
    		.append( "      and \"SvcPrcssNo\" = 1) B  \n")
    		.append( " where B.\"RefMsgIDName\" = A.\"LoutName\" \n")
    		.append( " order by B.\"EAISvcName\", A.\"LoutItemSerno\" ").toString();

	/**
	 * Lists each service name whose TSEAIMS02 entry with SvcPrcssNo 1 refers to a layout that has
	 * rows in TSEAITR08. A service appears once however many rows match.
	 */
	public final static String GET_SVC_NAME 
		= new StringBuilder().append( " select distinct(B.\"EAISvcName\") \n")
			.append( " from ").append( Keys.TABLE_OWNER ).append ("TSEAITR08 A,   \n")
			.append( "     (select \"EAISvcName\", \"RefMsgIDName\"  \n")
			.append( "      from ").append( Keys.TABLE_OWNER ).append ("TSEAIMS02  \n")
			.append( "      where \"SvcPrcssNo\" = 1) B  \n")
			.append( " where B.\"RefMsgIDName\" = A.\"LoutName\" \n")
			.append( " order by B.\"EAISvcName\" ").toString();
}
