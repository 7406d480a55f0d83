/*
 * Builds a fixed three-row sample dataset in a 24-column Gauce layout and passes it to
 * LayoutGauceDao.load, which returns a map of layouts. load then iterates the map, casting each
 * value to Layout. Any Exception from parsing is logged and not rethrown. The DAO is created per
 * instance and can be swapped through setLayoutGauceDao before load is called.
 */
package com.vallano.eai.transformer.tools.loader;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.dao.gauce.LayoutGauceDao;
import com.vallano.eai.transformer.layout.Layout;
import com.gauce.GauceDataColumn;
import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Priority;

public class GauceLoader {

	protected static Logger logger = Logger.getLogger("transformer");
	
	LayoutGauceDao layoutGauceDao = new LayoutGauceDao();
	
	static{
		org.apache.log4j.Logger.getLogger("net.sf.ehcache").setAdditivity(false);
		org.apache.log4j.Logger.getLogger("net.sf.ehcache").setPriority(Priority.ERROR);
	}
	
	public void setLayoutGauceDao(LayoutGauceDao layoutGauceDao) {
		this.layoutGauceDao = layoutGauceDao;
	}
	
	/**
	 * Defines 24 columns with indices 0 to 23. Some are named by header text and others by their
	 * own index number. Every sample row is created with 24 cells to match.
	 */
	GauceDataColumn[] columns = new GauceDataColumn[] {
		new GauceDataColumn("업무명",0),
		new GauceDataColumn("LoutType",1),
		new GauceDataColumn("LoutName",2),
		new GauceDataColumn("어플리케이션 코드",3),
		new GauceDataColumn("LoutDesc",4),
		new GauceDataColumn("거래코드",5),
		new GauceDataColumn("6",6),
		new GauceDataColumn("7",7),
		new GauceDataColumn("일련번호",8),
		new GauceDataColumn("LoutItemDesc",9),
		new GauceDataColumn("10",10),
		new GauceDataColumn("LoutItemDepth",11),
		new GauceDataColumn("LoutItemType",12),
		new GauceDataColumn("maxOcc",13),
		new GauceDataColumn("14",14),
		new GauceDataColumn("15",15),
		new GauceDataColumn("16",16),
		new GauceDataColumn("17",17),
		new GauceDataColumn("18",18),
		new GauceDataColumn("19",19),
		new GauceDataColumn("20",20),
		new GauceDataColumn("21",21),
		new GauceDataColumn("22",22),
		new GauceDataColumn("23",23)
	};
	
	/**
	 * All three rows describe layout "Layout1" of type XML. They carry the same values in columns
	 * 8, 11, 12, 13, 19 and 20 and differ only in column 22: empno, ename and salary.
	 */
	private GauceDataSet makeSampleData() throws Exception{
		GauceDataSet sheet = new GauceDataSet();
		sheet.addDataColumns(columns);
		GauceDataRow  row;
		
		// The row width must equal the column count, or setString for index 23 would fall outside
		// the row.
		row = new GauceDataRow(24);
		row.setString(0, "");
		row.setString(1, "XML");
		row.setString(2, "Layout1");
		row.setString(3, "예산관리");
		row.setString(4, "");
		row.setString(5, "");
		row.setString(6, "");
		row.setString(7, "");
		row.setString(8, "1");
		row.setString(9, "item-desc");
		row.setString(10, "");
		row.setString(11, "1");
		row.setString(12, "FIELD");
		row.setString(13, "1");
		row.setString(14, "");
		row.setString(15, "");
		row.setString(16, "");
		row.setString(17, "");
		row.setString(18, "");
		row.setString(19, "String");
		row.setString(20, "10");
		row.setString(21, "");
		row.setString(22, "empno");
		row.setString(23, "");
		sheet.addDataRow(row);
		
		row = new GauceDataRow(24);
		row.setString(0, "");
		row.setString(1, "XML");
		row.setString(2, "Layout1");
		row.setString(3, "예산관리");
		row.setString(4, "");
		row.setString(5, "");
		row.setString(6, "");
		row.setString(7, "");
		row.setString(8, "1");
		row.setString(9, "item-desc");
		row.setString(10, "");
		row.setString(11, "1");
		row.setString(12, "FIELD");
		row.setString(13, "1");
		row.setString(14, "");
		row.setString(15, "");
		row.setString(16, "");
		row.setString(17, "");
		row.setString(18, "");
		row.setString(19, "String");
		row.setString(20, "10");
		row.setString(21, "");
		row.setString(22, "ename");
		row.setString(23, "");
		sheet.addDataRow(row);
		
		row = new GauceDataRow(24);
		row.setString(0, "");
		row.setString(1, "XML");
		row.setString(2, "Layout1");
		row.setString(3, "예산관리");
		row.setString(4, "");
		row.setString(5, "");
		row.setString(6, "");
		row.setString(7, "");
		row.setString(8, "1");
		row.setString(9, "item-desc");
		row.setString(10, "");
		row.setString(11, "1");
		row.setString(12, "FIELD");
		row.setString(13, "1");
		row.setString(14, "");
		row.setString(15, "");
		row.setString(16, "");
		row.setString(17, "");
		row.setString(18, "");
		row.setString(19, "String");
		row.setString(20, "10");
		row.setString(21, "");
		row.setString(22, "salary");
		row.setString(23, "");
		sheet.addDataRow(row);
		
		return sheet;
	}
	
	public void load() throws Exception{
		
		GauceDataSet sheet = makeSampleData();
		Layout layout;
		try {

			// The DAO turns the sheet's rows into Layout objects; the sample rows all name one
			// layout.
			Map layouts = layoutGauceDao.load(sheet);
			
			// Each map value is read and cast to Layout. A value of another type would throw
			// ClassCastException, which the catch below logs.
			for(Iterator iter = layouts.values().iterator(); iter.hasNext();) {
				layout = (Layout)iter.next();
			}						
		} catch (Exception e) {
			// The log text says "excel" although the source here is a Gauce dataset.
			logger.error("GauceLoader | failed to load excel data ...",e);
		}
		
	}
	
	/**
	 * Takes no arguments and runs only the sample load.
	 */
	public static void main(String[] argv) throws Exception {
		GauceLoader loader = new GauceLoader();
		loader.load();
	}
}
