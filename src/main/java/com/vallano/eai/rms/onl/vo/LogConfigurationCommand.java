/*
 * Carries a log-configuration request or reply. It holds an int command code, a
 * category-to-integer map and one category name. It also holds arrays of category and
 * detail-category names with their levels, the forced levels and a message key. Fields are only
 * stored and returned; the class neither interprets the command nor relates the arrays.
 */
package com.vallano.eai.rms.onl.vo;

import java.util.Map;

/**
 * Client - Server 에 모니터링을 위해 사용되는 데이터를 전송할 때 사용됩니다. 
 *
 */
public class LogConfigurationCommand  extends MonitorDataVo {


	private static final long serialVersionUID = 1L;

	/**
	 * The codes are shorts while command is an int, so they widen on assignment; setCommand
	 * accepts any int, not only 1 to 5.
	 */
	public static final short VIEW_COMMAND = 1;
	public static final short EDIT_COMMAND = 2;
	public static final short DETAIL_COMMAND = 3;
	public static final short NEW_LOGGER_COMMAND = 4;
	public static final short PROCESS_OK_COMMAND = 5;
	

	/**
	 * Defaults to 0, which matches none of the command constants.
	 */
	private int command;
	
	/**
	 * Null until set; getCategoryMap returns the same map that was given.
	 */
	private Map<String, Integer> categoryMap;
	
	private String logCategory;
	
	/**
	 * Names and levels live in separate arrays, and no code here checks that their lengths match
	 * or pairs them by index.
	 */
	private String[] logCategorys;
	
	private String[] logCategoryLevels;
	
	private String[] logDetailCategorys;
	
	private String[] logDetailCategoryLevels;
	
	private String foreceLevel;
	
	private String forceDetailLevel;
	
	
	private String messageKey;
	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public Map<String, Integer> getCategoryMap() {
		return categoryMap;
	}

	public void setCategoryMap(Map<String, Integer> categoryMap) {
		this.categoryMap = categoryMap;
	}

	public String getLogCategory() {
		return logCategory;
	}

	public void setLogCategory(String logCategory) {
		this.logCategory = logCategory;
	}

	public String[] getLogCategorys() {
		return logCategorys;
	}

	public void setLogCategorys(String[] logCategorys) {
		this.logCategorys = logCategorys;
	}

	public String[] getLogCategoryLevels() {
		return logCategoryLevels;
	}

	public void setLogCategoryLevels(String[] logCategoryLevels) {
		this.logCategoryLevels = logCategoryLevels;
	}

	public String getForceDetailLevel() {
		return forceDetailLevel;
	}

	public void setForceDetailLevel(String forceDetailLevel) {
		this.forceDetailLevel = forceDetailLevel;
	}

	public String[] getLogDetailCategorys() {
		return logDetailCategorys;
	}

	public void setLogDetailCategorys(String[] logDetailCategorys) {
		this.logDetailCategorys = logDetailCategorys;
	}

	public String[] getLogDetailCategoryLevels() {
		return logDetailCategoryLevels;
	}

	public void setLogDetailCategoryLevels(String[] logDetailCategoryLevels) {
		this.logDetailCategoryLevels = logDetailCategoryLevels;
	}

	public String getForeceLevel() {
		return foreceLevel;
	}

	public void setForeceLevel(String foreceLevel) {
		this.foreceLevel = foreceLevel;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}
}
