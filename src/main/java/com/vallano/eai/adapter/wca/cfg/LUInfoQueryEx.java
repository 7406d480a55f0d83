/*
 * SQL text for the LU info table named by TableInfoEx. A row is identified by its server (node),
 * adapter group, LU group, PU and LU names together, and DELETE and UPDATE both match all five.
 */
package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.wca.servlet.TableInfoEx;

public interface LUInfoQueryEx
{
	/**
	 * Selects the LUs of one node through its single placeholder, ordered by node, adapter group,
	 * then group; the six columns are in the same order as GET_ALL_NODE_LU_INFO.
	 */
	public static final String GET_ALL_LU_INFO = 
							   "SELECT ADPTRGSTATSEVRNAME, ADPTRGROUPNAME, LUGROUPNAME, PUNAME, LUNAME, SNDRCVDSTCD FROM " +  
							   TableInfoEx.T_LU_INFO + " WHERE ADPTRGSTATSEVRNAME=? " +
	                           " ORDER BY ADPTRGSTATSEVRNAME, ADPTRGROUPNAME, LUGROUPNAME "; 
	
	/**
	 * Has no placeholder and returns rows of all nodes, ordered by group first, so callers must
	 * filter by node themselves.
	 */
	public static final String GET_ALL_NODE_LU_INFO = 
							   "SELECT ADPTRGSTATSEVRNAME, ADPTRGROUPNAME, LUGROUPNAME, PUNAME, LUNAME, SNDRCVDSTCD FROM " +  
							   TableInfoEx.T_LU_INFO + " ORDER BY LUGROUPNAME, ADPTRGSTATSEVRNAME, ADPTRGROUPNAME ";		
	
	/**
	 * Thirteen placeholders in column order; the last two take the registration and amendment
	 * timestamps.
	 */
	public static final String INSERT_LU_INFO = "INSERT INTO " +  TableInfoEx.T_LU_INFO +
	                                          " (ADPTRGSTATSEVRNAME, ADPTRGROUPNAME, LUGROUPNAME, PUNAME, LUNAME, SNDRCVDSTCD, UAPPLIDNAME, BKUPLUYN, " +
	                                          "  LOGUSEYN, LOGLVELNAME, MAXLOGFILEVAL, LUINFOREGIHMS, LUAMNDHMS )" 
	                                          + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	public static final String DELETE_LU_INFO = "DELETE FROM "  + TableInfoEx.T_LU_INFO + " WHERE ADPTRGSTATSEVRNAME=? AND ADPTRGROUPNAME=? AND LUGROUPNAME=? " +
	                                          "  AND PUNAME=? AND LUNAME=?";             
    /**
     * Seven SET placeholders come first, then the five key placeholders. The registration time
     * column is not set here, so it keeps the value written at insert.
     */
    public static final String UPDATE_LU_INFO = "UPDATE  "      + TableInfoEx.T_LU_INFO + 
                                              " SET SNDRCVDSTCD=?, UAPPLIDNAME=?, BKUPLUYN =?, " +
                                              " LOGUSEYN=?, LOGLVELNAME=?, MAXLOGFILEVAL=?, LUAMNDHMS=? " +
                                              "WHERE ADPTRGSTATSEVRNAME=? AND ADPTRGROUPNAME=? AND LUGROUPNAME=? " +
                                              "  AND PUNAME=? AND LUNAME=?";
}
