// Stand-in for com.gauce.GauceDataColumn (Gauce web data set column, a commercial UI library), which
// no Maven registry serves. Only the members the project calls (transformer GauceLoader).
package com.gauce;

public class GauceDataColumn {
	private final String colName;
	private final int colType;

	public GauceDataColumn(String colName, int colType) {
		this.colName = colName;
		this.colType = colType;
	}
}
