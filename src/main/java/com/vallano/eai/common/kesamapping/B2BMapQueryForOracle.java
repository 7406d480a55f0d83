/*
 * Oracle form of the B2B mapping SQL. It has the same constants, placeholders and binding order as
 * the DB2 form, so a caller can switch between the two without changing its binding code. Each
 * string is built once, when the interface is initialised, with Keys.TABLE_OWNER placed directly
 * before each table name. The only difference in the text is the paging query. It numbers rows
 * with rownum instead of ROW_NUMBER, and it names its derived tables without AS, because Oracle
 * does not accept AS before a table alias.
 */
package com.vallano.eai.common.kesamapping;

import com.vallano.eai.common.dao.Keys;

public interface B2BMapQueryForOracle {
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
     * The column is upper-cased before LIKE, so callers must pass an upper-case pattern to get
     * matches that ignore case.
     */
    public final static String SELECT_B2BMAP_TOTALCOUNT
    	= new StringBuilder().append ("select count(distinct \"EAISvcName\") from ").append( Keys.TABLE_OWNER ).append ("TSEAIHK05 where UPPER(\"EAISvcName\") like ? ").toString();
    
    /**
     * rownum is assigned in the middle select, over rows the inner query has already sorted, so
     * numbers follow name order. The range test sits one level further out because a condition
     * such as rownum >= 11 at the same level would return no rows. Binding 11 and 20 returns the
     * eleventh to twentieth names, both included.
     */
    public final static String SELECT_B2BMAP_PAGELIST
		= new StringBuilder().append (
			" select rowno, \"EAISvcName\" , \"EAISvcDesc\" \n"
			+ " from ( \n "
			+ "\tselect rownum rowno, \"EAISvcName\" , \"EAISvcDesc\" \n "
			+ "\tfrom ( \n"
			+ "       select distinct A.\"EAISvcName\" , B.\"EAISvcDesc\" \n"
			+ "       from ").append( Keys.TABLE_OWNER ).append ("TSEAIHK05 A, ").append( Keys.TABLE_OWNER ).append ("TSEAIHE01 B \n")
		
			.append( "       where A.\"EAISvcName\" = B.\"EAISvcName\" and UPPER(A.\"EAISvcName\") like ? order by A.\"EAISvcName\" ) TMP1 \n")
			.append( " ) TMP2 WHERE rowno between ? and ? \n").toString();

    /**
     * Selects all fields of one service; their order within the service is not fixed by this
     * query.
     */
    public final static String SELECT_B2BMAP_DETAIL
  	    = new StringBuilder().append (" select \"EAISvcName\" , \"B2BIdiviFldName\", \"BascWorthYn\", \"BzwkFldName1\", \"BzwkFldName2\" \n ")
  	    			.append( "\tfrom ").append( Keys.TABLE_OWNER).append ("TSEAIHK05 where \"EAISvcName\" = ? order by \"EAISvcName\" \n").toString();
    
    /**
     * Binds service name, field name, default flag and the two business column names, in that
     * order.
     */
    public final static String ADD_B2BMAP
		= new StringBuilder().append( "insert into " ).append( Keys.TABLE_OWNER )
			.append("TSEAIHK05(\"EAISvcName\" , \"B2BIdiviFldName\", \"BascWorthYn\", \"BzwkFldName1\", \"BzwkFldName2\") ")
			.append (" values ( ?, ?, ?, ?, ? )").toString();
	
	/**
	 * Sets three values, then matches on service name and field name as parameters 4 and 5.
	 */
	public final static String UPDATE_B2BMAP 
    	= new StringBuilder().append( "update " ).append( Keys.TABLE_OWNER )
			.append("TSEAIHK05 set \"BascWorthYn\"=?, \"BzwkFldName1\"=? , \"BzwkFldName2\"=? where \"EAISvcName\"=? and \"B2BIdiviFldName\"=? ").toString();
	
	/**
	 * Deletes a single mapping row, identified by service name and field name.
	 */
	public final static String DELETE_B2BMAP
		= new StringBuilder().append( "delete from " ).append( Keys.TABLE_OWNER )
			.append("TSEAIHK05 where \"EAISvcName\"=? and \"B2BIdiviFldName\"=?").toString();
	
	/**
	 * Deletes every mapping row of one service.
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
	 * Returns each service name once when its SvcPrcssNo 1 entry refers to a layout that has rows
	 * in TSEAITR08.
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
