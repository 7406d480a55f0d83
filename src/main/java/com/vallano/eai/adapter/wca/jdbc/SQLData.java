/*
 * Holds one query result for display: cell values keyed by column name plus row number, an ordered
 * list of column names, and paging counters that callers set before reading. Getters return stored
 * cells as trimmed text or as ints, with missing cells read as empty or zero. The getPageHtmlData
 * overloads build page-navigation HTML from the paging counters. Each overload supplies button
 * markup and delegates to the five-argument form, which emits links that call the given JavaScript
 * function with a page number.
 */
package com.vallano.eai.adapter.wca.jdbc;

import java.util.Hashtable;
import java.util.Vector;

public class SQLData {

	/**
	 * Keys join the column name and the row number, so column "NAME" in row 2 is stored under
	 * "NAME2". Stored values are never null.
	 */
	Hashtable ht_data = new Hashtable();	
	Vector v_colName = new Vector();
	
	int i_total_rows_cnt;
	int i_total_columns_cnt;	
	int i_total_pages_cnt;
	
	int i_disp_rows_cnt;
	int i_disp_pages_cnt;

	int i_current_page_num;
	/**
	 * Stays -1 until the first setHashData call; after that it holds the row number passed most
	 * recently.
	 */
	int i_disp_datas_cnt = -1;
	
    String DEFAULT_FIRST_BUTTON = "/btn_first_page.gif";
    String DEFAULT_PREV_BUTTON  = "/btn_pre_page.gif";
    String DEFAULT_NEXT_BUTTON  = "/btn_next_page.gif";
    String DEFAULT_LAST_BUTTON  = "/btn_end_page.gif";
	
	public void setHashData(int i_row_num, String s_name, String s_value){
		
		// Keeps the latest row number, not the largest, so getDispDatasCount gives a row count
		// only when the last call carries the highest row.
		i_disp_datas_cnt = i_row_num;

		s_name = s_name + i_row_num;
		
		if(s_value == null){
			s_value = "";
		}

		ht_data.put(s_name,s_value);
	}
	
	public void setColumnName(String s_name){	
		v_colName.addElement(s_name);
	}
	
	public Vector getColumnName(){
		return v_colName;
	}	
		
	public void setTotalRowsCount(int i_total_rows_cnt){
		this.i_total_rows_cnt = i_total_rows_cnt;
	}
		
	public void setTotalColumnsCount(int i_total_columns_cnt){
		this.i_total_columns_cnt = i_total_columns_cnt;
	}
	
	public void setDispRowsCount(int i_disp_rows_cnt){
		this.i_disp_rows_cnt = i_disp_rows_cnt;
	}
	
	public void setCurrentPageNum(int i_current_page_num){		
		this.i_current_page_num = i_current_page_num;
	}
	
	public void setDispPagesCount(int i_disp_pages_cnt){
		this.i_disp_pages_cnt = i_disp_pages_cnt;
	}
	
	public void setTotalPagesCount(int i_total_pages_cnt){
		// The value is dropped unless setDispRowsCount has already set a nonzero count, so the
		// call order matters.
		if(i_disp_rows_cnt != 0 ){
			this.i_total_pages_cnt = i_total_pages_cnt;
		}
	}	
	
	public int getTotalRowsCount(){
		return i_total_rows_cnt;
	}
		
	public int getTotalColumnsCount(){
		return i_total_columns_cnt;
	}
	
	public int getDispRowsCount(){
		return i_disp_rows_cnt;
	}

	public int getTotalPagesCount(){
		return i_total_pages_cnt;
	}		
	
	public int getCurrentPageNum(){		
		return i_current_page_num;
	}

	public int getDispDatasCount(){
		// 0 이면 현재 0의 값이 들어가므로 하나 더해서 return한다.
		if(i_disp_datas_cnt == -1){
			return i_disp_datas_cnt;
		}else{
			return i_disp_datas_cnt + 1;
		}
	}
		
	public String getSQLStringData(String s_key){

		Object o = ht_data.get(s_key);
		
		if(o == null){
			return "";
		}else{
			return o.toString().trim();
		}
	}

	public String getSQLStringData(String keyStr, int index) {
		return getSQLStringData(keyStr + index);
	}

	public int getSQLIntData(String s_key){
		Object o = ht_data.get(s_key);
		
		// A missing or empty cell reads as 0. Any other non-numeric text makes parseInt throw
		// NumberFormatException.
		if(o == null || o.equals("")){
			o = "0";
		}
		
		return Integer.parseInt((String) o);
	}
	
	public int getSQLIntData(String s_key, int index){
		Object o = ht_data.get(s_key + index);
		
		if(o == null  || o.equals("")){
			o = "0";
		}
		
		return Integer.parseInt((String) o);
	}
	
	/**
	 * Builds each button as an img tag whose src is the image path followed by the default file
	 * name.
	 */
	public String getPageHtmlData(String s_javascript, String s_imagePath){
		
		String btn_first = " <img src='" + s_imagePath + DEFAULT_FIRST_BUTTON
				+ "' border ='0' align='absmiddle'>";
		String btn_prev = " <img src='" + s_imagePath + DEFAULT_PREV_BUTTON
				+ "' border ='0' align='absmiddle'>";
		String btn_next = " <img src='" + s_imagePath + DEFAULT_NEXT_BUTTON
				+ "' border ='0' align='absmiddle'>";
		String btn_last = " <img src='" + s_imagePath + DEFAULT_LAST_BUTTON
				+ "' border ='0' align='absmiddle'>";
		
		return getPageHtmlData(s_javascript, btn_first, btn_prev, btn_next, btn_last);
	}
	
	public String getPageHtmlData(String s_javascript){
		
		String btn_first = "|◀";
		String btn_prev ="◀";
		String btn_next = "▶";
		String btn_last = "▶|";
		
		return getPageHtmlData(s_javascript, btn_first, btn_prev, btn_next, btn_last);
	}
	
	public String getPageHtmlData(String s_javascript , String btn_first , 
			String btn_prev , String btn_next, String btn_last ){
	
		StringBuffer sb_page = new StringBuffer();
		
				
		int i_start_page_num = 1;
		int i_end_page_num   = 1;
		int i_prev_page_num  = 1;
		int i_next_page_num  = 1;
					
		int i_prev_num = i_current_page_num - 1;
		int i_next_num = i_current_page_num + 1;
				
		int i_pageNum = 1;

		// Zero would divide by zero in the page-block arithmetic below, so this returns empty HTML
		// instead.
		if(i_disp_pages_cnt == 0){
			return "";
		}

		// With no rows or no pages, nothing is appended and the result is an empty string.
		if(i_total_rows_cnt != 0 && i_total_pages_cnt != 0){
			// Pages are shown in blocks of i_disp_pages_cnt. With current page 12 and a block size
			// of 10, start is (11/10)*10+1 = 11 and end is 20. End is then clamped to the total,
			// say 15.
			i_start_page_num = ((i_current_page_num-1) / i_disp_pages_cnt) * i_disp_pages_cnt + 1;
			i_end_page_num = ((i_current_page_num-1) / i_disp_pages_cnt) * i_disp_pages_cnt + i_disp_pages_cnt;
						
			if(i_end_page_num > i_total_pages_cnt){
				i_end_page_num = i_total_pages_cnt;
			}
				
			if(i_current_page_num>1){
				// The first-page link passes an unquoted 1, while every other link passes the page
				// number as a quoted string.
				sb_page.append("<a href=\"javascript:" + s_javascript + "(1);\">"+btn_first+"</a>");
			}else{
				sb_page.append(btn_first);
			}
			
			// A previous-block link exists only when past the first block. In the example it
			// targets page 10, the page just before start.
			if(i_start_page_num > i_disp_pages_cnt){
				i_prev_page_num = i_start_page_num - 1;
				sb_page.append("<a href=\"javascript:" + s_javascript 
							   + "('" + i_prev_page_num + "');\">" + btn_prev + "</a>");
			}else{
				sb_page.append(btn_prev);
			}
							
			for(i_pageNum = i_start_page_num; i_pageNum <= i_end_page_num; i_pageNum++){
				// The current page is shown as plain styled text rather than a link.
				if (i_pageNum == i_current_page_num){
					sb_page.append(" | <span class=\"text04_eng\">"+i_pageNum+"</span>");					
				}else{
					sb_page.append(" | <a class =\"case2\" href=\"javascript:" + s_javascript 
								   + "('" + i_pageNum + "');\">" + i_pageNum + "</a>");
				}
			}

			sb_page.append(" | ");
			
			// The next link targets the first page of the following block, for example 21, and
			// only when pages remain beyond this block.
			if(i_end_page_num < i_total_pages_cnt){

				i_next_page_num = i_end_page_num + 1;
				sb_page.append("<a href=\"javascript:" + s_javascript 
							+ "('" + i_next_page_num + "');\">" + btn_next + "</a>");
			}else{
				sb_page.append(btn_next);
			}	

			if(i_current_page_num < i_total_pages_cnt){
				sb_page.append("<a href=\"javascript:" + s_javascript 
						+ "('" + i_total_pages_cnt + "');\">"+btn_last+"</a>");
			} else{
				sb_page.append(btn_last);
			}
						
		}

		return sb_page.toString();

	}

}
