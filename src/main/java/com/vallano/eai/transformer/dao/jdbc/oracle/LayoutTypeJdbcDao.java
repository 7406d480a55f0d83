/*
 * Reads and writes layout type records (a name, a description and a generator class name) in table
 * TSEAITR06 through Spring's JdbcTemplate. Every SQL constant holds one %s placeholder, which each
 * method fills with the schema field via String.format before running the statement. Each method
 * builds a fresh JdbcTemplate over the shared DataSource. load returns every row keyed by name,
 * findLayoutTypesByPageInfo returns one page plus the total count, and the remaining methods
 * insert, update or delete single rows or clear the table.
 */
package com.vallano.eai.transformer.dao.jdbc.oracle;

import com.vallano.eai.common.dao.Keys;
import com.vallano.eai.transformer.dao.LayoutTypeDao;
import com.vallano.eai.transformer.layout.LayoutType;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.web.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * LayoutType 테이블 접속 JDBC 구현 DAO
 * 
 */
public class LayoutTypeJdbcDao implements LayoutTypeDao {
	
	private static Logger logger = Logger.getLogger("transformer");
	
	private DataSource ds;
	/**
	 * The schema is placed directly before TSEAITR06 with no separator, so a qualified name must
	 * carry its own trailing dot: "OWNER." gives OWNER.TSEAITR06.
	 */
	private String schema;
	
	/**
	 * Takes the data source from DataSourceFactory and the table owner prefix from
	 * Keys.TABLE_OWNER.
	 */
	public LayoutTypeJdbcDao() { 
		this.ds = DataSourceFactory.getDataSource();
		this.schema = Keys.TABLE_OWNER;
	}

	/**
	 * Lets a caller supply its own data source and schema prefix instead of the factory defaults.
	 */
	public LayoutTypeJdbcDao(DataSource ds, String schema) {
		this.ds = ds;
		this.schema = schema;
	}
	
	public static final String SELECT_LAYOUTTYPE
	= "SELECT LOUTPTRNNAME, LOUTPTRNDESC, MSGLOUTCRETNCLSNAME FROM %sTSEAITR06  \n";

	public static final String INSERT_LAYOUTTYPE 
	= "INSERT INTO %sTSEAITR06 (LOUTPTRNNAME, LOUTPTRNDESC, MSGLOUTCRETNCLSNAME)  \n" +
			"VALUES (?, ?, ?)                                                           \n";

	public static final String DELETE_ALL_LAYOUTTYPE 
	= "DELETE FROM %sTSEAITR06   \n";

	public static final String SELECT_LAYOUTTYPE_TOTALCOUNT
	= "SELECT COUNT(*) FROM %sTSEAITR06   \n";

	/**
	 * The innermost query sorts by name before the middle query assigns ROWNUM, so the numbers
	 * follow name order. The page filter sits in the outer query on ROWNO because Oracle's ROWNUM
	 * cannot be filtered by a lower bound at the level where it is assigned.
	 */
	public static final String SELECT_LAYOUTTYPE_PAGELIST
	= " SELECT ROWNO, LOUTPTRNNAME, LOUTPTRNDESC, MSGLOUTCRETNCLSNAME             \n" +
			"   FROM (                                                                  \n" +
			"     SELECT ROWNUM ROWNO, LOUTPTRNNAME, LOUTPTRNDESC, MSGLOUTCRETNCLSNAME  \n" +
			"     FROM (                                                                \n" +
			"       SELECT LOUTPTRNNAME, LOUTPTRNDESC, MSGLOUTCRETNCLSNAME              \n" +
			"       FROM %sTSEAITR06                                                    \n" +
			"       ORDER BY LOUTPTRNNAME                                               \n" +
			"     ) TMP1                                                                \n" +
			") TMP2 WHERE ROWNO BETWEEN ? AND ?                                         \n";

	public static final String SELECT_LAYOUTTYPE_BY_LOUTPTRN 
	= "SELECT LOUTPTRNNAME, LOUTPTRNDESC, MSGLOUTCRETNCLSNAME \n" +
			"  FROM %sTSEAITR06                                     \n" +
			" WHERE LOUTPTRNNAME = ?                                \n";

	public static final String UPDATE_LAYOUTTYPE 
	= " UPDATE %sTSEAITR06                                \n" +
			"    SET LOUTPTRNDESC = ? , MSGLOUTCRETNCLSNAME = ? \n" +
			"  WHERE LOUTPTRNNAME = ?                           \n";

	public static final String DELETE_LAYOUTTYPE_BY_LOUTPTRN 
	= "DELETE FROM %sTSEAITR06 WHERE LOUTPTRNNAME = ?   \n";
	
	
	public Map load() {

		if (logger.isInfoEnabled()) logger.info("LayoutTypeJdbcDao | loading... ");
		
		// TreeMap keeps the entries sorted by name, and a repeated name replaces the earlier
		// entry.
		Map map = new TreeMap();
		JdbcTemplate jt = new JdbcTemplate(ds);
		List rows = jt.queryForList(String.format(SELECT_LAYOUTTYPE, schema));
		Iterator iter = rows.iterator();

		while (iter.hasNext()) {
			LayoutType mt = new LayoutType();
			Map row = (Map) iter.next();
			// Spring's column map matches keys regardless of case, so these mixed-case keys find
			// Oracle's upper-case column labels.
			mt.setName((String) row.get("LoutPtrnName"));
			mt.setDescription((String) row.get("LoutPtrnDesc"));
			mt.setGenClass((String) row.get("MsgLoutCretnClsName"));

			map.put(mt.getName(), mt);
		}

		if (logger.isDebugEnabled()) logger.debug("LayoutTypeJdbcDao | LayouType Info Loaded - " + map.size());
		return map;
	}
	
	public void save(Map layouttypeMap) {
		if (logger.isInfoEnabled()) logger.info("    + save layout types");

		JdbcTemplate jt = new JdbcTemplate(ds);
		Iterator iter = layouttypeMap.values().iterator();
		while (iter.hasNext()) {
			LayoutType layoutType = (LayoutType) iter.next();
			// With overwrite set, any existing row with the same name is deleted first, so the
			// insert below acts as a replacement.
			if (layoutType.getOverwrite()) {
				deleteLayoutType(layoutType.getName());
			}
			Object[] params = new Object[] { 
					layoutType.getName(), 
					layoutType.getDescription(), 
					layoutType.getGenClass()
					};			
			jt.update(String.format(INSERT_LAYOUTTYPE, schema), params);
		}
	}

	public void clearAllLayoutTypes() {
		JdbcTemplate jt = new JdbcTemplate(ds);
		// There is no WHERE clause, so every layout type row is removed.
		jt.update(String.format(DELETE_ALL_LAYOUTTYPE, schema));

	}

	public HashMap findLayoutTypesByPageInfo(PageInfo page) {
		JdbcTemplate jt = new JdbcTemplate(ds);
		// Counts the whole table, regardless of which page is asked for.
		int totalCount = jt.queryForObject(String.format(SELECT_LAYOUTTYPE_TOTALCOUNT, schema), Integer.class);
		// BETWEEN is inclusive: startrow 11 and endrow 20 select ROWNO 11 through 20, which is at
		// most ten rows.
		Object[] params = new Object[] { page.startrow(), page.endrow() };
		List rows = jt.queryForList(String.format(SELECT_LAYOUTTYPE_PAGELIST, schema), params);
		ArrayList list = new ArrayList();
		LayoutType lt = null;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			lt = new LayoutType();
			Map row = (Map) iter.next();
			lt.setName((String) row.get("LoutPtrnName"));
			lt.setDescription((String) row.get("LoutPtrnDesc"));
			lt.setGenClass((String) row.get("MsgLoutCretnClsName"));

			list.add(lt);
		}
		// Callers read the count under TOTCNT and the page's LayoutType list under LIST.
		HashMap map = new HashMap();
		map.put("TOTCNT", new Integer(totalCount));
		map.put("LIST", list);

		return map;
	}

	public LayoutType findLayoutTypeByName(String loutPtrnName) {
		JdbcTemplate jt = new JdbcTemplate(ds);
		Object[] params = new Object[] { loutPtrnName };
		List rows = jt.queryForList(
				String.format(SELECT_LAYOUTTYPE_BY_LOUTPTRN, schema), params);
		Iterator iter = rows.iterator();
		// When no row matches, an empty LayoutType with unset fields is returned instead of null.
		// Only the first row is read.
		LayoutType lt = new LayoutType();
		if (iter.hasNext()) {
			Map row = (Map) iter.next();
			lt.setName((String) row.get("LoutPtrnName"));
			lt.setDescription((String) row.get("LoutPtrnDesc"));
			lt.setGenClass((String) row.get("MsgLoutCretnClsName"));
		}

		return lt;
	}

	public void updateLayoutType(LayoutType vo) {

		JdbcTemplate jt = new JdbcTemplate(ds);
		// The order must follow the SQL: description and generator class for SET, then the name
		// for WHERE.
		Object[] params = new Object[] { vo.getDescription(),
				vo.getGenClass(), vo.getName() };
		// If no row has this name, nothing is updated and no error is raised, because the
		// affected-row count is ignored.
		jt.update(String.format(UPDATE_LAYOUTTYPE, schema), params);

	}

	public void deleteLayoutType(String loutPtrnName) {
		JdbcTemplate jt = new JdbcTemplate(ds);
		Object[] params = new Object[] { loutPtrnName };
		jt.update(String.format(DELETE_LAYOUTTYPE_BY_LOUTPTRN, schema), params);
	}

	public void addLayoutType(LayoutType vo) {

		JdbcTemplate jt = new JdbcTemplate(ds);
		Object[] params = new Object[] { vo.getName(),
				vo.getDescription(), 
				vo.getGenClass() };
		jt.update(String.format(INSERT_LAYOUTTYPE, schema), params);

	}

}
