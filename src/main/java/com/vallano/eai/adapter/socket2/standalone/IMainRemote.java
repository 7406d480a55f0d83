/*
 * Declares a lookup-name constant and four lifecycle operations, two of which return strings.
 */
package com.vallano.eai.adapter.socket2.standalone;

public interface IMainRemote {

	static final String JNDI_NAME = "mainService";
	
	String startup() throws Exception;
	
	String shutdown() throws Exception;
	
	void reload() throws Exception;
	
	void destroy() throws Exception;
}
