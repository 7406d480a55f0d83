/*
 * SQL text for DB2 covering four tables: TSEAIHE01 (one row per EAISvcName), TSEAIHE02 (rows per
 * EAISvcName and SvcPrcssNo), TSEAIMS02 (reference messages per service, process and RefMsgIDNo)
 * and TSEAIFR01 (rules per service and process). Every table name is built by putting
 * Keys.TABLE_OWNER directly in front of the bare name, with no separator added. Full-table selects
 * join back to TSEAIHE01 so rows are returned only for services present there. The _BY_CODE
 * variants narrow the same selects to one EAISvcName, and the paging pair counts and slices
 * TSEAIHE01. Callers bind parameters by position, so the placeholder order in each statement is
 * the contract.
 */
package com.vallano.eai.common.message;

import com.vallano.eai.common.dao.Keys;

public interface EAIMessageQueryForDB2 {

    /**
     * Reads all 17 TSEAIHE01 columns sorted by EAISvcName. The select-list order fixes the
     * result-set column index of each field, starting with EAISvcName at 1.
     */
    public final static String SELECT_EAI_COMM_HEADER = "SELECT   \"EAISvcName\", "
            + "\"EAIBzwkDstcd\", \"SvcHMSEonot\", \"SvcMotivUseDstcd\", \"SvcPrcesDsticName\", "
            + "\"FlowCtrlRoutName\", \"IntgraDsticName\", \"SvcBfClmnLogYn\", \"GstatSysAdptrBzwkGroupName\", "
            + "\"SevrLogLvelNo\", \"SvcLogLvelNo\", \"ErrEAISvcName\", \"DmndErrChngIDName\", \"DmndErrFldName\", "
            + "\"RspnsErrChngIDName\", \"RspnsErrFldName\", \"EAISvcDesc\" " + "FROM     "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append("TSEAIHE01 ").toString()
            + " ORDER BY \"EAISvcName\" ";

    /**
     * Binds 17 values in the listed column order, EAISvcName first. This order differs from
     * UPDATE_EAI_MESSAGE, so the two cannot share one binding routine.
     */
    public final static String INSERT_EAI_MESSAGE =
            "INSERT INTO "
                    + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append( "TSEAIHE01 ").toString()
                    + "(\"EAISvcName\", \"EAIBzwkDstcd\", \"SvcHMSEonot\", \"SvcMotivUseDstcd\", \"SvcPrcesDsticName\", \"FlowCtrlRoutName\""
                    + ", \"IntgraDsticName\", \"SvcBfClmnLogYn\", \"GstatSysAdptrBzwkGroupName\", \"SevrLogLvelNo\", \"SvcLogLvelNo\""
                    + ", \"ErrEAISvcName\", \"DmndErrChngIDName\", \"DmndErrFldName\", \"RspnsErrChngIDName\", \"RspnsErrFldName\", \"EAISvcDesc\")"
                    + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Parameters 1 to 16 set every column except the key, with EAIBzwkDstcd at position 7 rather
     * than 2 as in the insert. Parameter 17 is the service name, compared against the trimmed
     * stored value so that values stored with padding still match.
     */
    public final static String UPDATE_EAI_MESSAGE = "UPDATE "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append("TSEAIHE01 SET ").toString()
            + " \"SvcHMSEonot\"=?, \"SvcMotivUseDstcd\"=?, \"SvcPrcesDsticName\"=?, \"FlowCtrlRoutName\"=?,"
            + " \"IntgraDsticName\"=?, \"SvcBfClmnLogYn\"=?, \"EAIBzwkDstcd\"=?, \"GstatSysAdptrBzwkGroupName\"=?,"
            + " \"SevrLogLvelNo\"=?, \"SvcLogLvelNo\"=?, \"ErrEAISvcName\"=?, \"DmndErrChngIDName\"=?,"
            + " \"DmndErrFldName\"=?, \"RspnsErrChngIDName\"=?, \"RspnsErrFldName\"=?,  \"EAISvcDesc\" = ?"
            + " WHERE trim(\"EAISvcName\")=?";

    /**
     * Takes one parameter, the service name, matched after trim like the update. It touches only
     * TSEAIHE01, so dependent rows in the other tables need their own _ALL deletes.
     */
    public final static String DELETE_EAI_MESSAGE = "DELETE FROM "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append("TSEAIHE01 WHERE trim(\"EAISvcName\")=?")
                    .toString();

    /**
     * The join to TSEAIHE01 drops TSEAIHE02 rows whose service has no TSEAIHE01 row. Ordering by
     * service and then SvcPrcssNo groups each service's rows together in process order.
     */
    public final static String SELECT_EAI_IDV_HEADER = "SELECT "
            + "\tA.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"PsvIntfacDsticName\", A.\"PsvSysBzwkDstcd\", "
            + "A.\"PsvSysIDName\", A.\"PsvSysSvcDsticName\", A.\"PsvSysAdptrBzwkGroupName\", "
            + "A.\"FlovrYn\", A.\"ChngEonot\", A.\"ChngMsgIDName\", A.\"BascRspnsMsgCmprCtnt\", "
            + "A.\"BascRspnsChngEonot\", A.\"BascRspnsChngMsgIDName\", A.\"ErrRspnsMsgCmprCtnt\", "
            + "A.\"ErrRspnsChngEonot\", A.\"ErrRspnsChngMsgIDName\", A.\"NextSvcPrcssNo\", "
            + "A.\"OutbndRoutName\", A.\"ToutVal\", A.\"CmpenSvcPrcssDsticName\", A.\"SupplDelYn\", A.\"HdrCtrlDstcd\", A.\"HdrRefClsName\"  "
            + "FROM    " + Keys.TABLE_OWNER + "TSEAIHE02 A, " + Keys.TABLE_OWNER + "TSEAIHE01 B "
            + " WHERE   A.\"EAISvcName\" = B.\"EAISvcName\" " + " ORDER BY A.\"EAISvcName\", A.\"SvcPrcssNo\" ";

    /**
     * Binds 23 values in column-list order, beginning with the key pair EAISvcName and SvcPrcssNo.
     */
    public final static String INSERT_EAI_IDV_HEADER = "INSERT INTO "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIHE02(\"EAISvcName\", \"SvcPrcssNo\", \"PsvIntfacDsticName\", \"PsvSysBzwkDstcd\", \"PsvSysIDName\", \"PsvSysSvcDsticName\"").toString()
            + ", \"PsvSysAdptrBzwkGroupName\", \"FlovrYn\", \"ChngEonot\", \"ChngMsgIDName\", \"BascRspnsMsgCmprCtnt\", \"BascRspnsChngEonot\""
            + ", \"BascRspnsChngMsgIDName\", \"ErrRspnsMsgCmprCtnt\", \"ErrRspnsChngEonot\", \"ErrRspnsChngMsgIDName\""
            + ", \"NextSvcPrcssNo\", \"OutbndRoutName\", \"ToutVal\", \"CmpenSvcPrcssDsticName\" ,  \"SupplDelYn\", \"HdrCtrlDstcd\", \"HdrRefClsName\"  )"
            + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

    /**
     * Parameters 1 to 21 set the non-key columns, and 22 and 23 are EAISvcName and SvcPrcssNo.
     * Unlike the TSEAIHE01 statements, the name is compared without trim.
     */
    public final static String UPDATE_EAI_IDV_HEADER = "UPDATE "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIHE02 SET \"PsvIntfacDsticName\" = ?, \"PsvSysBzwkDstcd\" = ?, \"PsvSysIDName\" = ?, \"PsvSysSvcDsticName\" = ?, ").toString()
            + " \"PsvSysAdptrBzwkGroupName\" = ?, \"FlovrYn\" = ?, \"ChngEonot\" = ?, \"ChngMsgIDName\" = ?, \"BascRspnsMsgCmprCtnt\" = ?, "
            + " \"BascRspnsChngEonot\" = ?, \"BascRspnsChngMsgIDName\" = ?, \"ErrRspnsMsgCmprCtnt\" = ?, \"ErrRspnsChngEonot\" = ?, "
            + " \"ErrRspnsChngMsgIDName\" = ?, \"NextSvcPrcssNo\" = ?, \"OutbndRoutName\" = ?, \"ToutVal\" = ?, \"CmpenSvcPrcssDsticName\" = ?, "
            + " \"SupplDelYn\" = ?, \"HdrCtrlDstcd\" = ?, \"HdrRefClsName\" = ? "
            + " WHERE \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ? ";

    /**
     * Removes one row identified by service name and process number, in that parameter order.
     */
    public final static String DELETE_EAI_IDV_HEADER = "DELETE FROM "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIHE02 WHERE \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ? ").toString();

    /**
     * Removes every TSEAIHE02 row of one service, whatever its process numbers.
     */
    public final static String DELETE_EAI_IDV_HEADER_ALL = "DELETE FROM "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append("TSEAIHE02 WHERE \"EAISvcName\" = ? ")
                    .toString();

    /**
     * Joined to TSEAIHE01 like the TSEAIHE02 select, and ordered down to RefMsgIDNo so each
     * process's references arrive in number order.
     */
    public final static String SELECT_EAI_REF_MSGS = "SELECT "
            + " A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"RefMsgIDNo\", A.\"RefMsgIDName\" "
            + " FROM\t" + Keys.TABLE_OWNER + "TSEAIMS02 A, " + Keys.TABLE_OWNER + "TSEAIHE01 B "
            + " WHERE  A.\"EAISvcName\" = B.\"EAISvcName\" "
            + " ORDER BY A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"RefMsgIDNo\" ";

    /**
     * Four parameters in column order: service, process, RefMsgIDNo, RefMsgIDName.
     */
    public final static String INSERT_EAI_REF_MSGS = "INSERT INTO "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIMS02(\"EAISvcName\", \"SvcPrcssNo\", \"RefMsgIDNo\", \"RefMsgIDName\") ").toString()
            + " VALUES(?, ?, ?, ?)";

    /**
     * The new RefMsgIDName binds first, followed by the three key parameters: service, process,
     * RefMsgIDNo.
     */
    public final static String UPDATE_EAI_REF_MSGS = "UPDATE "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIMS02 SET \"RefMsgIDName\" =? ").toString()
            + " WHERE \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ? AND \"RefMsgIDNo\" = ? ";

    /**
     * Three key parameters in the same order as the update's WHERE clause.
     */
    public final static String DELETE_EAI_REF_MSGS = "DELETE FROM "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIMS02 WHERE \"EAISvcName\" = ? AND \"SvcPrcssNo\" = ? AND \"RefMsgIDNo\" = ? ").toString();

    /**
     * Removes every TSEAIMS02 row of one service in one statement.
     */
    public final static String DELETE_EAI_REF_MSGS_ALL = "DELETE FROM "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIMS02 WHERE \"EAISvcName\" = ? ").toString();

    /**
     * The derived table B lists the service and process pairs present in both TSEAIHE01 and
     * TSEAIHE02, so only rules for such pairs are returned. Rows are sorted by service, then
     * RsultPrcssNo, then RuleSerno, so rules sharing a RsultPrcssNo come out together in RuleSerno
     * order.
     */
    public final static String SELECT_EAI_COND_RULES = " SELECT "
            + "A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"RuleSerno\", A.\"RsultPrcssNo\", "
            + "A.\"RuleFldGroupName\", A.\"RuleFldName\", A.\"CmprCtnt\"  FROM   "
            + Keys.TABLE_OWNER + "TSEAIFR01 A, "
            + "( SELECT T.\"EAISvcName\" \"EAISvcName\", T.\"SvcPrcssNo\" \"SvcPrcssNo\" "
            + " FROM " + Keys.TABLE_OWNER + "TSEAIHE01 X, " + Keys.TABLE_OWNER
            + "TSEAIHE02 T "
            + " WHERE  X.\"EAISvcName\" = T.\"EAISvcName\"  "
            + " ORDER BY T.\"EAISvcName\", T.\"SvcPrcssNo\" ) B "
            + " WHERE  A.\"EAISvcName\" = B.\"EAISvcName\" AND A.\"SvcPrcssNo\" = B.\"SvcPrcssNo\" "
            + " ORDER BY A.\"EAISvcName\" , A.\"RsultPrcssNo\" , A.\"RuleSerno\" , A.\"SvcPrcssNo\", A.\"RuleFldGroupName\", A.\"RuleFldName\" ";

    /**
     * Seven parameters in the listed column order.
     */
    public final static String INSERT_EAI_COND_RULES = " INSERT INTO "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIFR01(\"EAISvcName\", \"SvcPrcssNo\", \"RuleSerno\", \"RsultPrcssNo\", "
                            + "\"RuleFldGroupName\", \"RuleFldName\", \"CmprCtnt\") ").toString() + " VALUES(?, ?, ?, ?, ?, ?, ?)";

    /**
     * Three values to set come first. The key parameters follow in the order EAISvcName,
     * RsultPrcssNo, RuleSerno, SvcPrcssNo, which is not their column order in the insert.
     */
    public final static String UPDATE_EAI_COND_RULES = " UPDATE "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIFR01 SET \"RuleFldGroupName\" = ? , \"RuleFldName\" = ? , \"CmprCtnt\" = ?  ").toString()
            + " WHERE \"EAISvcName\" = ? AND \"RsultPrcssNo\" = ? AND \"RuleSerno\" = ? AND \"SvcPrcssNo\" = ?";

    /**
     * Uses the same four-key parameter order as UPDATE_EAI_COND_RULES.
     */
    public final static String DELETE_EAI_COND_RULES = " DELETE FROM "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIFR01 WHERE \"EAISvcName\" = ? AND \"RsultPrcssNo\" = ? AND \"RuleSerno\" = ? AND \"SvcPrcssNo\" = ?").toString();

    /**
     * Removes every TSEAIFR01 row of one service.
     */
    public final static String DELETE_EAI_COND_RULES_ALL = " DELETE FROM "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIFR01 WHERE \"EAISvcName\" = ? ").toString();

    /**
     * The pattern parameter is compared with the upper-cased name, so a pattern containing
     * lower-case letters cannot match. For example, binding "ABC%" counts names such as "abcX" and
     * "ABCY".
     */
    public final static String SELECT_EAI_COMM_HEADER_TOTALCOUNT = "select count(*) from "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIHE01 where UPPER(\"EAISvcName\") like ? ").toString();

    /**
     * ROW_NUMBER numbers the matching rows from 1 in EAISvcName order, and BETWEEN keeps both
     * bounds. With 10 rows per page, page 2 binds the pattern and then 11 and 20. rowno is the
     * first returned column, so every other field sits one index later than in
     * SELECT_EAI_COMM_HEADER, with EAISvcName at index 2.
     */
    public final static String SELECT_EAI_COMM_HEADER_PAGELIST = "SELECT rowno, \"EAISvcName\", "
            + "\"EAIBzwkDstcd\", \"SvcHMSEonot\", \"SvcMotivUseDstcd\", \"SvcPrcesDsticName\", "
            + "\"FlowCtrlRoutName\", \"IntgraDsticName\", \"SvcBfClmnLogYn\", \"GstatSysAdptrBzwkGroupName\", "
            + "\"SevrLogLvelNo\", \"SvcLogLvelNo\", \"ErrEAISvcName\", \"DmndErrChngIDName\", \"DmndErrFldName\", "
            + "\"RspnsErrChngIDName\", \"RspnsErrFldName\", \"EAISvcDesc\" \n"
            + " FROM ( \n"
            + " SELECT ROW_NUMBER() OVER (ORDER BY \"EAISvcName\") rowno, \"EAISvcName\", "
            + "\"EAIBzwkDstcd\", \"SvcHMSEonot\", \"SvcMotivUseDstcd\", \"SvcPrcesDsticName\", "
            + "\"FlowCtrlRoutName\", \"IntgraDsticName\", \"SvcBfClmnLogYn\", \"GstatSysAdptrBzwkGroupName\", "
            + "\"SevrLogLvelNo\", \"SvcLogLvelNo\", \"ErrEAISvcName\", \"DmndErrChngIDName\", \"DmndErrFldName\", "
            + "\"RspnsErrChngIDName\", \"RspnsErrFldName\", \"EAISvcDesc\" \n"
            + " FROM "
            + (new StringBuilder(String.valueOf(Keys.TABLE_OWNER))).append(
                    "TSEAIHE01 where UPPER(\"EAISvcName\") like ? ORDER BY \"EAISvcName\" \n").toString()
            + " ) AS TMP1 WHERE  rowno between ? and ? \n";

    /**
     * One parameter, matched exactly without trim, unlike UPDATE_EAI_MESSAGE and
     * DELETE_EAI_MESSAGE.
     */
    public final static String SELECT_EAI_COMM_HEADER_BY_CODE = "SELECT "
            + "  \"EAISvcName\", \"EAIBzwkDstcd\", \"SvcHMSEonot\", \"SvcMotivUseDstcd\", \"SvcPrcesDsticName\", "
            + "\"FlowCtrlRoutName\", \"IntgraDsticName\", \"SvcBfClmnLogYn\", \"GstatSysAdptrBzwkGroupName\", "
            + "\"SevrLogLvelNo\", \"SvcLogLvelNo\", \"ErrEAISvcName\", \"DmndErrChngIDName\", \"DmndErrFldName\", "
            + "\"RspnsErrChngIDName\", \"RspnsErrFldName\", \"EAISvcDesc\" " + "FROM     "
            + Keys.TABLE_OWNER + "TSEAIHE01 " + " WHERE    \"EAISvcName\" = ? "
            + " ORDER BY \"EAISvcName\" ";

    /**
     * The single service-name parameter sits inside the derived table, so both the pairs and the
     * rules are limited to that service. The sort order matches SELECT_EAI_COND_RULES.
     */
    public final static String SELECT_EAI_COND_RULES_BY_CODE = " SELECT "
            + "A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"RuleSerno\", A.\"RsultPrcssNo\", "
            + "A.\"RuleFldGroupName\", A.\"RuleFldName\", A.\"CmprCtnt\"  FROM   "
            + Keys.TABLE_OWNER + "TSEAIFR01 A, "
            + "( SELECT T.\"EAISvcName\" \"EAISvcName\", T.\"SvcPrcssNo\" \"SvcPrcssNo\" "
            + " FROM " + Keys.TABLE_OWNER + "TSEAIHE01 X, " + Keys.TABLE_OWNER
            + "TSEAIHE02 T "
            + " WHERE  X.\"EAISvcName\"=?  AND X.\"EAISvcName\" = T.\"EAISvcName\"  "
            + " ORDER BY T.\"EAISvcName\", T.\"SvcPrcssNo\" ) B "
            + " WHERE  A.\"EAISvcName\" = B.\"EAISvcName\" AND A.\"SvcPrcssNo\" = B.\"SvcPrcssNo\" "
            + " ORDER BY A.\"EAISvcName\" , A.\"RsultPrcssNo\" , A.\"RuleSerno\" , A.\"SvcPrcssNo\", A.\"RuleFldGroupName\", A.\"RuleFldName\" ";

    /**
     * Same columns and order as SELECT_EAI_IDV_HEADER, and the row still needs a matching
     * TSEAIHE01 entry to be returned.
     */
    public final static String SELECT_EAI_IDV_HEADER_BY_CODE = "SELECT "
            + "\tA.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"PsvIntfacDsticName\", A.\"PsvSysBzwkDstcd\", "
            + "A.\"PsvSysIDName\", A.\"PsvSysSvcDsticName\", A.\"PsvSysAdptrBzwkGroupName\", "
            + "A.\"FlovrYn\", A.\"ChngEonot\", A.\"ChngMsgIDName\", A.\"BascRspnsMsgCmprCtnt\", "
            + "A.\"BascRspnsChngEonot\", A.\"BascRspnsChngMsgIDName\", A.\"ErrRspnsMsgCmprCtnt\", "
            + "A.\"ErrRspnsChngEonot\", A.\"ErrRspnsChngMsgIDName\", A.\"NextSvcPrcssNo\", "
            + "A.\"OutbndRoutName\", A.\"ToutVal\", A.\"CmpenSvcPrcssDsticName\" , A.\"SupplDelYn\", A.\"HdrCtrlDstcd\", A.\"HdrRefClsName\"   "
            + "FROM    " + Keys.TABLE_OWNER + "TSEAIHE02 A, " + Keys.TABLE_OWNER + "TSEAIHE01 B "
            + " WHERE   A.\"EAISvcName\" = ? AND A.\"EAISvcName\" = B.\"EAISvcName\" "
            + " ORDER BY A.\"EAISvcName\", A.\"SvcPrcssNo\" ";

    /**
     * Reference messages of one service, still requiring a TSEAIHE01 row, ordered by process and
     * then RefMsgIDNo.
     */
    public final static String SELECT_EAI_REF_MSGS_BY_CODE = "SELECT "
            + " A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"RefMsgIDNo\", A.\"RefMsgIDName\"  FROM\t"
            + Keys.TABLE_OWNER + "TSEAIMS02 A, " + Keys.TABLE_OWNER + "TSEAIHE01 B "
            + " WHERE  A.\"EAISvcName\" = ?  AND A.\"EAISvcName\" = B.\"EAISvcName\" "
            + " ORDER BY A.\"EAISvcName\", A.\"SvcPrcssNo\", A.\"RefMsgIDNo\" ";

}
