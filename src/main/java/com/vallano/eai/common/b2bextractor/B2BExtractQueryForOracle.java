/*
 * Holds the Oracle SQL used by B2BExtractDAO, which implements this interface so the constants are
 * used unqualified. Every table name is prefixed with Keys.TABLE_OWNER with no separator added, so
 * any schema dot must be part of that value. The positional placeholders fix the binding order the
 * DAO follows; in UPDATE_B2BEXTRACT the two new names come first and the key pair last, and
 * DELETE_B2BEXTRACT_ALL filters only on the service name, so it removes every sequence.
 */
package com.vallano.eai.common.b2bextractor;

import com.vallano.eai.common.dao.Keys;

/**
 * In SELECT_B2BEXTRACT_PAGELIST rows are sorted in the innermost query before ROWNUM is assigned,
 * so numbering follows service name, and the outer query filters the aliased ROWNO because ROWNUM
 * cannot be tested against a lower bound directly. GET_SVC_NAME keeps services whose flow-control
 * route in TSEAIFR02 has a MOTIVROUTURINAME not ending in BASEFCPROCESS, requires the service to
 * exist in TSEAIHE02, and drops join duplicates with DISTINCT. GET_SVC_REFMSGID takes the message
 * ID referenced by process step 1 and returns its layout items ordered by LOUTITEMSERNO, which
 * getSvcMsgID relies on.
 */
public interface B2BExtractQueryForOracle {
	/*************************************************************************************
 	 * GET_ALL_B2BEXTRACTS
	 * B2BEXTRACTS 전체를 서비스명 순으로 가져온다.
	 *************************************************************************************/
	String GET_ALL_B2BEXTRACTS            =  "SELECT EAISVCNAME, SVCPRCSSNO, SVCROUTCLSNAME, ADPTRROUTCLSNAME"
		                                   + " FROM "+ Keys.TABLE_OWNER
	 									   + "TSEAIFR06 ORDER BY EAISVCNAME ";
	
	/*************************************************************************************
 	 * SELECT_B2BEXTRACT_TOTALCOUNT
 	 * 파라미터로 받은 서비스명으로부터 연관된 메세지 전체 건수를 가져온다.
	 *************************************************************************************/
	
	String SELECT_B2BEXTRACT_TOTALCOUNT   =  "SELECT COUNT(*) FROM "+ Keys.TABLE_OWNER
		                                   + "TSEAIFR06 WHERE UPPER(EAISVCNAME) LIKE ? ";
	
	/*************************************************************************************
 	 * SELECT_B2BEXTRACT_PAGELIST
 	 * 파라미터로 받은 서비스명으로부터 연관된 메세지 전체 를 가져온다.
	 *************************************************************************************/
	
	String SELECT_B2BEXTRACT_PAGELIST    =  " SELECT ROWNO, EAISVCNAME, SVCPRCSSNO, SVCROUTCLSNAME, ADPTRROUTCLSNAME  \n"
							            + " FROM ( \n"
							            + " 	SELECT ROWNUM AS ROWNO, EAISVCNAME, SVCPRCSSNO, SVCROUTCLSNAME, ADPTRROUTCLSNAME FROM ( SELECT EAISVCNAME, SVCPRCSSNO, SVCROUTCLSNAME, ADPTRROUTCLSNAME  \n"
			                            + "   FROM "+ Keys.TABLE_OWNER
									    + "TSEAIFR06 WHERE UPPER(EAISVCNAME) LIKE ? ORDER BY EAISVCNAME ) \n"
									    + " ) TMP1 WHERE ROWNO BETWEEN ? AND ? \n";

	
	/*************************************************************************************
 	 * SELECT_B2BEXTRACT_DETAIL
 	 * DB에서 B2BEXTRACT Detail 을 검색한다.
	 *************************************************************************************/
	
	String SELECT_B2BEXTRACT_DETAIL       =  " SELECT EAISVCNAME, SVCPRCSSNO, SVCROUTCLSNAME, ADPTRROUTCLSNAME \n"
								            + " 	FROM "+ Keys.TABLE_OWNER
										    +  "TSEAIFR06 \n"
										    + "   WHERE EAISVCNAME = ? \n"
										    + "   AND   SVCPRCSSNO = ? \n";
	
	/*************************************************************************************
 	 * SELECT_B2BEXTRACT
 	 * DB에서 B2BEXTRACT 을 검색한다.
	 *************************************************************************************/
	
	String SELECT_B2BEXTRACT              =  " SELECT EAISVCNAME, SVCPRCSSNO, SVCROUTCLSNAME, ADPTRROUTCLSNAME \n"
								            + " 	FROM "+ Keys.TABLE_OWNER
										    +  "TSEAIFR06 \n"
										    + "   WHERE EAISVCNAME = ? \n";

	
	/*************************************************************************************
 	 * ADD_B2BEXTRACT
 	 * DB에 B2BEXTRACT 을 추가한다.
	 *************************************************************************************/
	
	String ADD_B2BEXTRACT                 =  "INSERT INTO "+ Keys.TABLE_OWNER
		                                   + "TSEAIFR06(EAISVCNAME, SVCPRCSSNO, SVCROUTCLSNAME, ADPTRROUTCLSNAME) "
		                                   + " VALUES ( ?, ?, ?, ? )";
										  
	
	/*************************************************************************************
 	 * UPDATE_B2BEXTRACT
 	 * DB에 B2BEXTRACT 을 변경한다.
	 *************************************************************************************/
	
	String UPDATE_B2BEXTRACT            =  "UPDATE "+ Keys.TABLE_OWNER
		                                   + "TSEAIFR06 SET SVCROUTCLSNAME=? , ADPTRROUTCLSNAME=? WHERE EAISVCNAME=? AND SVCPRCSSNO=? ";
	
	/*************************************************************************************
 	 * DELETE_B2BEXTRACT
 	 * DB에서 B2BEXTRACT 을 삭제한다.
	 *************************************************************************************/
	
	String DELETE_B2BEXTRACT            =  "DELETE FROM "+ Keys.TABLE_OWNER
		                                   + "TSEAIFR06 WHERE EAISVCNAME=? AND SVCPRCSSNO=? ";

	/*************************************************************************************
 	 * DELETE_B2BEXTRACT_ALL
 	 * DB에서 B2BEXTRACT 정보를 모두 삭제한다.
	 *************************************************************************************/
	
	String DELETE_B2BEXTRACT_ALL            =  "DELETE FROM "+ Keys.TABLE_OWNER
		                                   + "TSEAIFR06 WHERE EAISVCNAME=? ";

	/*************************************************************************************
 	 * GET_SVC_NAME
 	 * 기본 흐름제어 처리가 아닌 서비스명 목록을 가져온다.
	 *************************************************************************************/
	
	String GET_SVC_NAME            =  " SELECT DISTINCT(A.EAISVCNAME)                          \n"
		                                +" FROM "+ Keys.TABLE_OWNER + "TSEAIHE01 A,                  \n"
		                                +"      "+ Keys.TABLE_OWNER + "TSEAIHE02 B,                  \n"
		                                +"      "+ Keys.TABLE_OWNER + "TSEAIFR02 C                   \n"
										+ " WHERE C.MOTIVROUTURINAME NOT LIKE '%BASEFCPROCESS'     \n"
		                                +" AND   A.FLOWCTRLROUTNAME = C.ROUTNAME              \n"
		  								+" AND   A.EAISVCNAME       = B.EAISVCNAME            ";
		  								
		  								
	
	/*************************************************************************************
 	 * GET_SVC_REFMSGID
 	 * 해당 인터페이스 전문항목 명칭 가져오기
	 *************************************************************************************/ 
		  								
	String GET_SVC_REFMSGID = " SELECT B.EAISVCNAME, A.LOUTNAME, A.LOUTITEMSERNO, A.LOUTITEMNAME, A.LOUTITEMREFINFO \n"
		                          +"      , A.LOUTITEMNODEPTRNIDNAME, A.LOUTITEMIDNAME, A.PARNTLOUTITEMIDNAME \n"
		                          +" FROM " + Keys.TABLE_OWNER + "TSEAITR08 A,   \n"		                          
		                          +"     (SELECT EAISVCNAME, REFMSGIDNAME  \n"
		                          +"      FROM " + Keys.TABLE_OWNER + "TSEAIMS02  \n"
		                          +"      WHERE EAISVCNAME = ?  \n"
		                          +"      AND SVCPRCSSNO = 1) B  \n"
		                          +" WHERE B.REFMSGIDNAME = A.LOUTNAME \n"
		                          +" ORDER BY B.EAISVCNAME, A.LOUTITEMSERNO ";

}
