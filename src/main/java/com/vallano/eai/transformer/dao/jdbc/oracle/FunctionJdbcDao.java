/*
 * Reads and writes transformation function definitions and their parameters through JdbcTemplate.
 * Functions live in TSEAITR04 and parameters in TSEAITR05, and the two are linked by function
 * name. Every statement is built with String.format, which puts the schema string straight before
 * each table name. load rebuilds FunctionDefinition objects from one joined, sorted query, and
 * findAllFunctions, findFunctionByName and the paging lookup are the other read paths. save,
 * updateFunctionDefinition, deleteFunctionDefinition and removeAllFunctions run their statements
 * inside one callback of the factory's transaction template, while addFunctionDefinition issues
 * its inserts directly.
 */
package com.vallano.eai.transformer.dao.jdbc.oracle;

import com.vallano.eai.common.dao.Keys;
import com.vallano.eai.transformer.dao.FunctionDao;
import com.vallano.eai.transformer.function.FunctionDefinition;
import com.vallano.eai.transformer.function.ParameterDefinition;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.web.PageInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

public class FunctionJdbcDao implements FunctionDao {

	/**
	 * Static, so every instance logs to the "transformer" logger; info and debug output is guarded
	 * by the level checks.
	 */
	private static Logger logger = Logger.getLogger("transformer");
	
	private DataSource ds;
	
	/**
	 * Concatenated with no separator, so it must carry its own dot when not empty: "APP." turns
	 * "%sTSEAITR04" into APP.TSEAITR04.
	 */
	private String schema;
	
	/**
	 * The WHERE join keeps only functions that have at least one parameter row. Ordering by
	 * function name makes each function's rows contiguous, which the grouping in load depends on;
	 * parameters come out in name order, not serial-number order.
	 */
	private static final String SELECT_FUNCTION = 
		"SELECT F.CNVSNFUNTNNAME            AS FUNC_NAME       \n" +
		"     , F.CNVSNFUNTNDESC            AS FUNC_DESC       \n" +
		"     , F.CNVSNFUNTNRETUNPTRNIDNAME                    \n" +
		"     , F.CNVSNFUNTNPTRNIDNAME                         \n" +
		"     , F.CNVSNFUNTNCLSNAME                            \n" +
		"     , P.CNVSNFUNTNPARMNAME        AS PARAM_NAME      \n" +
		"     , P.CNVSNFUNTNPARMDESC        AS PARAM_DESC      \n" +
		"     , P.CNVSNFUNTNPARMPTRNIDNAME  AS PARAM_TYPE_ID   \n" +
		"     , P.CNVSNFUNTNPARMSERNO       AS PARAM_SERNO     \n" +
		"  FROM %sTSEAITR04 F                                  \n" +
		"     , %sTSEAITR05 P                                  \n" +
		" WHERE F.CNVSNFUNTNNAME = P.CNVSNFUNTNNAME            \n" +
		" ORDER BY F.CNVSNFUNTNNAME, P.CNVSNFUNTNPARMNAME      \n";
	
	/**
	 * Column order here must match the order of the bind arrays in save and addFunctionDefinition.
	 */
	private static final String INSERT_FUNCTION = 
		"INSERT INTO %sTSEAITR04 (CNVSNFUNTNNAME, CNVSNFUNTNDESC, CNVSNFUNTNRETUNPTRNIDNAME," +
		"CNVSNFUNTNPTRNIDNAME, CNVSNFUNTNCLSNAME) \n" +
		"VALUES (?, ?, ?, ?, ?)                                                                                                      \n";
	
	/**
	 * Parameter name is bound first and function name second, matching the arrays built in save,
	 * updateFunctionDefinition and addFunctionDefinition.
	 */
	private static final String INSERT_PARAM = 
		"INSERT INTO %sTSEAITR05 (CNVSNFUNTNPARMNAME, CNVSNFUNTNNAME, CNVSNFUNTNPARMDESC, CNVSNFUNTNPARMPTRNIDNAME, CNVSNFUNTNPARMSERNO) \n" +
		"VALUES (?, ?, ?, ?, ?)                                                                                                          \n";
	 
	/**
	 * No WHERE clause, so every parameter row in the schema is removed.
	 */
	private static final String DELETE_ALL_PARAM = "DELETE FROM %sTSEAITR05";

	private static final String DELETE_ALL_FUNCTION = "DELETE FROM %sTSEAITR04";
	
	// Function selectPaging page drawing sql
	public static final String SELECT_FUNCTION_TOTALCOUNT =
		"SELECT COUNT(*)                     \n" +
		"  FROM %sTSEAITR04                  \n" +
		" WHERE UPPER(CNVSNFUNTNNAME) LIKE ? \n";
	
	/**
	 * ROWNUM is assigned in the middle query, after the innermost ORDER BY, so row numbers follow
	 * name order. The outer BETWEEN is inclusive at both ends.
	 */
	public static final String SELECT_FUNCTION_PAGELIST =
		" SELECT ROWNO, CNVSNFUNTNNAME, CNVSNFUNTNDESC, CNVSNFUNTNRETUNPTRNIDNAME, \n" +
		"        CNVSNFUNTNPTRNIDNAME, CNVSNFUNTNCLSNAME                           \n" +
		"   FROM (                                                                 \n" +
		"     SELECT ROWNUM ROWNO,                                                 \n" +
		"            CNVSNFUNTNNAME, CNVSNFUNTNDESC, CNVSNFUNTNRETUNPTRNIDNAME,    \n" +
		"            CNVSNFUNTNPTRNIDNAME, CNVSNFUNTNCLSNAME                       \n" +
		"     FROM (                                                               \n" +
		"       SELECT CNVSNFUNTNNAME, CNVSNFUNTNDESC, CNVSNFUNTNRETUNPTRNIDNAME,  \n" +
		"              CNVSNFUNTNPTRNIDNAME, CNVSNFUNTNCLSNAME                     \n" +
		"       FROM %sTSEAITR04                                                   \n" +
		"       WHERE UPPER(CNVSNFUNTNNAME) LIKE ?                                 \n" +
		"       ORDER BY CNVSNFUNTNNAME                                            \n" +
		"     ) TMP1                                                               \n" +
		") TMP2 WHERE ROWNO BETWEEN ? AND ?                                        \n";	
	
	// FunctionDefinition selectSingle sql
	public static final String SELECT_FUNCTION_BY_FUNCTNAME =
		"SELECT CNVSNFUNTNNAME             \n" +
		"     , CNVSNFUNTNDESC             \n" +
		"     , CNVSNFUNTNRETUNPTRNIDNAME  \n" +
		"     , CNVSNFUNTNPTRNIDNAME       \n" +
		"     , CNVSNFUNTNCLSNAME          \n" +
		"  FROM %sTSEAITR04                \n" +
		" WHERE CNVSNFUNTNNAME = ?         \n";
	
	// ParameterDefinition selectList sql
	public static final String SELECT_PARAM_BY_FUNCTNAME = 
		"SELECT CNVSNFUNTNNAME            \n" +
		"     , CNVSNFUNTNPARMNAME        \n" +
		"     , CNVSNFUNTNPARMDESC        \n" +
		"     , CNVSNFUNTNPARMPTRNIDNAME  \n" +
		"     , CNVSNFUNTNPARMSERNO       \n" +
		"  FROM %sTSEAITR05               \n" +
		" WHERE CNVSNFUNTNNAME = ?        \n";
	
	// FunctionDefinition update sql
	public static final String UPDATE_FUNCTION =
		" UPDATE %sTSEAITR04                                                                                            \n" +
		"    SET CNVSNFUNTNDESC = ? , CNVSNFUNTNRETUNPTRNIDNAME = ? , CNVSNFUNTNPTRNIDNAME = ? , CNVSNFUNTNCLSNAME = ?  \n" +
		"  WHERE CNVSNFUNTNNAME = ?                                                                                     \n";	

	/**
	 * Removes the function row only; callers pair it with the parameter delete below.
	 */
	private static final String DELETE_ALL_FUNCTION_BY_FUNCTNAME = 
			"DELETE FROM %sTSEAITR04 WHERE CNVSNFUNTNNAME = ?   \n";
	
	private static final String DELETE_ALL_PARAM_BY_FUNCTNAME = 
			"DELETE FROM %sTSEAITR05 WHERE CNVSNFUNTNNAME = ?   \n";
	
	// ParameterDefinition update sql
	public static final String UPDATE_PARAM = 
		" UPDATE %sTSEAITR05                                                                      \n" +  
		"    SET CNVSNFUNTNPARMDESC = ? , CNVSNFUNTNPARMPTRNIDNAME = ? , CNVSNFUNTNPARMSERNO = ?  \n" + 
		"  WHERE CNVSNFUNTNNAME = ? AND CNVSNFUNTNPARMNAME = ?                                    \n";  	

	/**
	 * Takes the DataSource and schema from the shared factory and the common owner constant.
	 */
	public FunctionJdbcDao() {
		ds = DataSourceFactory.getDataSource();
		schema = Keys.TABLE_OWNER;
	}

	/**
	 * Lets a caller supply its own DataSource and schema prefix.
	 */
	public FunctionJdbcDao(DataSource ds, String schema) {
		this.ds = ds;
		this.schema = schema;
	}

	/**
	 * Builds a name-keyed map of FunctionDefinition from the joined query. Each run of rows with
	 * the same FUNC_NAME becomes one definition, and each row in the run adds one parameter.
	 */
	@Override
	public Map load() {
		
		if (logger.isInfoEnabled())
			logger.info("FunctionJdbcDao | loading... ");
		
		// A TreeMap, so values iterate in function-name order.
		Map map = new TreeMap();
		
		JdbcTemplate jt = new JdbcTemplate(ds);
		
		List rows = jt.queryForList(String.format(SELECT_FUNCTION, schema, schema));
		
		FunctionDefinition fd = null;
		
		// Starting from the empty string makes the first row always open a new definition.
		String currentName = "";
		Iterator iter = rows.iterator();
		
		while (iter.hasNext()) {
			Map row = (Map)iter.next();

			String functionName = (String)row.get("FUNC_NAME");			
			
			// A new definition starts only when the name changes, so an unsorted result would
			// split one function into several objects, with later ones replacing earlier ones in
			// the map.
			if (!currentName.equals(functionName)) {
				
				fd = new FunctionDefinition();
				fd.setName(functionName);
				fd.setDescription((String)row.get("FUNC_DESC"));
				// Oracle NUMBER columns arrive as BigDecimal; a null in any of these numeric
				// columns throws NullPointerException at intValue.
				fd.setReturnTypeId(((BigDecimal)row.get("CNVSNFUNTNRETUNPTRNIDNAME")).intValue());
				fd.setFunctionTypeId(((BigDecimal)row.get("CNVSNFUNTNPTRNIDNAME")).intValue());
				fd.setFunctionClass(NullControl.trimSpace((String)row.get("CNVSNFUNTNCLSNAME")));
				
				ParameterDefinition pd = new ParameterDefinition();
				pd.setFunctionName(functionName);
				pd.setName((String)row.get("PARAM_NAME"));
				pd.setDescription((String)row.get("PARAM_DESC"));
				pd.setTypeId(((BigDecimal)row.get("PARAM_TYPE_ID")).intValue());
				pd.setSeqNo(((BigDecimal)row.get("PARAM_SERNO")).intValue());
				
				// The row that opens a function also carries that function's first parameter.
				fd.addParameter(pd);
				
				currentName = functionName;
				
				// currentName is already updated here, so when the class is null the function's
				// remaining rows are still appended to this definition, but it never enters the
				// map.
				if (fd.getFunctionClass() == null) {
					continue;
				}
				map.put(fd.getName(), fd);
			} else {
				// Continuation row of the same function: only a further parameter is added.
				ParameterDefinition pd = new ParameterDefinition();
				pd.setFunctionName(functionName);
				pd.setName((String)row.get("PARAM_NAME"));
				pd.setDescription((String)row.get("PARAM_DESC"));
				pd.setTypeId(((BigDecimal)row.get("PARAM_TYPE_ID")).intValue());
				pd.setSeqNo(((BigDecimal)row.get("PARAM_SERNO")).intValue());
				
				fd.addParameter(pd);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("FunctionJdbcDao | Selected Function Info - ").
					append(map.size()).toString());
		}
			
		return map;
	}

	/**
	 * Writes every definition in the map inside one transaction callback, so a runtime exception
	 * from any statement lets the template roll the whole batch back.
	 */
	@Override
	public void save(final Map functionMap) {
		
		if (logger.isInfoEnabled())
			logger.info("    + save functions");
		
		final JdbcTemplate jt = new JdbcTemplate(ds);
		
		DataSourceFactory.getTransactionTempate().execute(new TransactionCallbackWithoutResult() {
		
			protected void doInTransactionWithoutResult(TransactionStatus status) {			
				
				Iterator fitr = functionMap.values().iterator();
				
				while (fitr.hasNext()) {
					
					FunctionDefinition fd = (FunctionDefinition)fitr.next();
					
					// With overwrite set, the existing function row and all its parameter rows are
					// deleted before the fresh inserts. Without it, nothing is deleted first.
					if (fd.getOverwrite()) {
						
						Object[] params = {fd.getName()};
						
						jt.update(String.format(DELETE_ALL_FUNCTION_BY_FUNCTNAME, schema), params);
						jt.update(String.format(DELETE_ALL_PARAM_BY_FUNCTNAME, schema), params);
					}
					
					Object[] params = {
						fd.getName(),
						fd.getDescription(),
						new Integer(fd.getReturnTypeId()),
						new Integer(fd.getFunctionTypeId()),
						fd.getFunctionClass()
					};
					
					jt.update(String.format(INSERT_FUNCTION, schema), params);
					
					Iterator pitr = fd.getParameterList().iterator();
					
					while (pitr.hasNext()) {
						
						ParameterDefinition pd = (ParameterDefinition)pitr.next();
						
						// Uses the parameter's own function name as the link, not fd.getName(), so
						// the two must agree for load to join them back.
						Object[] params2 = {
							pd.getName(),
						    pd.getFunctionName(),
						    pd.getDescription(),
						    new Integer(pd.getTypeId()),
						    new Integer(pd.getSeqNo())	
						};
						
						jt.update(String.format(INSERT_PARAM, schema), params2);
					}
				}
			}
		});
	}	
	
	
	/**
	 * Empties both tables in one transaction callback.
	 */
	public void removeAllFunctions() {
		
		final JdbcTemplate jt = new JdbcTemplate(ds);
		
		DataSourceFactory.getTransactionTempate().execute(new TransactionCallbackWithoutResult() {
			
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				
				// Parameter rows are deleted before function rows.
				int result1 = jt.update(String.format(DELETE_ALL_PARAM, schema));
				int result2 = jt.update(String.format(DELETE_ALL_FUNCTION, schema));

				if (logger.isInfoEnabled()) {
					// Both messages report the total rows removed, parameters first and then
					// functions.
					logger.info("총 " + result1 + " 개의 ParameterDefinition 데이터를 삭제했습니다.");
					logger.info("총 " + result2 + " 개의 FunctionDefinition 데이터를 삭제했습니다.");
				}								
			}
			
		});
	}


	/**
	 * Reloads from the database on each call, so the iterator reflects the current tables. It
	 * yields definitions in name order, only those with parameters and a non-null class.
	 */
	public Iterator findAllFunctions() {
		
		Map map = load();
		
		return map.values().iterator();
	}
	
	
	// 페이징 관련 메서드
	public HashMap findFunctionsByPageInfo(PageInfo page) {
		
		// Only the first where item is used, as an upper-cased name fragment; with no items the
		// fragment stays empty.
		Vector whereVt = page.getWhereItem();
		String s_cnvsnFunctnName = "";	
		
		// Any exception here, such as a first item that is not a String, is swallowed, leaving the
		// filter empty so every name matches.
		try {
			if (whereVt!=null && whereVt.size() > 0) {
				s_cnvsnFunctnName = ((String)whereVt.get(0)).toUpperCase();
			}
		} catch (Exception e) {
			// do nothing
		}
		
		JdbcTemplate jt = new JdbcTemplate(ds);
		
		// Wrapped in % on both sides for a substring match against UPPER(name). An empty fragment
		// gives "%%", which matches every non-null name. A % or _ typed by the user acts as a
		// wildcard.
		Object[] params = {"%" + s_cnvsnFunctnName + "%"};

		// 전체 카운트
		int totalCount = jt.queryForObject(String.format(SELECT_FUNCTION_TOTALCOUNT, schema), params, Integer.class);
		
		// 페이지 내용
		params = new Object[] {"%" + s_cnvsnFunctnName + "%", page.startrow(), page.endrow()};
		// Same pattern plus the page bounds: startrow 11 and endrow 20 return up to ten rows,
		// numbered 11 through 20.
		List rows = jt.queryForList(String.format(SELECT_FUNCTION_PAGELIST, schema), params);
		
		ArrayList list = new ArrayList();
		
		FunctionDefinition funDef = null;
		Iterator iter = rows.iterator();
		
		while (iter.hasNext()) {
			Map row = (Map)iter.next();
			
			funDef = new FunctionDefinition();
			// The mixed-case keys work because JdbcTemplate's queryForList returns
			// case-insensitive row maps.
			funDef.setName((String)row.get("CnvsnFuntnName"));
			funDef.setDescription((String)row.get("CnvsnFuntnDesc"));
			funDef.setReturnTypeId(((BigDecimal)row.get("CnvsnFuntnRetunPtrnIDName")).intValue());
			funDef.setFunctionTypeId(((BigDecimal)row.get("CnvsnFuntnPtrnIDName")).intValue());
			// Unlike load and findFunctionByName, the class name is stored without trimSpace.
			funDef.setFunctionClass((String)row.get("CnvsnFuntnClsName"));
			
			list.add(funDef);
		}
		
		// TOTCNT holds the count of all matching functions, and LIST holds only the current page.
		HashMap map = new HashMap();
		map.put("TOTCNT", new Integer(totalCount)); 
		map.put("LIST", list);
		
		return map;
	}

	/**
	 * Builds one definition from the function row and then attaches every parameter row with that
	 * name.
	 */
	@Override
	public FunctionDefinition findFunctionByName(String cnvsnFuntnname) {

		JdbcTemplate jt = new JdbcTemplate(ds);
		
		Object[] params = {cnvsnFuntnname};

		// 함수 조회
		List rows = jt.queryForList(String.format(SELECT_FUNCTION_BY_FUNCTNAME, schema), params);
		
		FunctionDefinition funDef = null;
		Iterator iter = rows.iterator();
		
		// Names should match at most one row; if several match, the last one wins.
		while (iter.hasNext()) {
			Map row = (Map)iter.next();
			
			funDef = new FunctionDefinition();
			funDef.setName((String)row.get("CnvsnFuntnName"));
			funDef.setDescription((String)row.get("CnvsnFuntnDesc"));
			funDef.setReturnTypeId(((BigDecimal)row.get("CnvsnFuntnRetunPtrnIDName")).intValue());
			funDef.setFunctionTypeId(((BigDecimal)row.get("CnvsnFuntnPtrnIDName")).intValue());
			funDef.setFunctionClass(NullControl.trimSpace((String)row.get("CnvsnFuntnClsName")));
		}
		
		// 함수 관련 파라메터 조회
		rows = jt.queryForList(String.format(SELECT_PARAM_BY_FUNCTNAME, schema), params);
			
			ParameterDefinition paramDef = null;
			
			// No ORDER BY, so parameters arrive in database order. If no function row matched,
			// funDef is still null here, so null is returned only when there are also no parameter
			// rows.
			Iterator iter1 = rows.iterator();
			
			while (iter1.hasNext()) {
				Map row = (Map)iter1.next();
				
				paramDef = new ParameterDefinition();
				paramDef.setFunctionName(cnvsnFuntnname);
				paramDef.setName((String)row.get("CnvsnFuntnParmName"));
				paramDef.setDescription((String)row.get("CnvsnFuntnParmDesc"));
				paramDef.setTypeId(((BigDecimal)row.get("CnvsnFuntnParmPtrnIDName")).intValue());
				paramDef.setSeqNo(((BigDecimal)row.get("CnvsnFuntnParmSerno")).intValue());
				
				funDef.addParameter(paramDef);
			}
		
		return funDef;
	}


	/**
	 * Updates the function row and replaces its whole parameter set inside one transaction
	 * callback.
	 */
	public void updateFunctionDefinition(final FunctionDefinition funcDef) {
			
			final JdbcTemplate jt = new JdbcTemplate(ds);
			
			DataSourceFactory.getTransactionTempate().execute(new TransactionCallbackWithoutResult() {
				   
				protected void doInTransactionWithoutResult(TransactionStatus status) {
				
					// 함수 update
					Object[] params = {
						funcDef.getDescription(), new Integer(funcDef.getReturnTypeId()),
						new Integer(funcDef.getFunctionTypeId()),
						funcDef.getFunctionClass(),
						funcDef.getName()
					};
					
					// Matches by name only; when no row has that name, nothing is updated and no
					// function row is created, but the parameter steps still run.
					jt.update(String.format(UPDATE_FUNCTION, schema), params);
					
					// 기존 파라메터 삭제
					params = new Object[] {funcDef.getName()};
	
					// All existing parameters are deleted before the new list is inserted, so
					// parameters left out of the list are dropped.
					jt.update(String.format(DELETE_ALL_PARAM_BY_FUNCTNAME, schema), params);				
			
					// 파라메터 생성	
					ArrayList funcParams = (ArrayList)funcDef.getParameterList();
					// The cast requires getParameterList to return an ArrayList; any other List
					// type throws ClassCastException.
					Iterator iter = funcParams.iterator();
				
					while (iter.hasNext()) {
						ParameterDefinition paramDef = (ParameterDefinition)iter.next();
	
						params = new Object[] {
								paramDef.getName(), paramDef.getFunctionName(),
						        paramDef.getDescription(), new Integer(paramDef.getTypeId()),
						        new Integer(paramDef.getSeqNo()) 
						};
						
						jt.update(String.format(INSERT_PARAM, schema), params);
					}				
				}
			});
	}


	/**
	 * Deletes the function row and then its parameter rows by name, in one transaction callback.
	 */
	public void deleteFunctionDefinition(final String cnvsnFuntnname) {

		final JdbcTemplate jt = new JdbcTemplate(ds);
		
		DataSourceFactory.getTransactionTempate().execute(new TransactionCallbackWithoutResult() {
		   
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				
				Object[] params = {cnvsnFuntnname};
				
				jt.update(String.format(DELETE_ALL_FUNCTION_BY_FUNCTNAME, schema), params);
				jt.update(String.format(DELETE_ALL_PARAM_BY_FUNCTNAME, schema), params);				
			}
		});		
	}


	/**
	 * Inserts the function row and then one row per parameter. It does not use the transaction
	 * template, so this method does not group the inserts.
	 */
	public void addFunctionDefinition(final FunctionDefinition funcDef) {

		JdbcTemplate jt = new JdbcTemplate(ds);
		
		Object[] params = {
			funcDef.getName(), 
		    funcDef.getDescription(),
		    new Integer(funcDef.getReturnTypeId()),
		    new Integer(funcDef.getFunctionTypeId()),
		    funcDef.getFunctionClass()
		};
		
		jt.update(String.format(INSERT_FUNCTION, schema), params);
		
		ArrayList funcParams = (ArrayList)funcDef.getParameterList();
		Iterator iter = funcParams.iterator();
		
		while (iter.hasNext()) {
			ParameterDefinition paramDef = (ParameterDefinition)iter.next();
			
			params = new Object[] {
				paramDef.getName(), paramDef.getFunctionName(),
				paramDef.getDescription(), new Integer(paramDef.getTypeId()),
				new Integer(paramDef.getSeqNo())
			};
			
			jt.update(String.format(INSERT_PARAM, schema), params);
		}
	}
}
