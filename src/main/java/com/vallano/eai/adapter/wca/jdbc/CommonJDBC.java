package com.vallano.eai.adapter.wca.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class CommonJDBC extends BaseJDBC
{
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Method - PUBLIC - DB::UPDATE
	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 회원가입 과 같은 Table 에 한번에 하나의 Record 를 Update시 사용한다. <br>
	 * 예: Update Member <br>
	 *        SET ~~~~~~~~  <br>
	 *           WHERE 아이디  = ~~~~~~ <br>
	 */	
	public void update(String sQuery) throws JDBCException
	{
		try
		{
			this.getDsConnection();
			this.setAutoCommit(false);
			
			this.setStatement(sQuery);
			executeUpdate();

			this.commit();
		}
		catch(SQLException sqle)
		{
			// Only SQLException triggers rollback here; other runtime failures skip it and still
			// reach close in finally.
			try{ this.rollback(); }catch(Exception e){}
			throw new JDBCException("SQLProc", "update", sqle);
		}
		finally
		{
			this.close();
		}
	}

	/**
	 *  여러개의 Table 에 Update할 경우를 위해서 Overload함
	 *  한번에 여러개의  Query 문을 수행한다.   <br>
	 */
	public void update(String[] saSql) throws JDBCException
	{
		try {
			this.getDsConnection();
			this.setAutoCommit(false);
			
			for(int i =0; i < saSql.length; i++) {
				this.setStatement(saSql[i]);
				executeUpdate();
			}

			this.commit();
		}
		catch(SQLException sqle) {
			try { this.rollback(); }catch(Exception e){}
			throw new JDBCException("SQLProc", "update", sqle);
		}
		catch(Exception e) {
			try { this.rollback(); }catch(Exception e1){}
			throw new JDBCException("SQLProc", "update", e);
		}
		finally {
			this.close();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Method - PUBLIC - DB::RETRIEVE
	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 *  Bound 처리를 하지 않고 Retrieve 할때 사용 (Bound 하고 싶을때는 setSQLData 사용) <br>
	 *  즉 Web Design 상에 순서대로 표시하고 싶을때만 사용한다.   <br>
	 */
	public SQLData select(String sQuery) throws JDBCException
	{
		return this.select(sQuery, 0,0,0);
	}

	/**
	 * 실제로 가져오고 싶은것은 모든 레코드 중 nCurPageNum 번재 페이지 nDispRowsCnt 만큼을 보여 주고<br>
	 * nDispPagesCnt 번재 그룹의 nDispPagesCnt 만큼을 보여준다.<br>
     * 그러나 화면에 여러 그룹으로 표시하는 경우는 별로 없을듯 하니, <br>
   * 그 경우는 지원하고 있지 않다. 		  <br>
    <pre>
		*	Usage :
		*			select(sql, 3, 5, 5) : 10 ~ 14 까지
		*			select(sql, 4, 5, 5) : 15 ~ 19 까지
		*			select(sql, 6, 5, 5) : 25 ~ 29 까지
    </pre>
    
     * @param <String -> sQuery>   		질의문 <br>			
     * @param <int -> nCurPageNum> 		보여주고자하는 페이지그룹번호 <br>
     * @param <int -> nDispRowsCnt> 	페이지그룹당디스플레이 레코드 수<br>
     * @param <int -> nDispPagesCnt> 	페이지번호 당 디스플레이룹그 수<br>
     * @return SQLData
	 */
	public SQLData select(
		String sQuery,
 		int nCurPageNum,
 		int nDispRowsCnt,
 		int nDispPagesCnt
	) throws JDBCException
	{
		/////////////////////////////////////////////////////////////////////////////////////////////
		// ResultSet 			-	결과셋
		// nTotalDatasCnt 	-	정해진 컬럼에 존재하는 모든 데이터의 수
		// nTotalPagesCnt 	-	총 페이지의 수
		/////////////////////////////////////////////////////////////////////////////////////////////
		ResultSet rs = null;

		/////////////////////////////////////////////////////////////////////////////////////////////
		// nFromIndx 				-	From 키워드의 위치 찾기
		// nOrderByIndx 			-	ORDER	BY 키워드의 위치 저장
		// sCountQuery 			-	전체 데이터의 갯수를 구할 쿼리문
		// dao_data 				-	페이지 단위로 계산한 모든 정보와 결과셋의 모든 데이터를 가지고 있는 SQLData 리턴변수
		/////////////////////////////////////////////////////////////////////////////////////////////
		int nFromIndx = 0;
		int nOrderByIndx = 0;
		String sCountQuery = "";
		SQLData 	dao_data = null;

		/////////////////////////////////////////////////////////////////////////////////////////////
		// nTotalDatasCnt 			-	전체 데이터의 갯수
		// nTotalPagesCnt 			-	전체 데이터의 갯수 / 한 페이지 디스플레이 레코드의 수 (총 페이지의 수)
		/////////////////////////////////////////////////////////////////////////////////////////////
		int nTotalDatasCnt = 0;
		int nTotalPagesCnt = 0;

		try{

			this.getDsConnection();
			
    	// Paging is used only when all three arguments are non-zero; otherwise the full result is
    	// read.
    	if(nCurPageNum != 0 && nDispRowsCnt != 0 && nDispPagesCnt != 0)
   		{
   			// The count query reuses the text from the first " FROM " up to ORDER BY, e.g. "select
   			// a from t order by a" becomes "SELECT count(*) from t ". A FROM inside a subquery or
   			// column before the main one would be picked up instead.
   			nFromIndx = sQuery.toUpperCase().indexOf(" FROM ");
   			nOrderByIndx = sQuery.toUpperCase().indexOf("ORDER BY");
   			if(nOrderByIndx != -1)
   				sCountQuery = new StringBuffer()
   													.append("SELECT count(*) ")
   													.append(sQuery.substring(nFromIndx+1, nOrderByIndx))
   													.toString();
   			else
   				sCountQuery = new StringBuffer()
   													.append("SELECT count(*) ")
  													.append(sQuery.substring(nFromIndx+1))
  													.toString();

   			// Query 문을 수핸하여 결과셋 돌려받기 (총 데이터의 수를 구한다)
       this.setStatement(sCountQuery);
  			rs = this.executeSelect();		

				if(rs.next())
				{
   				nTotalDatasCnt = rs.getInt(1);
   			}

       // 총 페이지의 수 구하기
   			nTotalPagesCnt = nTotalDatasCnt / nDispRowsCnt;
				if(nTotalDatasCnt % nDispRowsCnt > 0)
					nTotalPagesCnt += 1;

				// A page past the end is clamped to the last page; with 0 rows this becomes page
				// 0.
				if(nTotalPagesCnt < nCurPageNum)
					nCurPageNum=nTotalPagesCnt;
    	}

			// The full query is run again and the page is cut out on the client, so every row is
			// still fetched.
			this.setStatement(sQuery);
  		rs = this.executeSelect();
  		
  		////////////////////////////////////////////////////////////////////////////////////////////////
			// Template 에 적용할 수 있도록 HashTable 형으로 만들어 수동으로 전달해줌
			////////////////////////////////////////////////////////////////////////////////////////////////
			dao_data = setSQLData(rs, nCurPageNum, nDispRowsCnt, nDispPagesCnt,nTotalDatasCnt, nTotalPagesCnt);

			return dao_data;
		}
		catch(SQLException e){
			throw new JDBCException("SQLProc", "select", e);
		}		
		catch(Exception e){
			e.printStackTrace();
			throw new JDBCException("SQLProc", "select", e);
		}		
		finally 
		{
			// Closing rs closes only the last result set; the earlier count result set is left to
			// be closed by its statement.
			this.close(rs);
		}

	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Method - PUBLIC - DAO
	/////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 *   넘겨받은 ResultSet 으로 부터 Bound 처리된 2차원의  Array[]는 <br>
	 * 간단한 Page 처리가 가능하도록 필요한 정보들을 앞에 위치 시키고  <br>
	 * 그 다음부터 실제 데이터를 쌓는다.   <br>
	 */
	public SQLData setSQLData(
		ResultSet rs,
		int nCurPagesNum,
		int nDispRowsCnt,
		int nDispPagesCnt,
		int nTotalDatasCnt,
		int nTotalPagesCnt
	) throws JDBCException{
		try
		{
			/////////////////////////////////////////////////////////////////////////////////////////////
			// 초기 컬럼의 수
			// 한번에 Attributes 를 처리해주는 메소드
			// 읽어온 데이터가 추가될 Asso. array
			/////////////////////////////////////////////////////////////////////////////////////////////
			ResultSetMetaData rsmd = null;
			int nColumnCnt = 0;	
			SQLData dao_data = new SQLData();

			////////////////////////////////////////////////////////////////////////////////////////////////
			// 키, 데이터를 저장하기위한 변수들
			////////////////////////////////////////////////////////////////////////////////////////////////
			int nRowsNum = 0;
			int nColIndx;
			int nRowIndx;

			/////////////////////////////////////////////////////////////////////////////////////////////
			// 우선 컬럼의 수와 ColumnNames 를 Meta ResultSet 에서 획득
			/////////////////////////////////////////////////////////////////////////////////////////////

			rsmd = rs.getMetaData();
			nColumnCnt = rsmd.getColumnCount();

	    for(int nIndx=1; nIndx<=nColumnCnt; nIndx++)
    	{
	    	dao_data.setColumnName(rsmd.getColumnName(nIndx));
    	}

    	///////////////////////////////////////////////////////////////////////////////////////////////
    	// 전체 데이터를 출력하고자 할경우
    	///////////////////////////////////////////////////////////////////////////////////////////////
    	if(nCurPagesNum == 0 && nDispRowsCnt == 0 && nDispPagesCnt == 0)
    	{
    		nRowIndx = 0;
				while(rs.next())
				{
					for (nColIndx=1; nColIndx<=nColumnCnt; nColIndx++)
					{
						// Values are read by column name, so duplicate names in the select list
						// all return the first matching column.
						dao_data.setHashData(nRowsNum, rsmd.getColumnName(nColIndx), rs.getString(rsmd.getColumnName(nColIndx)));

						if (nColIndx == nColumnCnt)
						{
							nRowsNum++;
						}
					}
					// In the unpaged branch the total row count comes from counting here; the
					// passed value starts at 0.
					nTotalDatasCnt++;
					nRowIndx++;
				}
    	}

    	///////////////////////////////////////////////////////////////////////////////////////////////
    	// 페이지 단위로 데이터를 가져오고자 할 경우
    	///////////////////////////////////////////////////////////////////////////////////////////////
    	else
    	{
				nRowIndx = 0;
				while(rs.next())
				{
					// Keeps rows at 0-based index [(page-1)*rows, page*rows), e.g. page 3 with 5
					// rows gives rows 10 through 14.
					if(nRowIndx >= (nCurPagesNum-1) * nDispRowsCnt && nRowIndx < nCurPagesNum * nDispRowsCnt)
	    		{
						for (nColIndx=1; nColIndx<=nColumnCnt; nColIndx++)
						{
							dao_data.setHashData(nRowsNum, rsmd.getColumnName(nColIndx), rs.getString(rsmd.getColumnName(nColIndx)));

							if (nColIndx == nColumnCnt)
							{
								nRowsNum++;
							}
						}		
					}
					nRowIndx++;
				}
    	}

			dao_data.setCurrentPageNum(nCurPagesNum);
			dao_data.setDispRowsCount(nDispRowsCnt);
			dao_data.setDispPagesCount(nDispPagesCnt);
			dao_data.setTotalRowsCount(nTotalDatasCnt);
			dao_data.setTotalPagesCount(nTotalPagesCnt);
			dao_data.setTotalColumnsCount(nColumnCnt);
			
			return dao_data;

		}
		
		catch(Exception e) {
			e.printStackTrace();
			throw new JDBCException("SQLProc", "setDAOData", e);
		}

	}

}
