/*
 * Holds the SQL text for AdapterPropGroupDAO as interface constants, which the DAO implements so
 * that it can use them by simple name. TSEAIAD14 holds one row per property group (name and
 * description), and TSEAIAD15 holds one row per property (group name, property name and value).
 * Each table name is prefixed directly with TABLE_OWNER. The columns are double-quoted mixed-case
 * identifiers, which Oracle matches case-sensitively.
 */
package com.vallano.eai.adapter;

import static com.vallano.eai.common.dao.Keys.TABLE_OWNER;

import com.vallano.eai.common.dao.Keys;

/**
 * Queries for AdapterPropGroupDAO.
 *
 */
public interface AdapterPropGroupQueryForOracle {
    
    /**
     * The order by on the group name is required, because getAllProperties starts a new group
     * whenever the name changes between consecutive rows.
     */
    String GET_ALL_PROPERTIES = 
          "select a.\"PrptyGroupName\", b.\"PrptyName\", b.\"Prpty2Val\""
        + "from " + TABLE_OWNER + "TSEAIAD14 a, "
        + TABLE_OWNER + "TSEAIAD15 b "
        + "where a.\"PrptyGroupName\" = b.\"PrptyGroupName\" "
        + "and a.\"PrptyGroupName\" is not null "
        + "order by a.\"PrptyGroupName\" ";
    
    String ADD_GROUP_PROPERTY = 
          "insert into " + TABLE_OWNER + "TSEAIAD14 "
        + "(\"PrptyGroupName\", \"PrptyGroupDesc\") "
        + "values(?, ?)";
    
    /**
     * Binds the new description first and the group name second.
     */
    String UPDATE_GROUP_PROPERTY = 
          "update " + TABLE_OWNER + "TSEAIAD14 set \"PrptyGroupDesc\" = ? "
        + "where \"PrptyGroupName\" = ? ";
    
    String REMOVE_PROPERTY =
        "DELETE FROM "+ TABLE_OWNER + "TSEAIAD15 "
    	+ "WHERE \"PrptyGroupName\"=? AND \"PrptyName\"=?";
    
    /**
     * The group name is bound as parameter 1 once, and the name and value are rebound for each
     * key.
     */
    String ADD_PROPERTIES = 
          "insert into " + TABLE_OWNER + "TSEAIAD15 "
        + "(\"PrptyGroupName\", \"PrptyName\", \"Prpty2Val\") "
        + "values(?, ?, ?)";
    
    String GET_ALL_PROPERTIES_GROUP = 
        "select \"PrptyGroupName\", \"PrptyGroupDesc\" from " + TABLE_OWNER + "TSEAIAD14";
    
    String GET_PROPERTIES_LIST = 
    	  "select \"PrptyName\", \"Prpty2Val\" from " + TABLE_OWNER + "TSEAIAD15 "
        + "where \"PrptyGroupName\" = ? "
        + "order by \"PrptyName\" ";
    
    String GET_PROPERTIES_POP_LIST = 
        " select \"PrptyGroupDesc\" \n"+
        " from " + TABLE_OWNER + "TSEAIAD14 \n"+
        " where \"PrptyGroupName\" = ? \n";
    
    String GET_SERVERS_NAME = "select EAISevrInstncName from " + TABLE_OWNER + "TSEASY002";
    
    /**
     * count(*) always returns exactly one row, whose value is 0 when the property is absent.
     */
    String GET_CHECK = 
    	  "select count(*) from " + TABLE_OWNER + "TSEAIAD15 \n"
		+ "where \"PrptyGroupName\" = ? and \"PrptyName\" = ?";
    
    String UPDATE_PROPERTY =
    	  "update " + TABLE_OWNER + "TSEAIAD15 set \"PrptyName\" = ? "
        + "where \"PrptyGroupName\" = ? "
        + "and \"PrptyName\" = ? ";
    
    String DELETE_COMMON_PROPERTY = 
    	  "delete from " + TABLE_OWNER + "TSEAIAD15 \n"
        + "where \"PrptyGroupName\" = ? and \"PrptyName\" = ? ";
    
    
    /**
     * Runs after DELETE_PROPERTIES, in the same transaction, so a group row is removed only after
     * its property rows are gone.
     */
    String DELETE_GROUP_PROPERTY = 
		  "delete from " + TABLE_OWNER + "TSEAIAD14 where \"PrptyGroupName\" = ?";
    

    String DELETE_PROPERTIES = 
		  "delete from " + TABLE_OWNER + "TSEAIAD15 where \"PrptyGroupName\" = ?";
    
	/**
	 * Paged list of property groups
	 */
	String SELECT_PROPERTY_PAGELIST =
		"SELECT ROWNO, \"PrptyGroupName\", \"PrptyGroupDesc\"\n"+
		"FROM ( \n"+
		"\tSELECT \n"+
		"\t\t   rownum rowno, \"PrptyGroupName\", \"PrptyGroupDesc\"\n"+
		"\tFROM ( \n"+
		"          SELECT \"PrptyGroupName\", \"PrptyGroupDesc\" \n"+
		"          FROM " + TABLE_OWNER + "TSEAIAD14 \n" +
		"          WHERE UPPER(\"PrptyGroupName\") Like ? \n" +
		"          ORDER BY \"PrptyGroupName\" \n"+
		"       ) TMP1 \n"+
		") TMP2 WHERE rowno between ? and ?";

    
	/**
	 * Total count for paging
	 */
	String SELECT_PROPERTY_TOTALCOUNT =
		"SELECT COUNT(*) FROM " + TABLE_OWNER + "TSEAIAD14 \n " +
		"WHERE UPPER(\"PrptyGroupName\") Like ? \n";
    
    /**
     * All property group names (Excluded : ALL)
     */
	String SELECT_ALL_PROPERTY_GROUPS = 
		"SELECT \"PrptyGroupName\" FROM " + TABLE_OWNER + 
		"TSEAIAD14 WHERE \"PrptyGroupName\"!='ALL' " + 
		"ORDER BY \"PrptyGroupName\"";

	
	/**
	 * Keys.TABLE_OWNER is the same constant that is statically imported above. The parameter
	 * selects the TSEAIAD01 rows by PrptyGroupName.
	 */
	String GET_ADAPTER_PROPERTYGROUP_LIST = 
      " SELECT c.\"PrptyGroupName\" \n"+
      "  FROM " + Keys.TABLE_OWNER + "TSEAIAD01 a, "
      + Keys.TABLE_OWNER + "TSEAIAD02 b, "
      + Keys.TABLE_OWNER + "TSEAIAD14 c \n"+
      "  WHERE a.\"PrptyGroupName\" = b.\"PrptyGroupName\" \n"+
      "    AND b.\"PrptyGroupName\" = c.\"PrptyGroupName\" \n"+
      "    AND a.\"PrptyGroupName\" = ? ";	
	
}
