package com.vallano.eai.common.kesamapping;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p> Title: B2BMapDAO.java </p>
 * <p> Description: B2BMapManager를 위한 DAO 객체 </p>
 */

public class B2BMapDAO extends BaseDAO implements B2BMapQueryForOracle {
    /**
     * 테이블에 있는 모든 B2BMap을 조회하여 리턴한다.
     *
     * @return	HashMap	B2BMap을 담고 있는 Map
     * @exception DAOException
     */
    public HashMap getAllB2BMaps() throws DAOException {
        // Maps each service code to one B2BMapVO that collects all of its field rows.
        HashMap msgKeys = new HashMap();
        ResultSet rs = null;

        try {
            connect(GET_ALL_B2BMAPS);
            rs = executeQuery();

            // Grouping relies on the query returning rows for the same code next to each other. If
            // one code's rows were split apart, a later group would replace the earlier one in the
            // map.
            String current = null;;
            String previous = null;
            B2BMapVO msgKey = null;

            while(rs.next()) {
                current = rs.getString(1);
                // A null code in column 1 throws here, and the catch below turns it into
                // DAOException RECEAICKM101.
                if (!current.equals(previous)) {
                    msgKey = new B2BMapVO(rs.getString(1));

                    msgKeys.put(current, msgKey);
                    previous = current;
                }

                // Columns 2 to 5 are the field name, default flag and the two backward column
                // names, in the order the B2BMapFldVO constructor takes them.
                msgKey.addB2BMapFldVO(rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5));
            }

            return msgKeys;
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICKM101"));
        } finally {
            disconnect();
        }
    }

    /**
     * B2BMapVO를 화면에 뿌려주는데 필요한 Page 정보를 리턴한다.
     *
     * @param page 화면 pagination에 필요한 정보를 가진 객체
     * @return	HashMap B2BMap 정보를 가진 Map
     * @exception DAOException
     */
	public HashMap getB2BMapPageList(PageInfo page) throws DAOException {
		ResultSet rs = null;
		HashMap msgKeys = new HashMap();
		
		try {
            // The first where-item, if present, is the service code filter. It is upper-cased and
            // matched with wildcards on both sides. Any failure reading it leaves the filter
            // empty, and "%%" matches every code.
            Vector whereVt = page.getWhereItem();
            String fEaiSvcCd = "";
            try {
                if(whereVt != null && whereVt.size() > 0) {
                    fEaiSvcCd = ((String) whereVt.get(0)).toUpperCase();
                }
            } catch (Exception e) {
            }
			
			connect(SELECT_B2BMAP_TOTALCOUNT);
			preparedStatement.setString(1, "%" + fEaiSvcCd + "%");
			rs = executeQuery();
			
			// A count query returns exactly one row, so next() is not checked here.
			rs.next();
			int totalCount = rs.getInt(1);
			
			rs.close();
			
			// Reuses the connection opened above for the page query. Parameters 2 and 3 are the
			// start and end row numbers taken from PageInfo.
			prepareStatement(SELECT_B2BMAP_PAGELIST);			
			preparedStatement.setString(1, "%" + fEaiSvcCd + "%"); 			
			preparedStatement.setInt(2, page.startrow());
			preparedStatement.setInt(3, page.endrow());
			rs = executeQuery();
			
			B2BMapListVO msgKey = null;			
			
			while(rs.next()) {
				msgKey = new B2BMapListVO(rs.getString(2), rs.getString(3));
				
				// The list is keyed by service code in a HashMap, so the row order from the query
				// is lost. If a code appears twice, the later row replaces the earlier one.
				msgKeys.put(rs.getString(2), msgKey);
			}
			
			// The result map has two entries: "TOTCNT", the total number of matching codes, and
			// "LIST", the current page.
			HashMap map = new HashMap();
			map.put("TOTCNT", new Integer(totalCount));
			map.put("LIST", msgKeys);
			
			return map;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICKM204"));
		} finally {
			disconnect();
		}
	}

    /**
     * Service ID에 해당하는 B2BMap을 테이블에서 조회하여 리턴한다.
     *
     * @param eaiSvcCd Service ID key
     * @return	HashMap	B2BMap을 담고 있는 Map (eaiSvcCd, VO)
     * @exception DAOException
     */
	public HashMap getB2BMap(String eaiSvcCd) throws DAOException {
		ResultSet rs = null;
		HashMap msgKeys = new HashMap();
		
		try {
			connect(SELECT_B2BMAP_DETAIL);
			preparedStatement.setString(1, eaiSvcCd);
			rs = executeQuery();
			
			String current = null;;
			String previous = null;
			B2BMapVO msgKey = null;
			
			// Uses the same code grouping as getAllB2BMaps, limited here to one service code.
			while(rs.next()) {
				current = rs.getString(1);
				if (!current.equals(previous)) {
					msgKey = new B2BMapVO(rs.getString(1));
					
					msgKeys.put(current, msgKey);
					previous = current;
				}
				
				msgKey.addB2BMapFldVO(rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5));
			}
			
			return msgKeys;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICKM205"));
		} finally {
			disconnect();
		}
	}

    /**
     * B2BMap을 추가한다.
     *
     * @param eaiSvcCd 추가할 B2BMap의 Code
     * @param b2bFldNm 추가할 B2BMap의 CSN Field명
     * @param isDefault 추가할 B2BMap의 Default 여부
     * @param bwkColNm1 추가할 B2BMap의 Backword Column명 1
     * @param bwkColNm2 추가할 B2BMap의 Backword Column명 2
     * @exception DAOException
     */
    public void addB2BMap(String eaiSvcCd, String b2bFldNm, String isDefault, String bwkColNm1, String bwkColNm2) throws DAOException {
        try {
            connect(ADD_B2BMAP);
            preparedStatement.setString(1, eaiSvcCd);
            preparedStatement.setString(2, b2bFldNm);
            preparedStatement.setString(3, isDefault);
            preparedStatement.setString(4, bwkColNm1);
            preparedStatement.setString(5, bwkColNm2);
            executeUpdate();
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICKM102"));
        } finally {
            disconnect();
        }
    }

    /**
     * B2BMap을 수정한다. 수정된 행이 없으면 새로 추가한다.
     *
     * @param eaiSvcCd 수정할 B2BMap의 Code
     * @param b2bFldNm 수정할 B2BMap의 CSN Field명
     * @param isDefault 수정할 B2BMap의 Default 여부
     * @param bwkColNm1 수정할 B2BMap의 Backword Column명 1
     * @param bwkColNm2 수정할 B2BMap의 Backword Column명 2
     * @exception DAOException
     */
    public void editB2BMap(String eaiSvcCd, String b2bFldNm, String isDefault, String bwkColNm1, String bwkColNm2) throws DAOException {
        try {
            connect(UPDATE_B2BMAP);
            preparedStatement.setString(1, isDefault);
            preparedStatement.setString(2, bwkColNm1);
            preparedStatement.setString(3, bwkColNm2);
            preparedStatement.setString(4, eaiSvcCd);
            preparedStatement.setString(5, b2bFldNm);
            // Updates are matched by code plus field name. When no row matches, the same values
            // are inserted, so this method behaves as an upsert.
            int result = executeUpdate();
            if(result == 0) {
                // Clears the old parameters before switching to the insert statement on the same
                // connection.
                preparedStatement.clearParameters();
                prepareStatement(ADD_B2BMAP);
                preparedStatement.setString(1, eaiSvcCd);
                preparedStatement.setString(2, b2bFldNm);
                preparedStatement.setString(3, isDefault);
                preparedStatement.setString(4, bwkColNm1);
                preparedStatement.setString(5, bwkColNm2);
                result = executeUpdate();            }
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICKM103"));
        } finally {
            disconnect();
        }
    }

    /**
     * B2BMap을 삭제한다.
     *
     * @param eaiSvcCd 삭제할 B2BMap의 Code
     * @param b2bFldNm 삭제할 B2BMap의 CSN Field명
     * @exception DAOException
     */
    public void deleteB2BMap(String eaiSvcCd, String b2bFldNm) throws DAOException {
        try {
            connect(DELETE_B2BMAP);
            preparedStatement.setString(1, eaiSvcCd);
            preparedStatement.setString(2, b2bFldNm);
            executeUpdate();
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICKM104"));
        } finally {
            disconnect();
        }
    }

    /**
     * B2BMap 전체를 삭제한다.
     *
     * @param eaiSvcCd 삭제할 B2BMap의 Code
     * @exception DAOException
     */
    public void deleteB2BMapAll(String eaiSvcCd) throws DAOException {
        try {
            connect(DELETE_B2BMAP_ALL);
            preparedStatement.setString(1, eaiSvcCd);
            executeUpdate();
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICKM105"));
        } finally {
            disconnect();
        }
    }

	/**
	 * 서비스가 참조하는 메시지 ID를 "root.group.item" 형태로 조합하여 리턴한다.
	 */
	public ArrayList getSvcMsgID(String eaiSvcCd) throws DAOException{
		ResultSet rs = null;
		try {
			connect(GET_SVC_REFMSGID);
			preparedStatement.setString(1, eaiSvcCd);
			rs= executeQuery();
			String root=null;
			String group=null;
			ArrayList al= new ArrayList();
			// Row kinds 2201 and 2202 set the current root and group, and each 2203 row emits one
			// "root.group.item" ID. This depends on the row order; an item that arrives before its
			// root or group gets the text "null" in that position.
			while(rs.next()){
				// A null value in column 6 throws here and is reported as RECEAICHM101.
				if(rs.getString(6).equals("2201"))
					root=rs.getString(4);
				else if(rs.getString(6).equals("2202"))
					group=rs.getString(4);
				else if(rs.getString(6).equals("2203")){
					String msgID=root+"."+group+"."+rs.getString(4);
					al.add(msgID);
				}
			}
			
			return al;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICHM101"));
		} finally {
			disconnect();
		}
	}

	public ArrayList getSvcNm() throws DAOException{
        ResultSet rs = null;
        try {
            connect(GET_SVC_NAME);
            rs = executeQuery();
            ArrayList al = new ArrayList();
            String svc="";
            while (rs.next()) {
            	svc=rs.getString(1);
                al.add(svc);
            }
            return al;
        } catch (Exception e) {
            // This method shares its error code RECEAICHM101 with getSvcMsgID.
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICHM101"));
        } finally {
            disconnect();
        }
	}
}
