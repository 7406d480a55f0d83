// Stand-in for com.gauce.GauceDataRow (one row of a Gauce data set), which no Maven registry serves.
// Only the members the project calls (transformer GauceLoader, LayoutGauceDao): a fixed-width row of
// string cells, empty until set.
package com.gauce;

public class GauceDataRow {
	private final String[] values;

	public GauceDataRow(int columnCount) {
		values = new String[columnCount];
	}

	public void setString(int index, String value) {
		values[index] = value;
	}

	/** the cell text; a cell never set reads as "" */
	public String getString(int index) {
		return values[index] == null ? "" : values[index];
	}
}
