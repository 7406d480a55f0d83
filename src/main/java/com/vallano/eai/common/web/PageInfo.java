/*
 * Holds paging parameters with where and order lists. startrow and endrow turn page and
 * rowsPerPage into a 1-based inclusive row range.
 */
package com.vallano.eai.common.web;

import java.io.Serializable;
import java.util.Vector;

/**
 * Paging 처리 시 한 페이지에 보여줄 정보 VO
 * 
 */
public class PageInfo implements Serializable {

	private int page ;

	private int rowsPerPage;

	private Vector whereItem;
	private Vector orderItem;	
	
	public static int ROWS_PER_PAGE = 10;

	public void setPage(int page) {		
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	public void setRowPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public int getRowPerPage() {
		return rowsPerPage;
	}
	
	public void setWhereItem(Vector arg) {
		this.whereItem = arg;
	}

	public Vector getWhereItem() {
		return this.whereItem;
	}
	
	public void setOrderItem(Vector arg) {
		this.orderItem = arg;
	}

	public Vector getOrderItem() {
		return this.orderItem;
	}
	
	public int startrow() {
		// Normalizes the fields and writes them back: a page below 1 becomes 1, and a rowsPerPage
		// of 0 becomes ROWS_PER_PAGE. So page 3 with 0 rows per page gives startrow 21.
		page = (page < 1)? 1 : page;
		rowsPerPage = (rowsPerPage == 0)? ROWS_PER_PAGE : rowsPerPage;

		return (page - 1) * rowsPerPage + 1;
	}

	public int endrow() {
		page = (page < 1)? 1 : page;
		rowsPerPage = (rowsPerPage == 0)? ROWS_PER_PAGE : rowsPerPage;

		// Applies the same normalization. Page 3 with 10 rows per page gives 30, so the page
		// covers rows 21 through 30.
		return (page - 1) * rowsPerPage + rowsPerPage;
	}

}
