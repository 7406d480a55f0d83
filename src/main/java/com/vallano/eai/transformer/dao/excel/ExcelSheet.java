/*
 * Wraps one sheet of a legacy binary Excel workbook read with Apache POI's HSSF classes and reads
 * cells by zero-based row and column. getExcelSheets parses the whole stream once and returns one
 * wrapper per sheet, all sharing the same workbook. getCellString, getCellInt and isEquals throw
 * when the row is absent. getCellValue, existsRow and existsCell report absence as null or false,
 * so callers can probe with them before reading.
 */
package com.vallano.eai.transformer.dao.excel;

import com.vallano.eai.common.util.Logger;

import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelSheet implements Sheet {

    protected static Logger logger = Logger.getLogger("transformer.dao");

	private HSSFWorkbook workbook;
	private HSSFSheet sheet;

    private ExcelSheet(HSSFWorkbook workbook, int sheetIndex) throws Exception {
        this.workbook = workbook;
        this.sheet = workbook.getSheetAt(sheetIndex);
    }

    public static ExcelSheet[] getExcelSheets(InputStream in) throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook(in);
        ExcelSheet[] sheets =  new ExcelSheet[workbook.getNumberOfSheets()];
        for (int i=0;i<sheets.length;i++) {
            sheets[i] = new ExcelSheet(workbook, i);
        }
        return sheets;
    }

	/**
	 * Numeric cells are truncated to an int, so 12.9 reads as "12", and other cell types are read
	 * as strings and trimmed. An absent row throws with a one-based row number, and an absent cell
	 * gives "".
	 */
	public String getCellString(int row, int column) throws Exception {

		HSSFRow hrow = sheet.getRow(row);
		
		if(hrow == null)
			throw new Exception("cannt read excel file line number : " + (row + 1));
		
		HSSFCell cell = hrow.getCell((short)column);

		if (cell==null) return "";

		try {
            switch(cell.getCellType()) {
                case HSSFCell.CELL_TYPE_NUMERIC :
                    return ""+(int)cell.getNumericCellValue();

                default:
                    if (cell.getStringCellValue() == null) return "";
                    return cell.getStringCellValue().trim();
            }
		} catch(Exception e) {
			throw new Exception("getCellString("+(row+1)+","+column+") operation failed",e);
		}
	}

	/**
	 * Numeric cells are truncated. Other cells must parse as an integer after trimming, so "abc"
	 * raises an exception naming the one-based row.
	 */
	public int getCellInt(int row, int column) throws Exception {

		HSSFCell cell = sheet.getRow(row).getCell((short)column);
		
		try {
			if(cell == null)
				throw new Exception("getCellInt("+row+","+column+") operation failed - cell value is null");
	
			switch(cell.getCellType()) {
				case HSSFCell.CELL_TYPE_NUMERIC :
					return (int)cell.getNumericCellValue();
				default :
					return Integer.parseInt(cell.getStringCellValue().trim());
			}
		} catch(Exception e) {
			throw new Exception("getCellInt("+(row+1)+","+column+") operation failed",e);
		}
	}
	
	
	
	/**
	 * A row counts as present only when it lies within the sheet and has cells in both column 0
	 * and column 1. A blank cell still counts, because getCellValue returns "" for it.
	 */
	public boolean existsRow(int row) throws Exception {
		if (row > sheet.getLastRowNum()) return false;
        if (getCellValue(row, 0) == null) return false;
        if (getCellValue(row, 1) == null) return false;
		return true;
	}

	
	public boolean existsCell(int row, int col) throws Exception {
		if(!existsRow(row)) return false;
		if (getCellValue(row, col) == null) return false;
		return true;
	}

	public boolean isEquals(int row, int column, String value) throws Exception {
		return this.getCellString(row, column).equals(value);
	}

	/**
	 * Unlike getCellString, this returns untrimmed text and reports absence as null. Numbers keep
	 * Double.toString form, so 3 becomes "3.0", and formula cells give the formula text, not its
	 * result.
	 */
	public String getCellValue(int row, int column) {

		HSSFRow hrow = sheet.getRow(row);
		if (hrow == null) return null;

		HSSFCell cell = hrow.getCell((short)column);
		
		if (cell == null)
			return null;
		
		switch(cell.getCellType()) {
		case HSSFCell.CELL_TYPE_FORMULA :
			return cell.getCellFormula();
			
		case HSSFCell.CELL_TYPE_NUMERIC :
			return Double.toString(cell.getNumericCellValue());
			
		case HSSFCell.CELL_TYPE_STRING :
			return cell.getStringCellValue();
			
		case HSSFCell.CELL_TYPE_BLANK :
			return "";
			
		case HSSFCell.CELL_TYPE_BOOLEAN :
			return Boolean.toString(cell.getBooleanCellValue());
			
		case HSSFCell.CELL_TYPE_ERROR :
			return Byte.toString(cell.getErrorCellValue());
		}
		
		return null;
	}

	/**
	 * Lists the column-0 text of each row from index 0 up to but not including the last row index,
	 * skipping absent rows and cells.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<sheet.getLastRowNum();i++) {
			if (sheet.getRow(i) == null) continue;
            if (sheet.getRow(i).getCell((short)0) == null) continue;
			sb.append("sheet["+i+"] : "+sheet.getRow(i).getCell((short)0).getStringCellValue()+"\n");
		}
		return sb.toString();
	}


}
