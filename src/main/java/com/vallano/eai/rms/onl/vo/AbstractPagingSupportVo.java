package com.vallano.eai.rms.onl.vo;

public abstract class AbstractPagingSupportVo implements PagingSupportVo {

	private int totalCount;	
	private int currentPageNum;	
	private int displayCount;	

/**
 * default number of record to display in each page	.
 * @return 파라메터 displayCount의 값
 */
	public int getDisplayCount() {		
		// A zero or negative size falls back to 30 rows per page, so the paging math never
		// multiplies by zero.
		return (displayCount > 0 ? displayCount : 30); 	
	}

	/**
	 * number of record to display in each page.
	 * @param pagingSize 설정할 displayCount 값 
	 */
	public void setDisplayCount(int pagingSize) {
		this.displayCount = pagingSize;
	}

	/**
	 * @return 파라메터 currentPageNum의 값
	 */
	public int getCurrentPageNum() {
		// Only zero maps to page 1; a negative page number passes through and gives a negative
		// start row.
		return (currentPageNum == 0 ? 1 : currentPageNum); 
	}

	/**
	 * @param currentPage 설정할 currentPageNum 값 
	 */
	public void setCurrentPageNum(int currentPage) {
		this.currentPageNum = currentPage;
	}


	/**
	 * Get starting row number
	 * @return rownum
	 */
	public int getStartNum() {
		// One-based inclusive row range. Example: page 3 with 30 rows gives start 61.
		return (getCurrentPageNum() - 1) * getDisplayCount() + 1;
	}

	/**
	 * Get last row number
	 * @return rownum
	 */
	public int getEndNum() {
		// Same example gives end 90, so start and end span exactly one page.
		return getCurrentPageNum() * getDisplayCount();
	}

	/**
	 * @return 파라메터 totalCount의 값
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * @param totalCount 설정할 totalCount 값 
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
