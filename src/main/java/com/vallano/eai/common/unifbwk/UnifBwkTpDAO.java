/*
 * Reads and writes rows of the TSEAICM01 table using the SQL held in UnifBwkTpQueryForOracle, and
 * maps each row to a UnifBwkTpVO. Each method prepares its SQL with connect, binds values in the
 * order of the ? markers, runs the statement, and calls disconnect in a finally block, so the
 * connection is released whether the call succeeds or fails. Any exception is rethrown as a
 * DAOException, with a default error code given per operation. The two paged reads return a map
 * that holds the filtered row total under TOTCNT and the page of VOs under LIST.
 */
package com.vallano.eai.common.unifbwk;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.Keys;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class UnifBwkTpDAO extends BaseDAO implements UnifBwkTpQueryForOracle {
	/**
	 * 전체 통합업무유형 정보를 로딩한다.
	 * 
	 * @return List 업무유형 리스트
	 * @exception DAOException
	 */
	public List getAllUnifBwkTp() throws DAOException {
		// The list is returned empty, not null, when the table has no rows.
		List list = new ArrayList();
		UnifBwkTpVO vo = null;
		ResultSet rs = null;
		try {
			connect(SELECT_ALL);

			rs = executeQuery();
			while (rs.next()) {
				vo = new UnifBwkTpVO();
				// 업무구분코드
				vo.setBwkClsCd(rs.getString("EAIBzwkDstcd"));
				// 업무유형명
				vo.setBwkGrpNm(rs.getString("BzwkDsticName"));
				//TrackAsisKey1Name
				vo.setTrackAsisKey1Name(rs.getString("TrackAsisKey1Name"));
				//TrackAsisKey2Name
				vo.setTrackAsisKey2Name(rs.getString("TrackAsisKey2Name"));
				// 업무유형설명
				vo.setBwkGrpDesc(rs.getString("BzwkDsticDesc"));

				list.add(vo);
			}
		} catch (Exception e) {
			// The caller sees only the code that ExceptionUtil.getErrorCode gives for e, with
			// RECEAICUB101 as the default; the paged reads use the same default.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICUB101"));
		} finally {
			disconnect();
		}

		return list;
	}

	/**
	 * 통합업무유형를 추가한다.
	 * 
	 * @param vo vo 추가할 통합업무유형
	 * @exception DAOException
	 */
	public void addUnifBwkTp(UnifBwkTpVO vo) throws DAOException {
		try {
			// The values are bound in the column order of INSERT_UNIFBWKTP: code, name, the two
			// TrackAsis key names, then the description.
			connect(INSERT_UNIFBWKTP);

			// 업무구분코드
			preparedStatement.setString(1, vo.getBwkClsCd());
			// 업무유형명
			preparedStatement.setString(2, vo.getBwkGrpNm());
			
			System.out.println("vo.getTrackAsisKey1Name()>>"+vo.getTrackAsisKey1Name());
			System.out.println("vo.getTrackAsisKey2Name()>>"+vo.getTrackAsisKey2Name());
			//TrackAsisKey1Name
			preparedStatement.setString(3, vo.getTrackAsisKey1Name());
			//TrackAsisKey2Name
			preparedStatement.setString(4, vo.getTrackAsisKey2Name());			
			// 업무유형설명
			preparedStatement.setString(5, vo.getBwkGrpDesc());

			executeUpdate();
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICUB102"));
		} finally {
			disconnect();
		}

	}
	
	/**
	 * 목록검색및 페이징 정보를 가져온다.
	 * @param page : 페이징 정보
	 * @throws DAOException
	 */
	public HashMap getUnifBwkTpPageList(PageInfo page) throws DAOException {
		ResultSet rs = null;

		try {
			/* where item 처리 begin */
			Vector whereVt = page.getWhereItem();
			String bwkCode = "";

			try {
				// Only the first where item is used. It is upper-cased so it compares against
				// UPPER(EAIBZWKDSTCD) in both queries. If the item is not a String, the cast
				// throws, the empty catch leaves bwkCode empty, and the pattern becomes "%%",
				// which matches every non-null code.
				if (whereVt != null && whereVt.size() > 0)
					bwkCode = ((String) whereVt.get(0)).toUpperCase();
			} catch (Exception e) {
			}
			/* where item 처리 end */

			// 전체 카운트 조회 시작
			connect(SELECT_UNIFBWKTP_TOTALCOUNT);
			// The surrounding % signs make this a substring match: the filter "ab" is bound as
			// "%AB%" and matches a code such as XABY.
			preparedStatement.setString (1, "%" + bwkCode + "%");  
			
			rs = executeQuery();
			// COUNT(*) returns exactly one row, so the result of next() is not checked.
			rs.next();
			int totalCount = rs.getInt(1);
			// The count result is closed before the list statement is prepared on the same
			// connection, which stays open until the finally block.
			rs.close();
			// 전체 카운트 조회 종료

			prepareStatement(SELECT_UNIFBWKTP_PAGELIST);
			preparedStatement.setString (1, "%" + bwkCode + "%");  
			// Row numbers follow the code order, and both bounds are inclusive: startrow 11 and
			// endrow 20 return at most ten rows, at positions 11 through 20.
			preparedStatement.setInt(2, page.startrow());
			preparedStatement.setInt(3, page.endrow());

			rs = executeQuery();

			ArrayList al = new ArrayList();
			UnifBwkTpVO vo = null;

			while (rs.next()) {
				vo = new UnifBwkTpVO();

				// 업무구분코드
				vo.setBwkClsCd(rs.getString("EAIBzwkDstcd"));
				// 업무유형명
				vo.setBwkGrpNm(rs.getString("BzwkDsticName"));
				//TrackAsisKey1Name
				vo.setTrackAsisKey1Name(rs.getString("TrackAsisKey1Name"));
				//TRACKASISKEY2NAME
				vo.setTrackAsisKey2Name(rs.getString("TrackAsisKey2Name"));
				// 업무유형설명
				vo.setBwkGrpDesc(rs.getString("BzwkDsticDesc"));

				al.add(vo);
			}

			HashMap map = new HashMap();
			// TOTCNT counts every row that matches the filter, not just this page, so callers can
			// work out the number of pages.
			map.put("TOTCNT", new Integer(totalCount));
			map.put("LIST", al);

			return map;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICUB101"));
		} finally {
			this.disconnect();
		}
	}

	/**
	 * 목록검색및 페이징 정보를 가져온다.
	 * @param page : 페이징 정보
	 * @throws DAOException
	 */
	public HashMap getUnifBwkTpSortPageList(PageInfo page, String ordCol)
		throws DAOException {
		ResultSet rs = null;

		try {
			/* where item 처리 begin */
			Vector whereVt = page.getWhereItem();
			String bwkCode = "";

			try {
				// Here the filter keeps its case. The list query below compares EAIBZWKDSTCD
				// without UPPER, while the count query still applies UPPER to the column.
				if (whereVt != null && whereVt.size() > 0)
					bwkCode = (String) whereVt.get(0);
			} catch (Exception e) {
			}
			/* where item 처리 end */

			// 전체 카운트 조회 시작
			connect(SELECT_UNIFBWKTP_TOTALCOUNT);
			preparedStatement.setString (1, "%" + bwkCode + "%");  
			rs = executeQuery();
			rs.next();
			int totalCount = rs.getInt(1);
			rs.close();
			// 전체 카운트 조회 종료

			// 정렬 컬럼은 SQL에 직접 붙으므로 컬럼명 형태만 허용한다.
			if (ordCol == null || !ordCol.matches("[\\w\".,\\s]+"))
				ordCol = "EAIBZWKDSTCD";

			// ordCol is pasted into the ORDER BY text instead of being bound, after the pattern
			// check above. That check allows only word characters, double quotes, dots, commas and
			// whitespace, and it replaces null or any other value with EAIBZWKDSTCD. For example,
			// "BZWKDSTICNAME DESC" passes.
			StringBuffer strQuery = new StringBuffer();
			strQuery.append(" SELECT ROWNO, EAIBZWKDSTCD, BZWKDSTICNAME, TRACKASISKEY1NAME, TRACKASISKEY2NAME, BZWKDSTICDESC \n");
			strQuery.append("   FROM ( \n");
			// rownum is assigned in this middle query after the inner ORDER BY, because Oracle
			// numbers rows before sorting at a single level. The outer BETWEEN therefore takes a
			// slice of the sorted rows.
			strQuery.append("     SELECT rownum ROWNO, EAIBZWKDSTCD, BZWKDSTICNAME, TRACKASISKEY1NAME, TRACKASISKEY2NAME, BZWKDSTICDESC \n");
			strQuery.append("     FROM ( SELECT EAIBZWKDSTCD, BZWKDSTICNAME, TRACKASISKEY1NAME, TRACKASISKEY2NAME, BZWKDSTICDESC \n");
			strQuery.append("     FROM " + Keys.TABLE_OWNER + "TSEAICM01 \n");
			strQuery.append("     WHERE EAIBZWKDSTCD LIKE ? \n");
			strQuery.append("     ORDER BY ");
			strQuery.append(ordCol);
			strQuery.append(" ) TMP0 ) TMP1 \n");
			strQuery.append("  WHERE ROWNO BETWEEN ? AND ? ");

			prepareStatement(strQuery.toString());
			preparedStatement.setString (1, "%" + bwkCode + "%");  
			
			// These are the same inclusive bounds as in getUnifBwkTpPageList, now applied to rows
			// in ordCol order.
			preparedStatement.setInt(2, page.startrow());
			preparedStatement.setInt(3, page.endrow());

			rs = executeQuery();

			ArrayList al = new ArrayList();
			UnifBwkTpVO vo = null;

			while (rs.next()) {
				vo = new UnifBwkTpVO();

				// 업무구분코드
				vo.setBwkClsCd(rs.getString("EAIBzwkDstcd"));
				// 업무유형명
				vo.setBwkGrpNm(rs.getString("BzwkDsticName"));
				//TrackAsisKey1Name
				vo.setTrackAsisKey1Name(rs.getString("TrackAsisKey1Name"));
				//TRACKASISKEY2NAME
				vo.setTrackAsisKey2Name(rs.getString("TrackAsisKey2Name"));
				// 업무유형설명
				vo.setBwkGrpDesc(rs.getString("BzwkDsticDesc"));

				al.add(vo);
			}

			HashMap map = new HashMap();
			map.put("TOTCNT", new Integer(totalCount));
			map.put("LIST", al);

			return map;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICUB101"));
		} finally {
			this.disconnect();
		}
	}

	/**
	 * 업무유형코드로 업무유형을 조회한다.
	 * 
	 * @param bwkClsCd 업무유형코드
	 * @return UnifBwkTpVO 업무유형 정보
	 * @exception DAOException
	 */
	public UnifBwkTpVO getUnifBwkTp(String bwkClsCd) throws DAOException {
		UnifBwkTpVO vo = null;
		ResultSet rs = null;
		try {
			connect(SELECT_UNIFBWKTP);

			// 업무유형코드
			preparedStatement.setString(1, bwkClsCd);

			rs = executeQuery();
			// The code is matched by equality and only the first row is read. When no row matches,
			// vo stays null and null is returned.
			if (rs.next()) {
				vo = new UnifBwkTpVO();

				// 업무구분코드
				vo.setBwkClsCd(rs.getString("EAIBzwkDstcd"));
				// 업무유형명
				vo.setBwkGrpNm(rs.getString("BzwkDsticName"));
				//trackAsis1
				vo.setTrackAsisKey1Name(rs.getString("TrackAsisKey1Name"));
				//trackAsis2
				vo.setTrackAsisKey2Name(rs.getString("TrackAsisKey2Name"));
				// 업무유형설명
				vo.setBwkGrpDesc(rs.getString("BzwkDsticDesc"));
			}
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICUB103"));
		} finally {
			disconnect();
		}

		return vo;
	}

	/**
	 * 업무유형을 갱신한다.
	 * 
	 * @param vo 업무유형 정보
	 * @exception DAOException
	 */
	public void updateUnifBwkTp(UnifBwkTpVO vo) throws DAOException {
		try {
			// The four SET values are bound first and the code last, for the WHERE clause, so this
			// method never changes a row's code.
			connect(UPDATE_UNIFBWKTP);

			// 업무유형명
			preparedStatement.setString(1, vo.getBwkGrpNm());
			//trackASISKey1
			preparedStatement.setString(2, vo.getTrackAsisKey1Name());
			//trackASIS2
			preparedStatement.setString(3, vo.getTrackAsisKey2Name());	
			// 업무유형설명
			preparedStatement.setString(4, vo.getBwkGrpDesc());
			// 업무구분코드
			preparedStatement.setString(5, vo.getBwkClsCd());

			executeUpdate();
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICUB104"));
		} finally {
			disconnect();
		}
	}

	/**
	 * 업무유형코드에 해당하는 업무유형을 삭제한다.
	 * 
	 * @param bwkClsCd 업무유형코드
	 * @exception DAOException
	 */
	public void deleteUnifBwkTp(String bwkClsCd) throws DAOException {
		try {
			// The row is deleted by exact code, and failures carry the default code RECEAICUB105.
			connect(DELETE_UNIFBWKTP);

			// 업무유형코드
			preparedStatement.setString(1, bwkClsCd);

			executeUpdate();
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICUB105"));
		} finally {
			disconnect();
		}
	}  
	
}
