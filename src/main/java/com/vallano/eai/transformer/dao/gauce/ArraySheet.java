/*
 * Serves an in-memory two-dimensional String array through the Sheet interface, so sheet parsers
 * can read data filled cell by cell with setString.
 */
package com.vallano.eai.transformer.dao.gauce;

import com.vallano.eai.transformer.dao.excel.Sheet;

public class ArraySheet implements Sheet{

	String [][] cells;
	
	public ArraySheet(int row, int col) {
		super();		
		// The size is fixed here; unset cells stay null, and an index past the bounds throws
		// ArrayIndexOutOfBoundsException.
		cells = new String[row][col];				
	}
	public void setString(int row, int col, String value){
		cells[row][col] = value;
	}

	public String getCellString(int row, int col) throws Exception {
		return cells[row][col];
	}

	public int getCellInt(int row, int col) throws Exception {
		// A null or non-numeric cell throws NumberFormatException.
		return Integer.parseInt(cells[row][col]);
	}

	public boolean existsRow(int row) throws Exception {
		if(cells.length > row) return true;
		return false;
	}

	public boolean existsCell(int row, int col) throws Exception {
		if(!existsRow(row)) return false;
		if(cells[row].length > col) return true;
		return false;
	}

	public boolean isEquals(int row, int col, String value) throws Exception {
		// A null cell also gives false, since value.equals(null) is false.
		if(value == null) return false;
		return value.equals(cells[row][col]);
	}

	public String getCellValue(int row, int col) {
		return cells[row][col];
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<cells.length;i++){
			for(int j=0;j<cells[i].length;j++){
				sb.append("sheet[" + i + "][" + j + "] : " + cells[i][j] + "\n");
			}
		}
		return sb.toString();
	}
}
