/*
 * Shared names read once at class initialisation: the table owner comes from the system property
 * eai.tableowner and also keys the FileProperty lookup of the main data source name.
 */
package com.vallano.eai.common.dao;

import com.vallano.eai.common.property.FileProperty;

public interface Keys 
{
	public static final String TABLE_OWNER_KEY 		= "eai.tableowner";
	
	public static final String OWNER				= System.getProperty(TABLE_OWNER_KEY);
			
    public static final String TABLE_OWNER			= OWNER + ".";
        
    public static final String EAI_DATASOURCE		= FileProperty.getInstance().getProperty(OWNER);

    public static final String LOG_DATASOURCE		= "ELINKESBLogDataSource";

    public static final String SML_DATASOURCE		= "ELINKESBSmlDataSource";
	 
}
