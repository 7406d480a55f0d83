package com.vallano.eai.transformer.dao.excel;

/** 
 * poi의 Sheet 객체에서 필요한 부분만  interface로 사용함 
 */
public interface Sheet {
	
	/**
	 * 엑셀 시트의 셀을 문자열로 읽어옴
	 * @param row 엑셀 시트의 행
	 * @param col 엑셀 시트의 열
	 * @return 문자열로 리턴
	 * @throws Exception
	 */
	public String getCellString(int row, int col) throws Exception;

	/**
	 * 엑셀 시트의 셀을 INT로 읽어옴
	 * @param row 엑셀 시트의 행
	 * @param col 엑셀 시트의 열
	 * @return int로 리턴
	 * @throws Exception
	 */
	public int getCellInt(int row, int col) throws Exception;
	
	/**
	 * 엑셀 시트의 해당 행(row)이 존재하는지 여부를 boolean으로 리턴함
	 * @param row 엑셀 시트의 행
	 * @return 있으면 true, 없으면 false
	 * @throws Exception
	 */
	public boolean existsRow(int row) throws Exception;

	
	/**
	 * 엑셀 시트의 해당 행(row),열(col)이 존재하는지 여부를 boolean으로 리턴함
	 * @param row 엑셀 시트의 행
	 * @param col 엑셀 시트의 열
	 * @return 있으면 true, 없으면 false
	 * @throws Exception
	 */
	public boolean existsCell(int row, int col) throws Exception;

	/**
	 * 엑셀 시트의 해당 행(row),열(col)의 내용과 주어진 value값을 비교함
	 * @param row 엑셀 시트의 행
	 * @param col 엑셀 시트의 열
	 * @param value 비교를 할 값
	 * @return 있는 내욜과 주어진 값과 같으면 true, 다르면 false
	 * @throws Exception
	 */
	@SuppressWarnings("javadoc")
	public boolean isEquals(int row, int col, String value) throws Exception;
	
	/**
	 * 엑셀 시트의 해당 행(row),열(col)의 내용을 읽어옴
	 * @param row 엑셀 시트의 행
	 * @param col 엑셀 시트의 열
	 * @return 있는 내욜을 String으로 리턴함
	 */
	@SuppressWarnings("javadoc")
	public String getCellValue(int row, int col);
	
	/**
	 * Implementations are expected to give a readable dump of the cells for logging.
	 */
	@Override
	public String toString();
}
