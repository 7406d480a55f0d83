/*
 * Contract for an object that can report a schema id string.
 */
package com.vallano.eai.rms.onl.vo;

public interface PersistentVo {

	public String getSchemaId();
}
