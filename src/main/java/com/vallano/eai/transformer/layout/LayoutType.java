package com.vallano.eai.transformer.layout;

import com.vallano.eai.transformer.dao.LoadingUnit;

/**
 * A layout type (TSEAITR01 row): its name (BYTES, EBCDIC, XML, JSON, FML32, ...), description and
 * the MessageGenerator class that creates messages of layouts of this type.
 */
public class LayoutType extends LoadingUnit {

	private String name;
	private String description;
	/**
	 * Holds the generator class only as a name; nothing here loads or checks it.
	 */
	private String genClass;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGenClass() {
		return genClass;
	}

	public void setGenClass(String genClass) {
		this.genClass = genClass;
	}

	/**
	 * Unset fields print as null.
	 */
	public String toString() {
		return "LayoutType[ name=" + name + ", description=" + description + ", genClass=" + genClass + " ]";
	}
}
