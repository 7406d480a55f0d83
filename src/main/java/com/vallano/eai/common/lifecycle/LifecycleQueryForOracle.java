/*
 * Holds the Oracle SQL for the TSEAIFR05 lifecycle table, keyed by LIFECYCLCLSNAME, with
 * Keys.TABLE_OWNER concatenated directly in front of the table name.
 */
package com.vallano.eai.common.lifecycle;

import com.vallano.eai.common.dao.Keys;

public interface LifecycleQueryForOracle
{
	public static final String SELECT_ALL =
		"SELECT LIFECYCLCLSNAME, LODINSEQ, LIFECYCLUSEDSTCD FROM "+ Keys.TABLE_OWNER +"TSEAIFR05";

    public static final String SELECT_LIFECYCLE_TOTALCOUNT =
		"SELECT COUNT(LIFECYCLCLSNAME) FROM "+ Keys.TABLE_OWNER +"TSEAIFR05";

    /**
     * The innermost query sorts by LODINSEQ, the middle one numbers the sorted rows with ROWNUM as
     * ROWNO, and the outer one filters ROWNO with an inclusive BETWEEN. The nesting is needed
     * because Oracle assigns ROWNUM before ORDER BY, and a condition such as ROWNUM >= 11 matches
     * no rows.
     */
    public static final String SELECT_LIFECYCLE_PAGELIST =
		" SELECT ROWNO, LIFECYCLCLSNAME, LODINSEQ, LIFECYCLUSEDSTCD \n"
    + "   FROM ( \n"
    + "     SELECT ROWNUM ROWNO, LIFECYCLCLSNAME, LODINSEQ, LIFECYCLUSEDSTCD \n"
    + " \t  FROM ( \n"
    + " \t    SELECT LIFECYCLCLSNAME, LODINSEQ, LIFECYCLUSEDSTCD \n"
	+ " \t      FROM "+ Keys.TABLE_OWNER +"TSEAIFR05 \n"
	+ " \t     ORDER BY LODINSEQ \n"
	+ " \t  ) TMP1 \n"
	+ " \t) TMP2 \n"
	+ "  WHERE ROWNO BETWEEN ? AND ? ";

    public static final String SELECT_LIFECYCLE =
		" SELECT LIFECYCLCLSNAME, LODINSEQ, LIFECYCLUSEDSTCD \n"
    + "   FROM "+ Keys.TABLE_OWNER +"TSEAIFR05 \n"
    + "  WHERE LIFECYCLCLSNAME = ? ";

    public static final String INSERT_LIFECYCLE =
		" INSERT INTO "+ Keys.TABLE_OWNER +"TSEAIFR05(LIFECYCLCLSNAME, LODINSEQ, LIFECYCLUSEDSTCD) \n"
    + "   VALUES(?, ?, ?) ";

    public static final String UPDATE_LIFECYCLE =
		" UPDATE "+ Keys.TABLE_OWNER +"TSEAIFR05 \n"
    + "   SET LODINSEQ = ?, LIFECYCLUSEDSTCD = ? \n"
    + "  WHERE LIFECYCLCLSNAME = ? ";

    public static final String DELETE_LIFECYCLE =
		" DELETE FROM " + Keys.TABLE_OWNER +"TSEAIFR05 WHERE LIFECYCLCLSNAME = ? ";
}
