package com.vallano.eai.common.dao;

import com.vallano.eai.common.property.FileProperty;

/**
 * Table Owner(소유자) 정의용 Interface이다.
 * 
 */
public interface Keys {
    /**
     * DB table의 "prefix"에 대한 Java 시스템 속성명
     */
    String TABLE_OWNER_KEY = "eai.tableowner";

    /**
     * DB table의 "prefix"
     */
    String OWNER = System.getProperty(TABLE_OWNER_KEY);

    /**
     * DB table의 "prefix." 
     */
    String TABLE_OWNER = OWNER + ".";
    
    /**
     * database datasource.
     */
    String EAI_DATASOURCE  = FileProperty.getInstance().getProperty(OWNER);
    
    /**
     * database vendor.
     */
    String EAI_DATABASE_VENDOR = FileProperty.getInstance().getProperty("db.vendor");

}
