package com.vallano.eai.rms.common.datasource;

/**
 * Holds, per thread, the data source (and its schema) the current work runs against.
 */
public class DataSourceContextHolder {

	/**
	 * Each thread sees only the value it set itself; a thread that never set one reads null.
	 */
	private static final ThreadLocal<DataSourceType> CONTEXT = new ThreadLocal<DataSourceType>();

	public static void setDataSourceType(DataSourceType dataSourceType) {
		CONTEXT.set(dataSourceType);
	}

	public static DataSourceType getDataSourceType() {
		return CONTEXT.get();
	}
}
