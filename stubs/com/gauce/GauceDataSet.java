// Stand-in for com.gauce.GauceDataSet (Gauce web data set), which no Maven registry serves. Only the
// members the project calls (transformer GauceLoader, LayoutGauceDao): columns and rows in order.
package com.gauce;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GauceDataSet {
	private final List<GauceDataColumn> columns = new ArrayList<GauceDataColumn>();
	private final List<GauceDataRow> rows = new ArrayList<GauceDataRow>();

	public void addDataColumns(GauceDataColumn[] cols) {
		columns.addAll(Arrays.asList(cols));
	}

	public void addDataRow(GauceDataRow row) {
		rows.add(row);
	}

	public GauceDataRow getDataRow(int index) {
		return rows.get(index);
	}

	public int getDataRowCnt() {
		return rows.size();
	}
}
