/*
 * Lookup keys for QueryFactory; each constant yields a plain key and a database-prefixed one, such
 * as "DB2_bbb".
 */
package com.vallano.eai.common.query;

public enum QueryType {
    adapterTypeQuery("adapterTypeQuery"),
    bbb("bbb")
    ;
    private String key;
    
    private QueryType(String key) {
        this.key = key;
    }
    
    public String key() {
        return this.key;
    }
    
    public String key(String databaseType) {
        return databaseType + "_" + key;
    }


}
