/*
 * Reads and writes business-key definitions. Each definition is identified by an EAI service code
 * plus a transfer class name and carries field rows (message type, business column name, start
 * position, length). Each method opens a statement through BaseDAO connect with a query constant
 * from BizKeyQueryForOracle, binds the inherited preparedStatement, runs it and calls disconnect
 * in finally. Any Exception is rethrown as a DAOException whose code ExceptionUtil derives, given
 * a per-method default. Read methods fold consecutive rows that share a code-plus-class key into
 * one BizKeyVO, so the queries must return rows ordered by that pair.
 */
package com.vallano.eai.common.bizkey;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class BizKeyDAO extends BaseDAO implements BizKeyQueryForOracle {

  public HashMap getAllBizKeys() throws DAOException {
      // The keys are the concatenation of columns 1 and 2, the same form BizKeyManager uses when
      // it looks up eaiSvcCd + exrClsNm. If there are no rows, the map comes back empty.
      HashMap msgKeys = new HashMap();
      ResultSet rs = null;
      try {
          connect(GET_ALL_BIZKEYS);
          rs = executeQuery();
          String key = null;
          String preKey = null;
          BizKeyVO msgKey = null;
          while(rs.next()) {
              key = rs.getString(1) + rs.getString(2);
              // preKey starts as null and key.equals(null) is false, so the first row always
              // creates a VO. A key that reappears after another key builds a new VO that replaces
              // the earlier one in the map.
              if (! key.equals(preKey) ) {
                  msgKey = new BizKeyVO(rs.getString(1), rs.getString(2));
                  msgKeys.put(key, msgKey);
                  preKey = key;
              }
              // This uses the addBizKeyFld overload taking two Strings and two ints, with columns
              // 4 to 7. Column 3 is not read here.
              msgKey.addBizKeyFld(rs.getString(4), rs.getString(5), rs.getInt(6), rs.getInt(7));
          }
          return msgKeys;
      } catch (Exception e) {
          throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICBM101"));
      } finally {
          disconnect();
      }
  }

  /**
   * Returns a map with "TOTCNT", the total number of matches as an Integer, and "LIST", the
   * grouped BizKeyVO map for the requested page only.
   */
  public HashMap getBizKeyPageList(PageInfo page) throws DAOException {
      ResultSet rs = null;
      HashMap msgKeys = new HashMap();
      int totalCount = 0;
      try {
          Vector whereVt = page.getWhereItem();
          String fEaiSvcCd = "";
          // The filter is the first where item in upper case. If the vector is empty, the item is
          // not a String, or the cast or toUpperCase fails, the filter stays "".
          try {
              if (whereVt != null && whereVt.size() > 0) {
                  fEaiSvcCd = ((String)whereVt.get(0)).toUpperCase();
              }
          } catch (Exception e) {  }
          
          connect(SELECT_BIZKEY_TOTALCOUNT);
          // The filter is wrapped in % on both sides: "ab12" binds as "%AB12%", and an empty
          // filter binds as "%%".
          preparedStatement.setString(1, "%" + fEaiSvcCd + "%");
          rs = executeQuery();
          // The result of next() is not checked, so the count query is expected to return exactly
          // one row.
          rs.next();
          totalCount = rs.getInt(1);
          // The count result is closed before the shared preparedStatement is switched to the page
          // query.
          rs.close();
          
          // This switches the shared preparedStatement without a second connect call. The single
          // disconnect in finally releases both statements.
          prepareStatement(SELECT_BIZKEY_PAGELIST);
          preparedStatement.setString(1, "%" + fEaiSvcCd + "%");
          // The row window comes from PageInfo. With startrow 11 and endrow 20, at most those rows
          // are grouped, while TOTCNT still holds the full count, for example 57.
          preparedStatement.setInt(2, page.startrow());
          preparedStatement.setInt(3, page.endrow());
          rs = executeQuery();
          String key = null;
          String preKey = null;
          BizKeyVO msgKey = null;
          while(rs.next()) {
              // In this query the grouping key uses columns 1 and 2, but the VO is built from
              // columns 2 and 3 and the fields from columns 4 to 8. Its row layout therefore
              // differs from the other two reads.
              key = rs.getString(1) + rs.getString(2);
              if (! key.equals(preKey) ) {
                  msgKey = new BizKeyVO(rs.getString(2), rs.getString(3));
                  msgKeys.put(key, msgKey);
                  preKey = key;
              }
              msgKey.addBizKeyFld(rs.getInt(4), rs.getString(5), rs.getString(6), rs.getInt(7), rs.getInt(8));
          }
          HashMap map = new HashMap();
          map.put("TOTCNT", new Integer(totalCount));
          map.put("LIST", msgKeys);
          return map;
      } catch (Exception e) {
          throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICBM204"));
      } finally {
          disconnect();
      }
  }

  /**
   * Both parameters are bound, so every row shares one pair and the map holds either one entry
   * under eaiSvcCd + exrClsNm or none. BizKeyManager.reload relies on the empty case to remove a
   * stale key.
   */
  public HashMap getBizKey(String eaiSvcCd, String exrClsNm) throws DAOException {
      ResultSet rs = null;
      HashMap msgKeys = new HashMap();
      try {
          connect(SELECT_BIZKEY_DETAIL);
          preparedStatement.setString(1, eaiSvcCd);
          preparedStatement.setString(2, exrClsNm);
          rs = executeQuery();
          String key = null;
          String preKey = null;
          BizKeyVO msgKey = null;
          while(rs.next()) {
              key = rs.getString(1) + rs.getString(2);
              if (! key.equals(preKey) ) {
                  msgKey = new BizKeyVO(rs.getString(1), rs.getString(2));
                  msgKeys.put(key, msgKey);
                  preKey = key;
              }
              msgKey.addBizKeyFld(rs.getInt(3), rs.getString(4), rs.getString(5), rs.getInt(6), rs.getInt(7));
          }
          return msgKeys;
      } catch (Exception e) {
          throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICBM205"));
      } finally {
          disconnect();
      }
  }

  /**
   * Inserts a single field row. colPssSeq, together with the code and class name, identifies the
   * row that editBizKey later updates.
   */
  public void addBizKey(String eaiSvcCd, String exrClsNm, int colPssSeq, String msgTp, String bwkColNm, int msgFldStartSituVal, int msgFldLen) throws DAOException {
      try {
          connect(ADD_BIZKEY);
          preparedStatement.setString(1, eaiSvcCd);
          preparedStatement.setString(2, exrClsNm);
          preparedStatement.setInt(3, colPssSeq);
          preparedStatement.setString(4, msgTp);
          preparedStatement.setString(5, bwkColNm);
          preparedStatement.setInt(6, msgFldStartSituVal);
          preparedStatement.setInt(7, msgFldLen);
          executeUpdate();
      } catch (Exception e) {
          throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICBM102"));
      } finally {
          disconnect();
      }
  }

  /**
   * A value that cannot be parsed becomes 0: null, "abc" and " 5" all fail Integer.parseInt and
   * are passed as 0.
   */
  public void addBizKey(String eaiSvcCd, String exrClsNm, int colPssSeq, String msgTp, String bwkColNm, String msgFldStartSituVal, String msgFldLen) throws DAOException {
      int iMsgFldStartSituVal = 0;
      int iMsgFldLen = 0;
      try {
          iMsgFldStartSituVal = Integer.parseInt(msgFldStartSituVal);
      } catch (Exception e) {
      }

      try {
          iMsgFldLen = Integer.parseInt(msgFldLen);
      } catch (Exception e) {
      }

      this.addBizKey(eaiSvcCd, exrClsNm, colPssSeq, msgTp, bwkColNm, iMsgFldStartSituVal, iMsgFldLen);
  }

  /**
   * Works as an upsert: it updates the row matched by code, class name and colPssSeq, and inserts
   * it when nothing matched.
   */
  public void editBizKey(String eaiSvcCd, String exrClsNm, int colPssSeq, String msgTp, String bwkColNm, int msgFldStartSituVal, int msgFldLen) throws DAOException {
      try {
          connect(UPDATE_BIZKEY);
          preparedStatement.setString(1, msgTp);
          preparedStatement.setString(2, bwkColNm);
          preparedStatement.setInt(3, msgFldStartSituVal);
          preparedStatement.setInt(4, msgFldLen);
          preparedStatement.setString(5, eaiSvcCd);
          preparedStatement.setString(6, exrClsNm);
          preparedStatement.setInt(7, colPssSeq);
          int result = executeUpdate();
          // If zero rows were updated, no row exists for that key. The same values are then bound
          // to the insert query, whose parameter order differs from the update's.
          if (result == 0) {
              preparedStatement.clearParameters();
              prepareStatement(ADD_BIZKEY);
              preparedStatement.setString(1, eaiSvcCd);
              preparedStatement.setString(2, exrClsNm);
              preparedStatement.setInt(3, colPssSeq);
              preparedStatement.setString(4, msgTp);
              preparedStatement.setString(5, bwkColNm);
              preparedStatement.setInt(6, msgFldStartSituVal);
              preparedStatement.setInt(7, msgFldLen);
              result = executeUpdate();
          }
      } catch (Exception e) {
          throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICBM103"));
      } finally {
          disconnect();
      }
  }

  /**
   * Parses the position and length like the String form of addBizKey, so bad or missing text
   * becomes 0 before the upsert.
   */
  public void editBizKey(String eaiSvcCd, String exrClsNm, int colPssSeq, String msgTp, String bwkColNm, String msgFldStartSituVal, String msgFldLen) throws DAOException {
      int iMsgFldStartSituVal = 0;
      int iMsgFldLen = 0;
      try {
          iMsgFldStartSituVal = Integer.parseInt(msgFldStartSituVal);
      } catch (Exception e) {
      }

      try {
          iMsgFldLen = Integer.parseInt(msgFldLen);
      } catch (Exception e) {
      }

      this.editBizKey(eaiSvcCd, exrClsNm, colPssSeq, msgTp, bwkColNm, iMsgFldStartSituVal, iMsgFldLen);
  }

  /**
   * Binds only the service code and class name, with no column sequence, and runs ADD's
   * counterpart DELETE_BIZKEY under error code RECEAICBM104.
   */
  public void deleteBizKey(String eaiSvcCd, String exrClsNm) throws DAOException {
      try {
          connect(DELETE_BIZKEY);
          preparedStatement.setString(1, eaiSvcCd);
          preparedStatement.setString(2, exrClsNm);
          executeUpdate();
      } catch (Exception e) {
          throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICBM104"));
      } finally {
          disconnect();
      }
  }

}
