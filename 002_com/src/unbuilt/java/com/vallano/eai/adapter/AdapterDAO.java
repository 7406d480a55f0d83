/*
 * Reads and writes adapter groups and their member adapters in the database, mapping result rows
 * into AdapterGroupVO and AdapterVO objects and back. Every method follows the same cycle: connect
 * with the SQL, bind parameters, execute, map columns by position, and disconnect in a finally
 * block. Any failure is rethrown as a DAOException carrying that method's own code. The write
 * methods turn off auto-commit and run several statements on one connection, committing only after
 * every checked row count is right and rolling back otherwise. The paged listing is the one query
 * assembled at run time, from a filter vector and the row range held in a PageInfo.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Uses the connection, conn and preparedStatement state inherited from BaseDAO, and each method
 * opens and releases that shared state itself, so two calls on one instance must not overlap.
 */
public class AdapterDAO extends BaseDAO implements AdapterQuery {

    /**
     * Shared by all instances; used only for the malformed-filter warning, the group-not-found
     * error and the row-count errors.
     */
    static Logger logger = Logger.getLogger( Logger.LOGGER_DEFAULT);

    /**
     * Returns one AdapterGroupVO per group row, in the order SELECT_ALL_GROUPS yields; an empty
     * table gives an empty list, not null. Columns are read by position, so that query's select
     * list must keep the order the setters below assume.
     */
    public ArrayList getAllAdapterGroups() throws DAOException {
        ArrayList al = new ArrayList();
        ResultSet rs = null;
        AdapterGroupVO vo = null;

        try {
            this.connect(SELECT_ALL_GROUPS);
            rs = this.executeQuery();
            while (rs.next()) {
                vo = new AdapterGroupVO();
                vo.setName(rs.getString(1));
                vo.setAdptrMsgPtrnCd(rs.getString(2));
                vo.setEaiBizCode(rs.getString(3));
                vo.setType(rs.getString(4));
                vo.setMessageType(rs.getString(5));
                vo.setGubun(rs.getString(6));
                vo.setRefClass(rs.getString(7));
                // A flag is true only for the string "1"; "0", any other value and SQL NULL all
                // give false, and NULL raises no exception because the literal is the receiver.
                vo.setSrLogFlag("1".equals( rs.getString(8)));
                vo.setUsedFlag("1".equals( rs.getString(9)));
                vo.setSpcfcLUUseYn("1".equals( rs.getString(10)));
                // Text columns pass through trimSpace on read, the counterpart of the addSpace
                // applied when the same columns are written.
                vo.setDescription(NullControl.trimSpace(rs.getString(11)));
                vo.setOsidInstiNo(NullControl.trimSpace(rs.getString(12)));
                vo.setUserEmpid(NullControl.trimSpace(rs.getString(13)));
                al.add(vo);
            }
            return al;
        } catch (Exception e) {
        	// Any failure, SQL errors included, is wrapped with this method's own code, and the
        	// finally block still releases the connection.
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC001"));
        } finally {
            this.disconnect();
        }
    }

    /**
     * Lists the adapters of one group that belong either to every server or to this server,
     * binding the three values in the order the query's placeholders expect.
     */
    public ArrayList getAllAdapters(String adapterGroupName)
            throws DAOException {
        ArrayList al = new ArrayList();
        ResultSet rs = null;
        AdapterVO vo = null;

        try {
            this.connect(SELECT_ADAPTERS_BY_GROUP);
            // 그룹명, "ALL" 및 로컬 서버명으로 조회
            this.preparedStatement.setString(1, adapterGroupName);
            this.preparedStatement.setString(2, "ALL");
            this.preparedStatement.setString(3, EAIServerManager.getInstance()
                    .getLocalServerName());

            rs = this.executeQuery();
            while (rs.next()) {
                vo = new AdapterVO();
                // Positions 1 to 7 follow the select list of SELECT_ADAPTERS_BY_GROUP; the group
                // name comes from the row rather than from the argument.
                vo.setAdapterGroupName(rs.getString(1));
                vo.setName(rs.getString(2));
                vo.setEaiSevrInstncName(rs.getString(3));
                vo.setListenerClass(NullControl.trimSpace(rs.getString(4)));
                vo.setTestCallClass(NullControl.trimSpace(rs.getString(5)));
                vo.setPropGroupName(NullControl.trimSpace(rs.getString(6)));
                vo.setDescription(NullControl.trimSpace(rs.getString(7)));
                al.add(vo);
            }
            return al;
        } catch (Exception e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC002"));
        } finally {
            this.disconnect();
        }
    }

    /**
     * Input : PageInfo - StartRow : 시작번호, EndRow : 끝번호,
     * where : Vector (where 조건절) - Input값에 따른 동적 쿼리 구성
     * 첫번째 element : String IO_DSTC - 입출력구분코드 (I,O)
     * 두번째 element : String MSG_PTRN_CD - (K,S,N,C,I)
     * 세번째 element : String USE_YN - 사용여부 (0,1)
     * 네번째 element : String KEYWORD - 연계업무그룹명
     *
     * return : HashMap KeyName : Map.put ("TOTCNT", totCount) : 전체 조회건수 Map.put
     *          ("LIST", ArrayList) : 조회 List
     */

    public HashMap getAdptPageList(PageInfo page) throws DAOException {
        // Builds the WHERE text once and reuses it in both the count query and the page query, so
        // the total and the page always use the same filter. A vector of any size other than four
        // logs a warning and leaves the filter empty, which lists every row.
        Vector whereItem = page.getWhereItem();
        StringBuffer where = new StringBuffer();
        String keywordParam = null;

        // Each of the three code filters is applied only when its value is one of the listed
        // codes; any other value, such as an empty string, means no filter on that column.
        // Example: ("I", "", "1", "") gives "AdptrIODstcd"='I' and "AdptrUseYn"='1'.
        if (whereItem.size() == 4) {
            String ioFlag = null;
            String stdFlag = null;
            String usedFlag = null;
            String keyword = null;
            // Records whether a condition has been appended yet, so " and " goes only between
            // conditions and never before the first.
            boolean flag = false;

            ioFlag = (String) whereItem.elementAt(0);
            if (ioFlag.equals("I") || ioFlag.equals("O")) {
                where.append("\"AdptrIODstcd\"='").append(ioFlag).append("'");
                flag = true;
            }
            stdFlag = (String) whereItem.elementAt(1);
            if (stdFlag.equals("K") || stdFlag.equals("S")
                    || stdFlag.equals("N") || stdFlag.equals("C")
                    || stdFlag.equals("I")) {
                if (flag) {
                    where.append(" and ");
                }
                where.append("\"AdptrMsgPtrnCd\"='").append(stdFlag).append(
                        "'");
                flag = true;
            }
            usedFlag = (String) whereItem.elementAt(2);
            if (usedFlag.equals("1") || usedFlag.equals("0")) {
                if (flag) {
                    where.append(" and ");
                }
                where.append("\"AdptrUseYn\"='").append(usedFlag).append("'");
                flag = true;
            }
            keyword = (String) whereItem.elementAt(3);
            // The keyword is bound as a parameter rather than placed in the text. Upper-casing
            // both sides makes the match case-insensitive, and the surrounding percent signs make
            // it a substring match; for example "pay" becomes "%PAY%".
            if (!keyword.equals("")) {
                if (flag) {
                    where.append(" and ");
                }
                where.append("UPPER(\"AdptrBzwkGroupName\") LIKE ?");
                keywordParam = "%" + keyword.toUpperCase() + "%";
                flag = true;
            }
        } else {
            String[] msgArgs = { whereItem.toString() };
            if (logger.isWarn()) {
                logger.warn(ExceptionUtil.make("RWCEAIAAC003", msgArgs));
            }
        }
        ResultSet rs = null;

        try {
            // WHERE절을 포함한 전체쿼리
            StringBuffer query = new StringBuffer();
            // 전체 결과수를 구하기 위한 count(*) 쿼리
            query.append("select count(*) from "
                    + com.vallano.eai.common.dao.Keys.TABLE_OWNER
                    + "TSEAIAD01");

            // The where keyword is added only when some condition exists; an empty filter counts
            // the whole table.
            if (where.length() != 0) {
                query.append(" where ");
            }
            query.append(where.toString());

            connect(query.toString());
            // The keyword placeholder is the only one in the count query, so it is always
            // parameter 1 there.
            if (keywordParam != null) {
                this.preparedStatement.setString(1, keywordParam);
            }
            rs = this.executeQuery();
            // A count(*) query without GROUP BY returns exactly one row, so the result of next()
            // is not checked.
            rs.next();
            int TotCount = rs.getInt(1);
            // Closed here because rs is reassigned to the page query's result below.
            rs.close();

            // 데이터 SELECT를 위한 쿼리
            query.setLength(0); // reset StringBuffer
            // Three nested selects: the innermost filters and sorts, the middle numbers the sorted
            // rows with rownum, and the outer keeps one range. Numbering has to happen outside the
            // ORDER BY so that rownum follows the sorted order rather than the order rows are
            // read.
            query.append(
                            "SELECT ROWNO, \"AdptrBzwkGroupName\", \"AdptrMsgPtrnCd\", \"EAIBzwkDstcd\", \"AdptrCd\", ")
                    .append("\n")
                    .append(
                            "        \"AdptrMsgDstcd\", \"AdptrIODstcd\", \"RefClsName\", \"SndrcvHMSLogYn\", ")
                    .append("\n")
                    .append(
                            "        \"AdptrUseYn\", \"SpcfcLUUseYn\", \"AdptrBzwkGroupDesc\", \"OsidInstiNo\", \"UserEmpid\" ")
                    .append("\n")
                    .append(" FROM ( ")
                    .append("\n")
                    .append("  SELECT ")
                    .append("\n")
                    .append(
                            "\t\t  rownum ROWNO, \"AdptrBzwkGroupName\", \"AdptrMsgPtrnCd\", \"EAIBzwkDstcd\", \"AdptrCd\", ")
                    .append("\n")
                    .append(
                            "         \"AdptrMsgDstcd\", \"AdptrIODstcd\", \"RefClsName\", \"SndrcvHMSLogYn\", ")
                    .append("\n")
                    .append(
                            "         \"AdptrUseYn\", \"SpcfcLUUseYn\", \"AdptrBzwkGroupDesc\", \"OsidInstiNo\", \"UserEmpid\" ")
                    .append("\n").append("\tFROM (  ").append("\n").append(
                            "\t   SELECT  ").append("\n").append(
                            "\t\t\t\"AdptrBzwkGroupName\", \"AdptrMsgPtrnCd\", \"EAIBzwkDstcd\", \"AdptrCd\", ").append(
                                    "\n")
                    .append(
                            "           \"AdptrMsgDstcd\", \"AdptrIODstcd\", \"RefClsName\", \"SndrcvHMSLogYn\", ")
                    .append("\n")
                    .append(
                            "           \"AdptrUseYn\", \"SpcfcLUUseYn\", \"AdptrBzwkGroupDesc\", \"OsidInstiNo\", \"UserEmpid\" ")
                    .append("\n").append(
                            "\t\tFROM " + com.vallano.eai.common.dao.Keys.TABLE_OWNER
                                    + "TSEAIAD01 ").append("\n");

            if (where.length() != 0) {
                query.append("\twhere ").append(where.toString()).append("\n");
            }

            // Sorting by IO code and then group name fixes the page boundaries. BETWEEN is
            // inclusive at both ends, so startrow 11 and endrow 20 yield up to ten rows, numbered
            // 11 through 20.
            query.append("\t\tORDER BY \"AdptrIODstcd\", \"AdptrBzwkGroupName\" ").append(
                    "\n").append("\t) TMP1 ").append("\n").append(
                    ") TMP2 WHERE ROWNO BETWEEN ? AND ?").append("\n");

            this.prepareStatement(query.toString());
            // Placeholders are numbered by position. With a keyword it is 1 and the range is 2 and
            // 3; without one the range is 1 and 2.
            int paramIndex = 1;
            if (keywordParam != null) {
                this.preparedStatement.setString(paramIndex++, keywordParam);
            }
            this.preparedStatement.setInt(paramIndex++, page.startrow());
            this.preparedStatement.setInt(paramIndex, page.endrow());
            rs = this.executeQuery();
            ArrayList al = new ArrayList();
            AdapterGroupVO vo = null;
            while (rs.next()) {
                vo = new AdapterGroupVO();
                // Column 1 is ROWNO, so every field sits one position later than in
                // getAllAdapterGroups.
                vo.setName(rs.getString(2));
                vo.setAdptrMsgPtrnCd(rs.getString(3));
                vo.setEaiBizCode(rs.getString(4));
                vo.setType(rs.getString(5));
                vo.setMessageType(rs.getString(6));
                vo.setGubun(rs.getString(7));
                vo.setRefClass(rs.getString(8));
                vo.setSrLogFlag("1".equals( rs.getString(9)));
                vo.setUsedFlag("1".equals( rs.getString(10)));
                vo.setSpcfcLUUseYn("1".equals( rs.getString(11)));
                vo.setDescription(NullControl.trimSpace(rs.getString(12)));
                vo.setOsidInstiNo(NullControl.trimSpace(rs.getString(13)));
                vo.setUserEmpid(NullControl.trimSpace(rs.getString(14)));
                al.add(vo);
            }

            HashMap map = new HashMap();
            // TOTCNT counts all matching rows, not just this page, so callers can work out how
            // many pages exist.
            map.put("TOTCNT", new Integer(TotCount));
            map.put("LIST", al);
            return map;
        } catch (Exception e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC004"));
        } finally {
            this.disconnect();
        }
    }

    /**
     * Inserts the group row and then each of its adapters in one transaction. Nothing is committed
     * unless every insert reports exactly one row.
     */
    public void addAdapterGroup(AdapterGroupVO gvo) throws DAOException {
        try {
            this.connect(ADD_ADAPTER_GROUP);
            // Auto-commit is turned off after connect so that the group insert and the adapter
            // inserts commit or roll back together.
            this.conn.setAutoCommit(false);
            this.preparedStatement.setString(1, gvo.getName());
            this.preparedStatement.setString(2, gvo.getAdptrMsgPtrnCd());
            this.preparedStatement.setString(3, gvo.getEaiBizCode());
            this.preparedStatement.setString(4, gvo.getType());
            this.preparedStatement.setString(5, gvo.getMessageType());
            this.preparedStatement.setString(6, gvo.getGubun());
            this.preparedStatement.setString(7, gvo.getRefClass());
            // Booleans are stored as "1" or "0", the same strings the readers compare against.
            this.preparedStatement.setString(8, gvo.isSrLogFlag() ? "1" : "0");
            this.preparedStatement.setString(9, gvo.isUsedFlag() ? "1" : "0");
            this.preparedStatement.setString(10, gvo.isSpcfcLUUseYn() ? "1"
                    : "0");
            // Optional text goes through addSpace, the write-side counterpart of the trimSpace
            // applied when these columns are read.
            this.preparedStatement.setString(11, NullControl
                    .addSpace(gvo.getDescription()));
            this.preparedStatement.setString(12, NullControl
                    .addSpace(gvo.getOsidInstiNo()));
            this.preparedStatement.setString(13, NullControl
                    .addSpace(gvo.getUserEmpid()));

            int result = this.executeUpdate();
            // A count other than one aborts before any adapter is added. The DAOException thrown
            // here is caught below, which rolls back and wraps it again.
            if (result != 1) {
                throw new DAOException("RECEAIAAC005");
            }
            // The adapter insert is prepared once and reused for every adapter. Parameters are
            // cleared each time so that no value carries over from the previous adapter.
            this.prepareStatement(ADD_ADAPTER);
            Iterator it = gvo.getAdapters();
            AdapterVO vo;
            while (it.hasNext()) {
                vo = (AdapterVO) it.next();
                this.preparedStatement.clearParameters();
                // Each adapter supplies its own group name, and nothing checks it against the name
                // in gvo.
                this.preparedStatement.setString(1, vo.getAdapterGroupName());
                this.preparedStatement.setString(2, vo.getName());
                this.preparedStatement.setString(3, vo.getEaiSevrInstncName());
                this.preparedStatement.setString(4, NullControl.addSpace(vo
                        .getListenerClass()));
                this.preparedStatement.setString(5, NullControl.addSpace(vo
                        .getTestCallClass()));
                this.preparedStatement.setString(6, NullControl.addSpace(vo
                        .getPropGroupName()));
                this.preparedStatement.setString(7, NullControl.addSpace(vo
                        .getDescription()));

                result = this.executeUpdate();
                if (result != 1) {
                    throw new DAOException("RECEAIAAC006");
                }
            }

            // Reached only when every insert succeeded; a group with no adapters commits just the
            // group row.
            this.conn.commit();

        } catch (Exception e) {
            // Rollback errors are ignored so that the original failure is the one reported, not
            // the rollback's.
            try {
                this.conn.rollback();
            } catch (Exception e1) {
            }

        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC007"));
        } finally {
            this.disconnect();
        }

    }

    /**
     * Loads one group by name together with all its adapters, using two queries on the same
     * connection. A name with no row ends in a DAOException rather than a null return.
     */
    public AdapterGroupVO getAdapterGroup(String adapterGroupName)
            throws DAOException {
        ResultSet rs = null;
        try {
            this.connect(GET_ADAPTER_GROUP);
            this.preparedStatement.setString(1, adapterGroupName);
            rs = this.executeQuery();
            if (rs.next() == false) {
                // 메시지사전환
                String code = "RECEAIAAC008";
                String[] msgArgs = { adapterGroupName };
                String errText = ExceptionUtil.make(code, msgArgs);
                if (logger.isError()) {
                    logger.error(errText);
                }
                // This exception is also caught by the catch block below and wrapped once more
                // with that block's code.
                throw new DAOException(errText);
            }

            AdapterGroupVO gvo = new AdapterGroupVO();
            // The name is taken from the argument, so column 1 is never read.
            gvo.setName(adapterGroupName);
            gvo.setAdptrMsgPtrnCd(rs.getString(2));
            gvo.setEaiBizCode(rs.getString(3));
            gvo.setType(rs.getString(4));
            gvo.setMessageType(rs.getString(5));
            gvo.setGubun(rs.getString(6));
            gvo.setRefClass(rs.getString(7));
            // Unlike the list readers, these flags call equals on the column value, so SQL NULL
            // raises NullPointerException. It is caught, and the flag keeps whatever value the new
            // VO holds.
            try {
                gvo.setSrLogFlag(rs.getString(8).equals("1"));
            } catch (NullPointerException e) {
            }
            try {
                gvo.setUsedFlag(rs.getString(9).equals("1"));
            } catch (NullPointerException e) {
            }
            try {
                gvo.setSpcfcLUUseYn(rs.getString(10).equals("1"));
            } catch (NullPointerException e) {
            }
            gvo.setDescription(NullControl.trimSpace(rs.getString(11)));
            gvo.setOsidInstiNo(NullControl.trimSpace(rs.getString(12)));
            gvo.setUserEmpid(NullControl.trimSpace(rs.getString(13)));
            rs.close();

            // The adapter query uses the same name, and adapters are added to the group in the
            // order the query returns them.
            this.prepareStatement(GET_ADAPTERS);
            this.preparedStatement.setString(1, adapterGroupName);
            rs = executeQuery();
            while (rs.next()) {
                AdapterVO vo = new AdapterVO();
                vo.setAdapterGroupName(adapterGroupName);
                vo.setName(rs.getString(2));
                vo.setEaiSevrInstncName(rs.getString(3));
                vo.setListenerClass(NullControl.trimSpace(rs.getString(4)));
                vo.setTestCallClass(NullControl.trimSpace(rs.getString(5)));
                vo.setPropGroupName(NullControl.trimSpace(rs.getString(6)));
                vo.setDescription(NullControl.trimSpace(rs.getString(7)));
                // Only this reader fills the property group description from column 8;
                // getAllAdapters does not read it.
                vo.setPropGroupDesc(NullControl.trimSpace(rs.getString(8)));
                gvo.addAdapterVO(vo);
            }
            return gvo;

        } catch (Exception e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC009"));
        } finally {
            this.disconnect();
        }
    }

    /**
     * Updates the group row, then replaces its adapters as a whole by deleting them all and
     * inserting the ones gvo holds, all in one transaction.
     */
    public void updateAdapterGroup(AdapterGroupVO gvo) throws DAOException {
        try {
            this.connect(UPDATE_ADAPTER_GROUP);
            this.conn.setAutoCommit(false);
            // 00. 변경할 Group 정보를 등록한다.
            this.preparedStatement.setString(1, gvo.getAdptrMsgPtrnCd());
            this.preparedStatement.setString(2, gvo.getEaiBizCode());
            this.preparedStatement.setString(3, gvo.getType());
            this.preparedStatement.setString(4, gvo.getMessageType());
            this.preparedStatement.setString(5, gvo.getGubun());
            this.preparedStatement.setString(6, gvo.getRefClass());
            this.preparedStatement.setString(7, gvo.isSrLogFlag() ? "1" : "0");
            this.preparedStatement.setString(8, gvo.isUsedFlag() ? "1" : "0");
            this.preparedStatement.setString(9, gvo.isSpcfcLUUseYn() ? "1"
                    : "0");
            this.preparedStatement.setString(10, NullControl.addSpace(gvo
                    .getDescription()));
            this.preparedStatement.setString(11, NullControl.addSpace(gvo
                    .getOsidInstiNo()));
            this.preparedStatement.setString(12, NullControl.addSpace(gvo
                    .getUserEmpid()));
            // The name is bound last, after the twelve updated fields, matching the placeholder
            // order of UPDATE_ADAPTER_GROUP.
            this.preparedStatement.setString(13, gvo.getName());
            int result = this.executeUpdate();
            // A count other than one, such as zero for an unknown name, is logged and aborts the
            // transaction before the adapters are touched.
            if (result != 1) {
                // 메시지사전환
                String code = "RECEAIAAC010";
                String[] msgArgs = { gvo.toString() };
                String errText = ExceptionUtil.make(code, msgArgs);
                if (logger.isError()) {
                    logger.error(errText);
                }
                throw new DAOException(errText);
            }
            // 01. Adapter를 모두 지운다.

            this.prepareStatement(DELETE_ALL_ADAPTERS);
            this.preparedStatement.setString(1, gvo.getName());
            // The delete count is not checked, because the group may have had no adapters.
            this.executeUpdate();

            // 02. Adapter를 새로 갱신한다.
            this.prepareStatement(ADD_ADAPTER);
            // An empty iterator leaves the group with no adapters after the commit.
            Iterator it = gvo.getAdapters();
            AdapterVO vo;
            while (it.hasNext()) {
                vo = (AdapterVO) it.next();
                this.preparedStatement.clearParameters();
                this.preparedStatement.setString(1, vo.getAdapterGroupName());
                this.preparedStatement.setString(2, vo.getName());
                this.preparedStatement.setString(3, vo.getEaiSevrInstncName());
                this.preparedStatement.setString(4, NullControl.addSpace(vo
                        .getListenerClass()));
                this.preparedStatement.setString(5, NullControl.addSpace(vo
                        .getTestCallClass()));
                this.preparedStatement.setString(6, NullControl.addSpace(vo
                        .getPropGroupName()));
                this.preparedStatement.setString(7, NullControl.addSpace(vo.getDescription()));

                result = this.executeUpdate();
                if (result != 1) {
                    throw new DAOException(
                            "Cannot insert a Adapter. - " + vo);
                }
            }

            this.conn.commit();
        } catch (Exception e) {
            try {
                // The rollback also restores the adapters removed by the delete when a later
                // insert fails.
                this.conn.rollback();
            } catch (Exception e1) {
            }
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC011"));
        } finally {
            this.disconnect();
        }

    }

    public void deleteAdapterGroup(String adapterGroupName) throws DAOException {
        try {
            // Deletes the adapters first and the group row second. The adapter delete count is not
            // checked, because a group may have none, but the group delete must affect exactly one
            // row.
            this.connect(DELETE_ALL_ADAPTERS);
            // The adapter delete and the group delete share one transaction. If the group row is
            // then missing, the rollback below restores the removed adapters.
            this.conn.setAutoCommit(false);
            this.preparedStatement.setString(1, adapterGroupName);
            this.executeUpdate();

            this.prepareStatement(DELETE_ADAPTER_GROUP);
            this.preparedStatement.setString(1, adapterGroupName);

            int result = this.executeUpdate();

            if (result != 1) {
                // 메시지사전환
                String code = "RECEAIAAC012";
                String[] msgArgs = { adapterGroupName };
                String errText = ExceptionUtil.make(code, msgArgs);
                if (logger.isError()) {
                    logger.error(errText);
                }
                throw new DAOException(errText);
            }

            this.conn.commit();

        } catch (Exception e) {
            try {
                this.conn.rollback();
            } catch (Exception e1) {
            }
            // Rollback failures are swallowed, so the error reported is the one that stopped the
            // delete.
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC013"));
        } finally {
            this.disconnect();
        }

    }

    /**
     * Returns a Vector of AdapterGroupVO objects with only the name filled in; every other field
     * keeps whatever value a new VO holds. An empty table gives an empty Vector.
     */
    public Vector getAdptGroupNM() throws DAOException {
        Vector all = new Vector();
        ResultSet rs = null;
        try {
            this.connect(SELECT_ADPT_GROUP_NAMES);
            rs = this.executeQuery();
            AdapterGroupVO vo = null;
            while (rs.next()) {
                vo = new AdapterGroupVO();
                vo.setName(rs.getString(1));
                all.addElement(vo);
            }
            return all;

        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC014"));
        } finally {
            this.disconnect();
        }
    }
}
