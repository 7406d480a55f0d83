/*
 * Oracle SQL text for four tables kept per EAI service: a header row in TSEAIHE01, step rows in
 * TSEAIHE02 keyed by service name and SVCPRCSSNO, reference messages in TSEAIMS02 and condition
 * rules in TSEAIFR01. Each table has full-list reads, reads for one service, and insert, update
 * and delete statements, all taking JDBC-style ? parameters in the order they appear in the text.
 * The child-table reads join back to TSEAIHE01, so only rows whose service has a header row are
 * returned.
 */
package com.vallano.eai.common.message;

import com.vallano.eai.common.dao.Keys;

/**
 * Keys.TABLE_OWNER is glued directly onto every table name with no separator added here, so
 * whatever prefix it holds must already end in a form Oracle accepts before a table name.
 */
public interface EAIMessageQueryForOracle {
    /**
     * SIMYN is read here but neither INSERT_EAI_MESSAGE nor UPDATE_EAI_MESSAGE writes it, so it
     * keeps whatever the database holds.
     */
    public static final String SELECT_EAI_COMM_HEADER = 
        "SELECT   EAISVCNAME, EAIBZWKDSTCD, SVCHMSEONOT, " +
        "SVCMOTIVUSEDSTCD, SVCPRCESDSTICNAME, FLOWCTRLROUTNAME, " +
        "INTGRADSTICNAME, SVCBFCLMNLOGYN, GSTATSYSADPTRBZWKGROUPNAME, " +
        "SEVRLOGLVELNO, SVCLOGLVELNO, ERREAISVCNAME, " +
        "DMNDERRCHNGIDNAME, DMNDERRFLDNAME, RSPNSERRCHNGIDNAME, " +
        "RSPNSERRFLDNAME, EAISVCDESC, SIMYN " +
        "FROM     " + Keys.TABLE_OWNER + "TSEAIHE01 " +
        " ORDER BY EAISVCNAME " ;    
    
    //EAI 전문부
    public static final String INSERT_EAI_MESSAGE = "INSERT INTO " + Keys.TABLE_OWNER + "TSEAIHE01 " +
    	"(EAISVCNAME, EAIBZWKDSTCD, SVCHMSEONOT, SVCMOTIVUSEDSTCD, " +
    	"SVCPRCESDSTICNAME, FLOWCTRLROUTNAME, INTGRADSTICNAME, " +
    	"SVCBFCLMNLOGYN, GSTATSYSADPTRBZWKGROUPNAME, SEVRLOGLVELNO, " +
    	"SVCLOGLVELNO, ERREAISVCNAME, DMNDERRCHNGIDNAME, " +
    	"DMNDERRFLDNAME, RSPNSERRCHNGIDNAME, RSPNSERRFLDNAME, " +
    	"EAISVCDESC" +
    	")" +
    	" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Parameter order differs from the insert: EAIBZWKDSTCD is the seventh value here but the
     * second in INSERT_EAI_MESSAGE, so binding code cannot reuse the insert order. The 16 SET
     * values come first and the service name is the 17th. TRIM on the stored column lets a value
     * with surrounding blanks match an unpadded argument.
     */
    public static final String UPDATE_EAI_MESSAGE = "UPDATE " + Keys.TABLE_OWNER + "TSEAIHE01 SET " +
		" SVCHMSEONOT=?, SVCMOTIVUSEDSTCD=?, SVCPRCESDSTICNAME=?, FLOWCTRLROUTNAME=?," +
		" INTGRADSTICNAME=?, SVCBFCLMNLOGYN=?, EAIBZWKDSTCD=?, GSTATSYSADPTRBZWKGROUPNAME=?," +
		" SEVRLOGLVELNO=?, SVCLOGLVELNO=?, ERREAISVCNAME=?, DMNDERRCHNGIDNAME=?," +
		" DMNDERRFLDNAME=?, RSPNSERRCHNGIDNAME=?, RSPNSERRFLDNAME=?,  EAISVCDESC = ? WHERE TRIM(EAISVCNAME)=?" ;
    /**
     * Removes only the header row; step, reference-message and rule rows are removed by their own
     * _ALL statements.
     */
    public static final String DELETE_EAI_MESSAGE = "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIHE01 WHERE TRIM(EAISVCNAME)=?";
    
    //EAI 거래부
    public static final String SELECT_EAI_IDV_HEADER = 
    	"SELECT \tA.EAISVCNAME, A.SVCPRCSSNO, " +
    	"A.PSVINTFACDSTICNAME, A.PSVSYSBZWKDSTCD, " +
    	"A.PSVSYSIDNAME, A.PSVSYSSVCDSTICNAME, " +
    	"A.PSVSYSADPTRBZWKGROUPNAME, A.FLOVRYN, " +
    	"A.CHNGEONOT, A.CHNGMSGIDNAME, " +
      	"A.BASCRSPNSMSGCMPRCTNT, A.BASCRSPNSCHNGEONOT, " +
    	"A.BASCRSPNSCHNGMSGIDNAME," +
    	" A.ERRRSPNSMSGCMPRCTNT, A.ERRRSPNSCHNGEONOT, " +
    	"A.ERRRSPNSCHNGMSGIDNAME, " +
    	"A.NEXTSVCPRCSSNO, A.OUTBNDROUTNAME, " +
    	"A.TOUTVAL, A.CMPENSVCPRCSSDSTICNAME, " +
    	"A.SUPPLDELYN, A.HDRCTRLDSTCD, " +
    	"A.HDRREFCLSNAME " +
    	", " + "A.RESTOPTION" +
    	"  FROM    " + Keys.TABLE_OWNER + "TSEAIHE02 A, " + Keys.TABLE_OWNER + "TSEAIHE01 B " +
    	" WHERE   A.EAISVCNAME = B.EAISVCNAME " +
    	" ORDER BY A.EAISVCNAME, A.SVCPRCSSNO ";
    /**
     * Binds 23 values in the listed column order, with the service name and step number first.
     */
    public static final String INSERT_EAI_IDV_HEADER = 
    	"INSERT INTO " + Keys.TABLE_OWNER + "TSEAIHE02" +
    	"(EAISVCNAME, SVCPRCSSNO, PSVINTFACDSTICNAME, PSVSYSBZWKDSTCD, " +
    	"PSVSYSIDNAME, PSVSYSSVCDSTICNAME, PSVSYSADPTRBZWKGROUPNAME, " +
    	"FLOVRYN, CHNGEONOT, CHNGMSGIDNAME, BASCRSPNSMSGCMPRCTNT, " +
    	"BASCRSPNSCHNGEONOT, BASCRSPNSCHNGMSGIDNAME, ERRRSPNSMSGCMPRCTNT, " +
    	"ERRRSPNSCHNGEONOT, ERRRSPNSCHNGMSGIDNAME, NEXTSVCPRCSSNO, " +
    	"OUTBNDROUTNAME, TOUTVAL, CMPENSVCPRCSSDSTICNAME ,  SUPPLDELYN, " +
		"HDRCTRLDSTCD, HDRREFCLSNAME " + 
		" )" +
    	" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
    
    /**
     * The 21 SET values come first, then the service name and SVCPRCSSNO as the last two
     * parameters. Unlike the header statements, the name is compared without TRIM, so it must
     * match the stored value exactly.
     */
    public static final String UPDATE_EAI_IDV_HEADER = 
    	"UPDATE " + Keys.TABLE_OWNER + "TSEAIHE02 " +
    	"SET PSVINTFACDSTICNAME = ?, PSVSYSBZWKDSTCD = ?, PSVSYSIDNAME = ?, " +
    	"PSVSYSSVCDSTICNAME = ?, " +
    	" PSVSYSADPTRBZWKGROUPNAME = ?, FLOVRYN = ?, CHNGEONOT = ?, CHNGMSGIDNAME = ?," +
    	" BASCRSPNSMSGCMPRCTNT = ?, " +
    	" BASCRSPNSCHNGEONOT = ?, BASCRSPNSCHNGMSGIDNAME = ?," +
    	" ERRRSPNSMSGCMPRCTNT = ?, ERRRSPNSCHNGEONOT = ?, " +
    	" ERRRSPNSCHNGMSGIDNAME = ?, NEXTSVCPRCSSNO = ?, OUTBNDROUTNAME = ?," +
    	" TOUTVAL = ?, CMPENSVCPRCSSDSTICNAME = ?, " +
    	" SUPPLDELYN = ?, HDRCTRLDSTCD = ?, HDRREFCLSNAME = ? " +
    	" WHERE EAISVCNAME = ? AND SVCPRCSSNO = ? ";
    	
    /**
     * Deletes one step, identified by service name plus step number.
     */
    public static final String DELETE_EAI_IDV_HEADER =  "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIHE02 WHERE EAISVCNAME = ? AND SVCPRCSSNO = ? ";
    /**
     * Deletes every step of a service in one statement.
     */
    public static final String DELETE_EAI_IDV_HEADER_ALL =  "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIHE02 WHERE EAISVCNAME = ? ";
    
    
    //EAI 참조메시지
    public static final String SELECT_EAI_REF_MSGS =
		"SELECT  A.EAISVCNAME, A.SVCPRCSSNO, " +
		"A.REFMSGIDNO, A.REFMSGIDNAME " +
		" FROM\t" + Keys.TABLE_OWNER + "TSEAIMS02 A, " + Keys.TABLE_OWNER + "TSEAIHE01 B " +
		" WHERE  A.EAISVCNAME = B.EAISVCNAME " +
		" ORDER BY A.EAISVCNAME, A.SVCPRCSSNO, A.REFMSGIDNO ";
    /**
     * Binds service name, step number, reference number and reference name, in that order.
     */
    public static final String INSERT_EAI_REF_MSGS = 
    	"INSERT INTO " + Keys.TABLE_OWNER + "TSEAIMS02" +
    	"(EAISVCNAME, SVCPRCSSNO, REFMSGIDNO, REFMSGIDNAME) " +
    	" VALUES(?, ?, ?, ?)";
    /**
     * The new name is the first parameter, and the three key parts follow in the WHERE order.
     */
    public static final String UPDATE_EAI_REF_MSGS = 
    	"UPDATE " + Keys.TABLE_OWNER + "TSEAIMS02 " +
    	"SET REFMSGIDNAME =? " +
    	" WHERE EAISVCNAME = ? AND SVCPRCSSNO = ? AND REFMSGIDNO = ? ";
    /**
     * Takes the same three key parameters as the update's WHERE clause.
     */
    public static final String DELETE_EAI_REF_MSGS =  "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIMS02 WHERE EAISVCNAME = ? AND SVCPRCSSNO = ? AND REFMSGIDNO = ? ";
    /**
     * Deletes every reference message of a service, across all steps.
     */
    public static final String DELETE_EAI_REF_MSGS_ALL =  "DELETE FROM " + Keys.TABLE_OWNER + "TSEAIMS02 WHERE EAISVCNAME = ? ";
    
    
    //EAI 조건규칙
    public static final String SELECT_EAI_COND_RULES =" " +
		"SELECT A.EAISVCNAME, A.SVCPRCSSNO, " +
		"A.RULESERNO, A.RSULTPRCSSNO, " +
		"A.RULEFLDGROUPNAME, A.RULEFLDNAME, A.CMPRCTNT " +
        " FROM   " + Keys.TABLE_OWNER + "TSEAIFR01 A, " +
        "( SELECT T.EAISVCNAME EAISVCNAME, T.SVCPRCSSNO SVCPRCSSNO "+
        " FROM "+ Keys.TABLE_OWNER + "TSEAIHE01 X, "+ Keys.TABLE_OWNER + "TSEAIHE02 T " +
        " WHERE  X.EAISVCNAME = T.EAISVCNAME  " +
        " ORDER BY T.EAISVCNAME, T.SVCPRCSSNO ) B " +
        " WHERE  A.EAISVCNAME = B.EAISVCNAME AND A.SVCPRCSSNO = B.SVCPRCSSNO " +
		" ORDER BY A.EAISVCNAME , A.RSULTPRCSSNO , A.RULESERNO , A.SVCPRCSSNO, A.RULEFLDGROUPNAME, A.RULEFLDNAME ";
    
    /**
     * Column order puts SVCPRCSSNO second, before RULESERNO and RSULTPRCSSNO.
     */
    public static final String INSERT_EAI_COND_RULES = " " +
    	"INSERT INTO " + Keys.TABLE_OWNER + "TSEAIFR01" +
    	"(EAISVCNAME, SVCPRCSSNO, RULESERNO, RSULTPRCSSNO, " +
    	"RULEFLDGROUPNAME, RULEFLDNAME, CMPRCTNT) " +
		" VALUES(?, ?, ?, ?, ?, ?, ?)";
    
    /**
     * The key is bound as service, RSULTPRCSSNO, RULESERNO, SVCPRCSSNO (parameters 4 to 7), which
     * is not the insert's column order.
     */
    public static final String UPDATE_EAI_COND_RULES =" " +
    	"UPDATE " + Keys.TABLE_OWNER + "TSEAIFR01 " +
    	"SET RULEFLDGROUPNAME = ? , RULEFLDNAME = ? , CMPRCTNT = ?  " +
    	" WHERE EAISVCNAME = ? AND RSULTPRCSSNO = ? AND RULESERNO = ? AND SVCPRCSSNO = ?";
    
    /**
     * Uses the same four-part key order as UPDATE_EAI_COND_RULES.
     */
    public static final String DELETE_EAI_COND_RULES =" " +
    		"DELETE FROM " + Keys.TABLE_OWNER + "TSEAIFR01 WHERE EAISVCNAME = ? AND RSULTPRCSSNO = ? AND RULESERNO = ? AND SVCPRCSSNO = ?";
    /**
     * Deletes every condition rule of a service.
     */
    public static final String DELETE_EAI_COND_RULES_ALL =" " +
    	"DELETE FROM " + Keys.TABLE_OWNER + "TSEAIFR01 WHERE EAISVCNAME = ? ";
    
    //EAI 전문부 -페이징
    public static final String SELECT_EAI_COMM_HEADER_TOTALCOUNT = "SELECT COUNT(*) FROM " + Keys.TABLE_OWNER + "TSEAIHE01 WHERE UPPER(EAISVCNAME) LIKE ? ";
	
	
	/**
	 * Binds the LIKE pattern, then the first and last row numbers, both inclusive. For example, 11
	 * and 20 gives the second page of 10. ROWNUM is applied in a query block wrapping the ORDER BY,
	 * so numbering follows the sort order. UPPER on the column means the pattern must be
	 * upper case to match.
	 */
	public static final String SELECT_EAI_COMM_HEADER_PAGELIST =
			"SELECT ROWNO, EAISVCNAME, EAIBZWKDSTCD, SVCHMSEONOT, SVCMOTIVUSEDSTCD, " +
	        "SVCPRCESDSTICNAME, FLOWCTRLROUTNAME, INTGRADSTICNAME, SVCBFCLMNLOGYN, " +
	        "GSTATSYSADPTRBZWKGROUPNAME, SEVRLOGLVELNO, SVCLOGLVELNO, ERREAISVCNAME, " +
	        "DMNDERRCHNGIDNAME, DMNDERRFLDNAME, RSPNSERRCHNGIDNAME, RSPNSERRFLDNAME, EAISVCDESC " +
	        "\n FROM ( \n " +
			"SELECT ROWNUM ROWNO, TMP0.* FROM ( SELECT EAISVCNAME, EAIBZWKDSTCD, SVCHMSEONOT, SVCMOTIVUSEDSTCD, "+
			"SVCPRCESDSTICNAME, FLOWCTRLROUTNAME, INTGRADSTICNAME, SVCBFCLMNLOGYN, "+
			"GSTATSYSADPTRBZWKGROUPNAME, SEVRLOGLVELNO, SVCLOGLVELNO, ERREAISVCNAME, "+
			"DMNDERRCHNGIDNAME, DMNDERRFLDNAME, RSPNSERRCHNGIDNAME, RSPNSERRFLDNAME, EAISVCDESC \n"+
			" FROM " + Keys.TABLE_OWNER + "TSEAIHE01 WHERE UPPER(EAISVCNAME) LIKE ? ORDER BY EAISVCNAME \n"+ 
        	" ) TMP0 ) TMP1 WHERE  ROWNO BETWEEN ? AND ? \n";
        

	
	/**
	 * Compares EAISVCNAME without TRIM, so a stored value with blanks around it that the update
	 * and delete would find is not found here.
	 */
	public static final String SELECT_EAI_COMM_HEADER_BY_CODE = 
        "SELECT   EAISVCNAME, EAIBZWKDSTCD, SVCHMSEONOT, " +
        "SVCMOTIVUSEDSTCD, SVCPRCESDSTICNAME, FLOWCTRLROUTNAME, " +
        "INTGRADSTICNAME, SVCBFCLMNLOGYN, GSTATSYSADPTRBZWKGROUPNAME, " +
        "SEVRLOGLVELNO, SVCLOGLVELNO, ERREAISVCNAME, " +
        "DMNDERRCHNGIDNAME, DMNDERRFLDNAME, RSPNSERRCHNGIDNAME, " +
        "RSPNSERRFLDNAME, EAISVCDESC, SIMYN " +
        "FROM     " + Keys.TABLE_OWNER + "TSEAIHE01 " +
        " WHERE    EAISVCNAME = ? " +
        " ORDER BY EAISVCNAME ";
        
        
    /**
     * Same as SELECT_EAI_COND_RULES, except the single parameter limits the inline view to one
     * service.
     */
    public static final String SELECT_EAI_COND_RULES_BY_CODE =" " +
		"SELECT A.EAISVCNAME, A.SVCPRCSSNO, " +
		"A.RULESERNO, A.RSULTPRCSSNO, " +
		"A.RULEFLDGROUPNAME, A.RULEFLDNAME, A.CMPRCTNT " +
        " FROM   " + Keys.TABLE_OWNER + "TSEAIFR01 A, " +
        "( SELECT T.EAISVCNAME EAISVCNAME, T.SVCPRCSSNO SVCPRCSSNO "+
        " FROM "+ Keys.TABLE_OWNER + "TSEAIHE01 X, "+ Keys.TABLE_OWNER + "TSEAIHE02 T " +
        " WHERE  X.EAISVCNAME=?  AND X.EAISVCNAME = T.EAISVCNAME  " +
        " ORDER BY T.EAISVCNAME, T.SVCPRCSSNO ) B " +
        " WHERE  A.EAISVCNAME = B.EAISVCNAME AND A.SVCPRCSSNO = B.SVCPRCSSNO " +
		" ORDER BY A.EAISVCNAME , A.RSULTPRCSSNO , A.RULESERNO , A.SVCPRCSSNO, A.RULEFLDGROUPNAME, A.RULEFLDNAME ";
		
		
    /**
     * Returns the same columns in the same order as SELECT_EAI_IDV_HEADER, so one row reader can
     * handle either result.
     */
    public static final String SELECT_EAI_IDV_HEADER_BY_CODE =  "SELECT \tA.EAISVCNAME, A.SVCPRCSSNO, " +
    	"A.PSVINTFACDSTICNAME, A.PSVSYSBZWKDSTCD, " +
    	"A.PSVSYSIDNAME, A.PSVSYSSVCDSTICNAME, " +
    	"A.PSVSYSADPTRBZWKGROUPNAME, A.FLOVRYN, " +
    	"A.CHNGEONOT, A.CHNGMSGIDNAME, " +
      	"A.BASCRSPNSMSGCMPRCTNT, A.BASCRSPNSCHNGEONOT, " +
    	"A.BASCRSPNSCHNGMSGIDNAME," +
    	" A.ERRRSPNSMSGCMPRCTNT, A.ERRRSPNSCHNGEONOT, " +
    	"A.ERRRSPNSCHNGMSGIDNAME, " +
    	"A.NEXTSVCPRCSSNO, A.OUTBNDROUTNAME, " +
    	"A.TOUTVAL, A.CMPENSVCPRCSSDSTICNAME , " +
    	"A.SUPPLDELYN, A.HDRCTRLDSTCD, " +
    	"A.HDRREFCLSNAME " +
    	" , " + "A.RESTOPTION" +
    	"  FROM    " + Keys.TABLE_OWNER + "TSEAIHE02 A, " + Keys.TABLE_OWNER + "TSEAIHE01 B " +
    	" WHERE   A.EAISVCNAME = ? AND A.EAISVCNAME = B.EAISVCNAME " +
    	" ORDER BY A.EAISVCNAME, A.SVCPRCSSNO ";
    
    /**
     * The one parameter is the service name; ordering matches SELECT_EAI_REF_MSGS.
     */
    public static final String SELECT_EAI_REF_MSGS_BY_CODE ="SELECT  A.EAISVCNAME, A.SVCPRCSSNO, " +
		"A.REFMSGIDNO, A.REFMSGIDNAME " +
		" FROM\t" + Keys.TABLE_OWNER + "TSEAIMS02 A, " + Keys.TABLE_OWNER + "TSEAIHE01 B " +
		" WHERE  A.EAISVCNAME = ?  AND A.EAISVCNAME = B.EAISVCNAME " +
		" ORDER BY A.EAISVCNAME, A.SVCPRCSSNO, A.REFMSGIDNO ";
}
