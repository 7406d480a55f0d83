/*
 * Reads and writes rows of the CAPHEADER table through JDBC, using one SQL constant per operation
 * from the implemented query interface. Each method follows the same sequence on BaseDAO: connect
 * with the SQL, bind parameters on preparedStatement in placeholder order, execute, then
 * disconnect in finally, so the connection is released even when binding or execution throws. Rows
 * are identified by service code plus processing sequence. The bulk load builds the map that
 * CapHeaderManager caches, and the page list serves PageInfo-driven listings. Every exception is
 * rethrown as DAOException with an error code from ExceptionUtil and a method-specific default.
 */
package com.vallano.eai.common.cap;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * CAPHEADER Table에 대한 데이터 처리 DAO Class
 */
public class CapHeaderDAO extends BaseDAO implements CapHeaderQueryForOracle {
	/**
	 * 기등록된 전문의 CAPHEADER 전체를 조회한다.
	 * @return HashMap
	 * @throws DAOException
	 */
	public HashMap getAllCapHeaders() throws DAOException {
	    // Keys are the service code with the processing sequence appended, e.g. "SVC01" and 3 give
	    // "SVC013". CapHeaderManager looks entries up by the same concatenation.
	    HashMap           capHeaders  = new HashMap();
	    ResultSet         rs          = null;
	    String            previous    = null;
	    String            current     = null;
	    CapHeaderVO       msgKey      = null;

	    try {
	        connect(GET_ALL_CAPHEADERS);
	        rs = executeQuery();

	        while (rs.next()) {
	            current = rs.getString(1)+rs.getInt(2);
	            // Only a key equal to the immediately preceding row is skipped, so this depends on
	            // duplicates arriving next to each other. A repeat further down overwrites the
	            // earlier entry through put.
	            if (current.equals(previous))
	                continue;
				// Columns 1 to 18 map by position onto the constructor, with column 2 read as int,
				// so the select list has to keep this order.
				msgKey = new CapHeaderVO(
						rs.getString(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs.getString(5),
						rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10),
						rs.getString(11), rs.getString(12), rs.getString(13), rs.getString(14), rs.getString(15),
						rs.getString(16), rs.getString(17),rs.getString(18));
	            capHeaders.put(current, msgKey);
                previous = current;
	        }
	        // An empty table yields an empty map, not null.
	        return capHeaders;
	    } catch (Exception e) {
	        throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICHM101"));
	    } finally {
	    	disconnect();
	    }
	}

	/**
	 * 서비스별 처리순번 목록을 조회한다.
	 * @return LinkedHashMap
	 * @throws DAOException
	 */
	public LinkedHashMap getServiceSeq() throws DAOException {
		// LinkedHashMap keeps service names in the order the query returns them.
		LinkedHashMap svc  = new LinkedHashMap();
		ResultSet         rs          = null;
	    String            previous    = null;
	    String            current     = null;
	    ArrayList               al = null;
	    try {
	        connect(GET_SVC_SEQ);
	        rs = executeQuery();

	        while (rs.next()) {
	            current = rs.getString(1);
	            // A new list starts whenever the name differs from the previous row, so rows
	            // (A,1),(A,2),(B,1) give {A=[1,2], B=[1]}. A name that reappears after another
	            // name gets a new list that replaces the earlier one through put. A null name
	            // throws NullPointerException here, which is reported as DAOException.
	            if (!current.equals(previous)) {
	            	System.out.println("current -->"+current);
	            	al = new ArrayList();
	            	svc.put(current, al);
	                previous = current;
	            }
	            // Sequences are stored as strings, not integers.
	            String strSeq = String.valueOf(rs.getInt(2));
	            System.out.println("strSeq --> "+strSeq);
            	// al is non-null here because the first row always differs from the initial null
            	// previous.
            	al.add(strSeq);

	        }
	        return svc;
	    } catch (Exception e) {
	        throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICHM101"));
	    } finally {
	    	disconnect();
	    }

	}

    /**
     * CAPHEADER 입력 처리
     *
     * @param vo
     * @throws DAOException
     */
    public void addCapHeader(CapHeaderVO vo) throws DAOException {
        try {
            // Binding has to come after connect, which is where preparedStatement is set up for
            // ADD_CAPHEADER. The 18 indexes follow the insert's column order, with svcPssSeq as
            // the only int.
            connect(ADD_CAPHEADER);
			preparedStatement.setString(1, vo.getEaiSvcCd());
			preparedStatement.setInt   (2, vo.getSvcPssSeq());
			preparedStatement.setString(3, vo.getTranCd());
			preparedStatement.setString(4, vo.getTmlMd());
			preparedStatement.setString(5, vo.getHndlBr());
			preparedStatement.setString(6, vo.getHndlArno());
			preparedStatement.setString(7, vo.getMtlNo());
			preparedStatement.setString(8, vo.getTmCd());
			preparedStatement.setString(9, vo.getSrlNo());
			preparedStatement.setString(10, vo.getOpnBr());;
			preparedStatement.setString(11, vo.getOpnArno());
			preparedStatement.setString(12, vo.getBwkIdfCd());
			preparedStatement.setString(13, vo.getInptIdfCd());
			preparedStatement.setString(14, vo.getMplrNo());
			preparedStatement.setString(15, vo.getCrcFg());
			preparedStatement.setString(16, vo.getRsvAr1());
			preparedStatement.setString(17, vo.getPfkey());
			preparedStatement.setString(18, vo.getCapIdv());

            executeUpdate();
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICHM102"));
        } finally {
        	disconnect();
        }
    }

    /**
     * CAPHEADER 조회
     *
     * @param eaiSvcCd
     * @param svcPssSeq
     * @return CapHeaderVO
     * @throws DAOException
     */
    public CapHeaderVO getCapHeader(String eaiSvcCd, int svcPssSeq) throws DAOException {
        ResultSet   rs      = null;
        // Stays null when no row matches, so callers must handle a null result.
        CapHeaderVO vo = null;

        try {
            connect(GET_CAPHEADER);

            // Writes the SQL and both key values to standard output on every call.
            System.out.println("GET_CAPHEADER >>> " + GET_CAPHEADER);

            System.out.println("eaiSvcCd >>> " + eaiSvcCd);

            System.out.println("svcPssSeq >>> " + svcPssSeq);

            preparedStatement.setString(1, eaiSvcCd);
            preparedStatement.setInt   (2, svcPssSeq);
            rs = executeQuery();

            // Only the first matching row is read; any further rows are ignored.
            if (rs.next()) {
				vo = new CapHeaderVO(rs.getString(1), rs.getInt(2), rs.getString(3), rs.getString(4)
									,rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8)
									,rs.getString(9), rs.getString(10), rs.getString(11), rs.getString(12)
									,rs.getString(13), rs.getString(14), rs.getString(15), rs.getString(16)
									,rs.getString(17),rs.getString(18));
            }
            return vo;
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICHM101"));
        } finally {
        	disconnect();
        }
    }

    /**
     * CAPHEADER 수정
     * @param paramMap
     * @throws DAOException
     */
    public void updateCapHeader(Map paramMap) throws DAOException {
        try {
            connect(UPDATE_CAPHEADER);

            // Every entry must be a String array, and only element 0 is used. A missing key gives
            // NullPointerException and an empty array gives ArrayIndexOutOfBoundsException, both
            // wrapped as DAOException with RECEAICHM103.
            String[] tranCdArray = (String[])paramMap.get("tranCd");
            String[] tmlMdArray = (String[]) paramMap.get("tmlMd");
            String[] hndlBrArray = (String[]) paramMap.get("hndlBr");
            String[] hndlArnoArray = (String[]) paramMap.get("hndlArno");
            String[] mtlNoArray = (String[]) paramMap.get("mtlNo");
            String[] tmCdArray = (String[]) paramMap.get("tmCd");
            String[] srlNoArray = (String[]) paramMap.get("srlNo");
            String[] opnBrArray = (String[]) paramMap.get("opnBr");
            String[] opnArnoArray = (String[]) paramMap.get("opnArno");
            String[] bwkIdfCdArray = (String[])paramMap.get("bwkIdfCd");
            String[] inptIdfCdArray = (String[]) paramMap.get("inptIdfCd");
            String[] mplrNoArray = (String[])paramMap.get("mplrNo");
            String[] crcFgArray = (String[])paramMap.get("crcFg");
            String[] rsvAr1Array = (String[])paramMap.get("rsvAr1");
            String[] pfkeyArray = (String[])paramMap.get("pfkey");
            String[] capIdvArray = (String[])paramMap.get("capIdv");
            String[] eaiSvcCdArray = (String[]) paramMap.get("eaiSvcCd");
            // svcPssSeq alone must be an int array; any other type makes this cast throw
            // ClassCastException.
            int[] svcPssSeqArray = (int[]) paramMap.get("svcPssSeq");

            // The 16 updated columns are bound first and the two key values last (17 and 18),
            // matching a SET list followed by the WHERE clause.
            preparedStatement.setString(1, tranCdArray[0]);
            preparedStatement.setString(2, tmlMdArray[0]);
            preparedStatement.setString(3, hndlBrArray[0]);
            preparedStatement.setString(4, hndlArnoArray[0]);
            preparedStatement.setString(5, mtlNoArray[0]);
            preparedStatement.setString(6, tmCdArray[0]);
            preparedStatement.setString(7, srlNoArray[0]);
            preparedStatement.setString(8, opnBrArray[0]);;
            preparedStatement.setString(9, opnArnoArray[0]);
            preparedStatement.setString(10, bwkIdfCdArray[0]);
            preparedStatement.setString(11, inptIdfCdArray[0]);
            preparedStatement.setString(12, mplrNoArray[0]);
            preparedStatement.setString(13, crcFgArray[0]);
            preparedStatement.setString(14, rsvAr1Array[0]);
            preparedStatement.setString(15, pfkeyArray[0]);
            preparedStatement.setString(16, capIdvArray[0]);
            preparedStatement.setString(17, eaiSvcCdArray[0]);
            preparedStatement.setInt(18, svcPssSeqArray[0]);
            executeUpdate();
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICHM103"));
        } finally {
        	disconnect();
        }
    }

    /**
     * CAPHEADER 수정
     *
     * @param vo
     * @throws DAOException
     */
    public void updateCapHeader(CapHeaderVO vo) throws DAOException {
        try {
            connect(UPDATE_CAPHEADER);


            // Same bind order as the map-based overload: updated columns 1 to 16, then service
            // code and sequence as keys.
            preparedStatement.setString(1, vo.getTranCd());
            preparedStatement.setString(2, vo.getTmlMd());
            preparedStatement.setString(3, vo.getHndlBr());
            preparedStatement.setString(4, vo.getHndlArno());
            preparedStatement.setString(5, vo.getMtlNo());
            preparedStatement.setString(6, vo.getTmCd());
            preparedStatement.setString(7, vo.getSrlNo());
            preparedStatement.setString(8, vo.getOpnBr());;
            preparedStatement.setString(9, vo.getOpnArno());
            preparedStatement.setString(10, vo.getBwkIdfCd());
            preparedStatement.setString(11, vo.getInptIdfCd());
            preparedStatement.setString(12, vo.getMplrNo());
            preparedStatement.setString(13, vo.getCrcFg());
            preparedStatement.setString(14, vo.getRsvAr1());
            preparedStatement.setString(15, vo.getPfkey());
            preparedStatement.setString(16, vo.getCapIdv());
            preparedStatement.setString(17, vo.getEaiSvcCd());
            preparedStatement.setInt(18, vo.getSvcPssSeq());
            executeUpdate();
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICHM103"));
        } finally {
        	disconnect();
        }
    }

    /**
     * CAPHEADER 삭제
     * @param eaiSvcCd
     * @param svcSeq
     * @throws DAOException
     */
    public void deleteCapHeader(String eaiSvcCd, int svcSeq) throws DAOException {
        try {
            connect(DELETE_CAPHEADER);
            // Both key parts are needed; a delete that matches no row completes without error.
            preparedStatement.setString(1, eaiSvcCd);
            preparedStatement.setInt   (2, svcSeq);
            executeUpdate();
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICHM104"));
        } finally {
        	disconnect();
        }
    }

    /**
     * CAPHEADER 목록 조회
     * @param page
     * @return HashMap
     * @throws DAOException
     */
    public HashMap getCapHeaderPageList(PageInfo page) throws DAOException {
        ResultSet           rs      = null;
        // Starts empty, so with no search item the LIKE pattern becomes "%%" and matches every
        // non-null service name.
        String              eaiSvcCd  = "";
        HashMap             map     = null;
        String              current = null;
        String              previous = null;

        ArrayList           al      = null;
        int                 totalCount = 0;
        try {
            Vector      whereVt = page.getWhereItem();
            CapHeaderVO vo      = null;

            try {
                // Only the first where item is used, upper-cased. Any exception while reading it,
                // such as a non-String item, is swallowed, and the search falls back to all rows.
                if(whereVt !=null && whereVt.size() > 0) {
                    eaiSvcCd = (String)whereVt.get(0);
                    eaiSvcCd = eaiSvcCd.toUpperCase();
                }
            }catch(Exception e) {
                // 검색조건을 읽지 못하면 전체를 조회한다.
            }

            page.getOrderItem();

            // 전체 개수
            String selectSQL = SELECT_CAPHEADER_TOTALCOUNT;
            // The count covers every matching row, independent of the requested page.
            connect(selectSQL);

            preparedStatement.setString(1, "%" + eaiSvcCd + "%");

            rs = executeQuery();
            // A COUNT query returns exactly one row, so the result of next() is not checked.
            rs.next();
            totalCount = rs.getInt(1);
            // Closed before the same variable receives the page result.
            rs.close();


            // 상세 페이지
            selectSQL = SELECT_CAPHEADER_PAGELIST;
            // Reuses the connection opened above instead of calling connect again; disconnect in
            // finally ends both statements' work.
            prepareStatement(selectSQL);
            preparedStatement.setString(1, "%" + eaiSvcCd + "%");
            // The page bounds from PageInfo fill the row-number range placeholders.
            preparedStatement.setInt(2, page.startrow());
            preparedStatement.setInt(3, page.endrow());

            rs = executeQuery();
            al = new ArrayList();
            while(rs.next()) {
                // Column 1 is the row number, so the key and VO columns sit one position later
                // than in getAllCapHeaders.
                current = rs.getString(2)+rs.getInt(3);
                // Adjacent duplicate keys are dropped. LIST can therefore hold fewer entries than
                // the page range, while TOTCNT still counts every matching row.
                if (current.equals(previous))
                    continue;

                vo = new CapHeaderVO(rs.getString(2), rs.getInt(3), rs.getString(4), rs.getString(5)
                					,rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9)
                					,rs.getString(10), rs.getString(11), rs.getString(12), rs.getString(13)
                					,rs.getString(14), rs.getString(15), rs.getString(16), rs.getString(17)
                					,rs.getString(18), rs.getString(19));

                al.add(vo);
                previous = current;

            }

            map = new HashMap();
            // TOTCNT carries the total for paging, and LIST carries the current page's CapHeaderVO
            // objects.
            map.put("TOTCNT", new Integer(totalCount));
            map.put("LIST", al);
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICHM101"));
        } finally {
        	disconnect();
        }
        // Reached only when nothing threw, so the returned map is never null.
        return map;
    }
}
