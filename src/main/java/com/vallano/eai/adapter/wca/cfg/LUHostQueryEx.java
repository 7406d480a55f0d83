/*
 * SQL text for the LU host table, whose name comes from TableInfoEx; implementing classes use
 * these constants as inherited names. The server name column is the key for delete and update.
 */
package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.wca.servlet.TableInfoEx;

public interface LUHostQueryEx
{
	/**
	 * "WHERE 1=1" matches every row; the result is sorted by server name.
	 */
	public static final String GET_ALL_LU_HOST = "SELECT SNAADPTRSEVRNAME, SNAADPTRSEVRIPNAME, SNAADPTRSEVRCTNT FROM " +
	                                           TableInfoEx.T_LU_HOST + " WHERE 1=1 " +
	                                           " ORDER BY SNAADPTRSEVRNAME ";                   
	public static final String INSERT_LU_HOST = "INSERT INTO " +  TableInfoEx.T_LU_HOST +
	                                          " (SNAADPTRSEVRNAME, SNAADPTRSEVRIPNAME, SNAADPTRSEVRCTNT ) " 
	                                          + "VALUES(?, ?, ?)";
	public static final String DELETE_LU_HOST = "DELETE FROM "  + TableInfoEx.T_LU_HOST + " WHERE SNAADPTRSEVRNAME=?";             
    public static final String UPDATE_LU_HOST = "UPDATE  "      + TableInfoEx.T_LU_HOST + 
                                              " SET SNAADPTRSEVRIPNAME=?, SNAADPTRSEVRCTNT=? " +
                                              "WHERE SNAADPTRSEVRNAME=? ";

}
