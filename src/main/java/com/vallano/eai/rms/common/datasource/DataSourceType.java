package com.vallano.eai.rms.common.datasource;

/**
 * A data source the monitor can use, named by its key, with the schema its tables live in.
 */
public class DataSourceType {

	private final String name;
	private final String schema;

	/**
	 * Both values are fixed at construction, since the class has no setters.
	 */
	public DataSourceType(String name, String schema) {
		this.name = name;
		this.schema = schema;
	}

	public String getName() {
		return name;
	}

	public String getSchema() {
		return schema;
	}
}
