/*
 * Paging contract: start and end numbers are read-only, while the total, display count and current
 * page are settable.
 */
package com.vallano.eai.rms.onl.vo;

public interface PagingSupportVo {
	int getStartNum();
	int getEndNum();


	int getTotalCount();
	void setTotalCount(int totalCount);

	int getDisplayCount();
	void setDisplayCount(int displayCount);

	int getCurrentPageNum();
	void setCurrentPageNum(int currentPageNum);
	
}
