/*
 * Reads and writes transformation rules kept in three tables: a header table TSEAITR01 (name,
 * description), a link table TSEAITR02 that tags each layout of a rule as SRC_LAYOUT or
 * TGT_LAYOUT, and an item table TSEAITR03 ordered by item serial number. Each statement takes the
 * schema prefix through its %s placeholders, filled by String.format just before the call. load
 * builds every rule at once and resolves layouts only through LayoutManager, while
 * findTransformByName builds one rule and fetches uncached layouts through a LayoutDao.
 * deleteTransform, saveTransform and addLayout run their statements inside a TransactionTemplate;
 * the other write methods issue single updates.
 */
package com.vallano.eai.transformer.dao.jdbc.oracle;

import com.vallano.eai.common.dao.Keys;
import com.vallano.eai.transformer.TransformerException;
import com.vallano.eai.transformer.dao.DaoFactory;
import com.vallano.eai.transformer.dao.LayoutDao;
import com.vallano.eai.transformer.dao.TransformDao;
import com.vallano.eai.transformer.dao.TransformerDaoException;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.layout.LayoutManager;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformItem;
import com.vallano.eai.transformer.transform.TransformValidator;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.util.MemoryLogger;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.web.PageInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class TransformJdbcDao implements TransformDao {

	private static Logger logger = Logger.getLogger("transformer.dao");
	
	private DataSource ds;
	/**
	 * Prefix pasted directly before each table name, so it must carry its own separator: "EAI."
	 * gives EAI.TSEAITR01, and an empty prefix leaves the table unqualified.
	 */
	private String schema;
	
	/**
	 * Takes the data source from DataSourceFactory and the prefix from Keys.TABLE_OWNER.
	 */
	public TransformJdbcDao() {
		ds = DataSourceFactory.getDataSource();
		schema = Keys.TABLE_OWNER;
	}
	
	/**
	 * Sets the data source and prefix used by the queries; the transactional methods still get
	 * their TransactionTemplate from DataSourceFactory.
	 */
	public TransformJdbcDao(DataSource ds, String schema) {
		this.ds = ds;
		this.schema = schema;
	}
	
	
	/**
	 * Inner join, so a rule without item rows is absent from the result; ordering by name keeps
	 * each rule's rows contiguous, which load depends on. The serial number is not selected, so
	 * load never calls setSeqNo and item order comes from insertion order.
	 */
	private static final String SELECT_TRANSFORM_ITEM_LIST =
		  "SELECT T.CNVSNNAME      " 
		+ ", T.CNVSNDESC      " 
		+ ", I.CNVSNRSULTITEMPATHNAME      " 
		+ ", I.CNVSNCMDNAME      " 
		+ ", I.CNVSNITEMBASCVAL   "
		+ "FROM %sTSEAITR01 T, %sTSEAITR03 I  " 
		+ "WHERE T.CNVSNNAME = I.CNVSNNAME  " 
		+ "ORDER BY T.CNVSNNAME, I.CNVSNITEMSERNO \n";

	/**
	 * One row per linked layout of a single rule, with its SRC_LAYOUT or TGT_LAYOUT code.
	 */
	private static final String SELECT_TRANSFORM_LAYOUT =
		  "SELECT L.LOUTNAME                   \n" 
		+ "     , L.SOURCRSULTDSTCD            \n" 
		+ "  FROM %sTSEAITR01 T, %sTSEAITR02 L \n" 
		+ " WHERE T.CNVSNNAME = L.CNVSNNAME    \n" 
		+ "   AND T.CNVSNNAME = ?              \n";

	private static final String DELETE_TRANSFORM_ITEM =
		  "DELETE FROM %sTSEAITR03 WHERE CNVSNNAME = ?  \n";

	private static final String DELETE_TRANSFORM =
		  "DELETE FROM %sTSEAITR01 WHERE CNVSNNAME = ?  \n";

	private static final String DELETE_TRANSFORM_LAYOUT =
		  "DELETE FROM %sTSEAITR02 WHERE CNVSNNAME = ?  \n";

	private static final String INSERT_TRANSFORM =
		  "INSERT INTO %sTSEAITR01 (CNVSNNAME, CNVSNDESC, LASTAMNDHMS) VALUES(?, ?, ?)  \n";

	private static final String INSERT_TRANSFORM_LAYOUT =
		  "INSERT INTO %sTSEAITR02 (CNVSNNAME, LOUTNAME, SOURCRSULTDSTCD) VALUES (?, ?, ?)  \n";

	private static final String INSERT_TRANSFORM_ITEM =
		  "INSERT INTO %sTSEAITR03 (CNVSNNAME, CNVSNRSULTITEMPATHNAME, CNVSNCMDNAME, CNVSNITEMBASCVAL, CNVSNITEMSERNO) VALUES(?, ?, ?, ?, ?)";

	
	/**
	 * Uses the same upper-cased LIKE as the page query so the total matches the filtered list.
	 */
	private static final String SELECT_TRANSFORM_TOTALCOUNT =
		  "SELECT COUNT(*) FROM %sTSEAITR01 WHERE UPPER(CNVSNNAME) like ?";

	/**
	 * Rows are sorted in the innermost query before ROWNUM numbers them, then filtered by the
	 * inclusive BETWEEN; bounds 11 and 20 give the 11th to 20th names in sorted order.
	 */
	private static final String SELECT_TRANSFORM_PAGELIST =
		  " SELECT ROWNO, CNVSNNAME, CNVSNDESC            \n"
		+ "   FROM (                                      \n"
		+ "     SELECT ROWNUM ROWNO, CNVSNNAME, CNVSNDESC \n"
		+ "     FROM (                                    \n" 
		+ "       SELECT CNVSNNAME, CNVSNDESC             \n"
		+ "       FROM %sTSEAITR01                        \n"
		+ "       WHERE UPPER(CNVSNNAME) LIKE ?           \n"
		+ "       ORDER BY CNVSNNAME                      \n"
		+ "     ) TMP1                                    \n"
		+ ") TMP2 WHERE ROWNO BETWEEN ? AND ?             \n";
	

	private static final String SELECT_TRANSFORM_BY_CNVSNNM =
		  "SELECT CNVSNNAME     \n" 
		+ "     , CNVSNDESC     \n" 
		+ "  FROM %sTSEAITR01   \n" 
		+ " WHERE CNVSNNAME = ? \n";


	private static final String SELECT_TRANSFORM_ITEM_LIST_BY_CNVSNNM =
		  "SELECT T.CNVSNNAME                        \n" 
		+ "     , T.CNVSNDESC                        \n" 
		+ "     , I.CNVSNRSULTITEMPATHNAME           \n"
		+ "     , I.CNVSNCMDNAME                     \n" 
		+ "     , I.CNVSNITEMBASCVAL                 \n" 
		+ "     , I.CNVSNITEMSERNO                   \n"
		+ "  FROM %sTSEAITR01 T, %sTSEAITR03 I       \n"
		+ " WHERE T.CNVSNNAME = I.CNVSNNAME          \n"
		+ "   AND T.CNVSNNAME = ?                    \n"
		+ " ORDER BY T.CNVSNNAME,  I.CNVSNITEMSERNO  \n";


	/**
	 * updateTransform binds the same name to SET and WHERE, so in practice only the description
	 * changes.
	 */
	private static final String UPDATE_TRANSFORM =
		  " UPDATE %sTSEAITR01                   \n"
		+ "    SET CNVSNNAME = ? , CNVSNDESC = ? \n"
		+ "  WHERE CNVSNNAME = ?                 \n";
	private static final String DELETE_TRANSFORM_ITEM_BY_ITEMPATH =
		  "DELETE FROM %sTSEAITR03           \n"
		+ " WHERE CNVSNNAME = ?              \n"
		+ "   AND CNVSNRSULTITEMPATHNAME = ? \n";
	/**
	 * An item is identified by rule name plus result item path; the path itself is never updated.
	 */
	private static final String UPDATE_TRANSFORM_ITEM =
		  "UPDATE %sTSEAITR03                                                  \n"
		+ "   SET CNVSNCMDNAME = ? , CNVSNITEMBASCVAL = ?, CNVSNITEMSERNO = ?  \n"
		+ " WHERE CNVSNNAME = ? AND  CNVSNRSULTITEMPATHNAME = ?                \n";
	
	
	
	/**
	 * Builds every rule from one joined query, adding a Transform to the TreeMap (sorted by name)
	 * when the name changes. JdbcTemplate.queryForList returns case-insensitive column maps, which
	 * is why mixed-case keys such as "CnvsnName" match the upper-case columns. A failure on any
	 * row removes that whole rule and loading goes on with the next row.
	 */
	@Override
	public Map load() {
			
		if (logger.isInfoEnabled())
			logger.info("TransformJdbcDao | loading... ");
		
		Map map = new TreeMap();
		
		LayoutManager layoutManager = LayoutManager.getManager();
		
		Transform transform = null;
		String transformName = null;
		
		// 1. 변환룰 전체 세부 데이터 가져오기 
		JdbcTemplate jt = new JdbcTemplate(ds);
		List rows = jt.queryForList(String.format(SELECT_TRANSFORM_ITEM_LIST, schema, schema));
		
		if (logger.isInfoEnabled())
			logger.info("TransformJdbcDao | make transform... ");
		
		// 가져온 변환룰 데이터를 가지고 Transform 클래스를 생성한다.
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			
			try {
				
				Map row = (Map) iter.next();
				
				transformName = (String) row.get("CnvsnName");
				
				// A rule starts whenever the name differs from the previous row's; with rows for
				// A, A, B this makes two Transforms with two and one items.
				if (transform == null || !transform.getName().equals(transformName)) {
					transform = new Transform();
					transform.setName(transformName);
					transform.setDescription((String) row.get("CnvsnDesc"));
					
					// The transform goes into the map before its layouts are checked; if a layout
					// is missing, the catch below takes the partly built entry out again.
					map.put(transform.getName(), transform);
					
					// If no SRC_LAYOUT row exists, sourceLayoutNames is null, the StringTokenizer
					// constructor throws a NullPointerException, and the catch below drops the
					// rule.
					Map layoutMap = findTransformLayoutByName(transformName);
					
					String targetLayoutName = (String) layoutMap.get("TGT_LAYOUT");
					
					Layout targetLayout = layoutManager.getLayoutByName(targetLayoutName);
					
					if (targetLayout == null)
						throw new TransformerDaoException(transformName + " - target layout does not exist : " + targetLayoutName);
					else
						transform.setTargetLayout(targetLayout);
					
					String sourceLayoutNames = (String) layoutMap.get("SRC_LAYOUT");
					
					// Splits the comma-joined string built by findTransformLayoutByName back into
					// single names.
					StringTokenizer tokens = new StringTokenizer(sourceLayoutNames, ",");
					
					while (tokens.hasMoreTokens()) {
						
						String sourceLayoutName = tokens.nextToken().trim();
						
						Layout sourceLayout = layoutManager.getLayoutByName(sourceLayoutName);
						
						if (sourceLayout == null)
							throw new TransformerDaoException(transformName + " - source layout does not exist : " + sourceLayoutName);
						else
							transform.addSourceLayout(sourceLayout);
					}
					
				}
				
				// The item is attached before its fields are set; if a setter throws, the catch
				// removes the whole rule, not just this item.
				TransformItem item = new TransformItem();
				transform.addTransformItem(item);
				
				item.setResultItemPath((String) row.get("CnvsnRsultItemPathName"));
				item.setInstruction((String) row.get("CnvsnCmdName"));
				item.setDefaultValue(NullControl.trimSpace( (String) row.get("CnvsnItemBascVal")));
				
				item.setTransform(transform);
				
			} catch (Exception e) {
				String transformDetail = (transform == null ?  "" : transform.toString());
				if (transform != null)
					map.remove(transform.getName());
				// Logged to both the in-memory log and the regular logger; the loop continues, so
				// one broken rule does not stop the rest from loading.
				MemoryLogger.error("TransformJdbcDao | transform rule load error - " + e.getMessage(), e);
				logger.error("TransformJdbcDao | transform rule load error - " + e.getMessage(), e);
			}
		}
		
		return map;
	}

	@Override
	public Map findTransformLayoutByName(String transformName) {
		
		
		JdbcTemplate jt = new JdbcTemplate(ds);
		Object[] params = { transformName };
		List rows = jt.queryForList(String.format(SELECT_TRANSFORM_LAYOUT, schema, schema), params);
		
		Map map = new HashMap();
		
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Map row = (Map) iter.next();
			String layoutName = (String) row.get("LoutName");
			String sourceTarget = (String) row.get("SourcRsultDstcd");  // (SRC_LAYOUT | TGT_LAYOUT) 
			
			if (map.get(sourceTarget) == null)
				map.put(sourceTarget, layoutName);
			else
				map.put(sourceTarget, map.get(sourceTarget) + "," + layoutName);
		}
		
		return map;
	}

	@SuppressWarnings("serial")
	public void deleteTransform(final String transformName) {
		
		final JdbcTemplate jt = new JdbcTemplate(ds);
		
		TransactionTemplate tempate = DataSourceFactory.getTransactionTempate();
		
		tempate.execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				Object[] params = { transformName };
				jt.update(String.format(DELETE_TRANSFORM_LAYOUT, schema, schema), params);
				jt.update(String.format(DELETE_TRANSFORM_ITEM, schema), params);
				jt.update(String.format(DELETE_TRANSFORM, schema), params);
			}
		});
	}

	@Override
	public void save(Map transformMap) {
		
		for (Iterator iter = transformMap.values().iterator(); iter.hasNext();) {
			Transform transform = (Transform) iter.next();
			TransformValidator.validate(transform, true);
			saveTransform(transform);
		}
		
	}

	/**
	 * 변환룰 정보 저장 
	 */
	@SuppressWarnings("serial")
	public void saveTransform(final Transform transform) {
		
			if (logger.isInfoEnabled())
				logger.info(String.format("    + %-25s | %s",	"save transform", ( transform == null ? "" : transform.getName() )));
			
			final JdbcTemplate jt = new JdbcTemplate(ds);
			
			TransactionTemplate tempate = DataSourceFactory.getTransactionTempate();
			
			tempate.execute(new TransactionCallbackWithoutResult() {
				
				
				protected void doInTransactionWithoutResult(TransactionStatus status) {
					
					// With overwrite set, the existing rows for this name are removed first so the
					// inserts below do not add to them; without it the inserts run against
					// whatever rows already exist.
					if (transform.getOverwrite())
						deleteTransform(transform.getName());
					
					// 1) TSEAITR01 - 변환룰 등록 
					Object[] params = new Object [] { transform.getName(), transform.getDescription(), transform.getLastUpdateDate() };
					// Header first, then the target link, then source links, then items.
					jt.update(String.format(INSERT_TRANSFORM, schema), params);
					
					// 2) TSEAITR02 - 타켓 레이아웃 등록
					params = new Object [] { transform.getName(), transform.getTargetLayout().getName(), "TGT_LAYOUT" };
					jt.update(String.format(INSERT_TRANSFORM_LAYOUT, schema), params);
					
					// 3) TSEAITR02 - 소스 레이아웃 등록
					for (Iterator it = transform.getSourceLayoutNames(); it.hasNext();) {
						String layoutName = (String) it.next();
						Layout l = transform.getSourceLayout(layoutName);
						
						params = new Object [] { transform.getName(), l.getName(), "SRC_LAYOUT" };
						jt.update(String.format(INSERT_TRANSFORM_LAYOUT, schema), params);
					}
					
					boolean flag = true;
					
					// 4) TSEAITR03 - 변환 변환룰 내역 등록
					List itemList = transform.getTransformItemList();
					
					TransformItem transformItem = null;
					
					// Items are inserted in list order, but the stored serial is getSeqNo, and the
					// read queries order by that serial.
					for( int i=0; i<itemList.size(); ++i ) {
						try {
							
							transformItem = (TransformItem)itemList.get(i);
							
							params = new Object [] { 
									transform.getName(), 
									transformItem.getResultItemPath(),
									transformItem.getInstruction(), 
									transformItem.getDefaultValue(), 
									transformItem.getSeqNo() 
							};
							
							jt.update(String.format(INSERT_TRANSFORM_ITEM, schema), params);
							
						} catch (Exception e) {
							
								// The callback declares no checked exceptions, so this exception
								// is unchecked; when it escapes, TransactionTemplate rolls back
								// the entire save, not just the failing item.
								throw new TransformerException("error when insert transform item [" + transform.getName() + "] [" + transformItem.getResultItemPath() + " = " + transformItem.getInstruction() + "]", e);
						}
					}
				}
			});
			
	}
	
	
	/**
	 *    Transform 목록 가져오기 
	 */
	public HashMap getTransformPageList(PageInfo page ) { 		
		
		int totalCount  = 0;
		List rows = null;
		HashMap rtnMap = null;
		
		// Only the first where item is used, upper-cased, as a substring filter; with no item the
		// pattern becomes "%%", which matches every non-null name.
		Vector whereVt = page.getWhereItem();
		
		String s_cnvsnName = "";
		
		try{
		
			// Any exception here, such as a non-String first element, is swallowed and leaves the
			// filter empty.
			if(whereVt != null && whereVt.size() > 0){
				s_cnvsnName = ((String)whereVt.get(0)).toUpperCase();
			}			
		
		}catch(Exception e){}
		
		JdbcTemplate jt = new JdbcTemplate(ds);

		{ 

			Object[] params = { "%" + s_cnvsnName + "%" };
			totalCount =  (int)jt.queryForObject( String.format(SELECT_TRANSFORM_TOTALCOUNT, schema), params, Integer.class);
	
			// startrow and endrow bind to the inclusive BETWEEN of the page query.
			params = new Object[] {
					"%" + s_cnvsnName + "%",			
					page.startrow(),
					page.endrow() 
			};

			
			rows = jt.queryForList( String.format(SELECT_TRANSFORM_PAGELIST, schema), params);
			
			ArrayList list = new ArrayList();
			
			// 가져온 변환룰 데이터를 가지고 Transform 클래스를 생성한다.
			for (Iterator iter = rows.iterator(); iter.hasNext();) {
				
				Map row = (Map) iter.next();
				Transform transform = new Transform();
				transform.setName((String) row.get("CnvsnName"));
				transform.setDescription((String) row.get("CnvsnDesc"));
				list.add(transform);
			}
			
			// TOTCNT holds the filtered total and LIST holds Transforms carrying only name and
			// description.
			rtnMap = new HashMap();
		
			/*    전체 카운트  */
			rtnMap.put("TOTCNT", new Integer(totalCount));
			/*    리스트  */
			rtnMap.put("LIST", list);
		}
		
		return rtnMap; 
	}

	
	
	/**
	 *    Transform 객체 가져오기 
	 */
	@Override
	public Transform findTransformByName(String transformName) {
		
		// Used only to fetch layouts that LayoutManager does not hold yet.
		LayoutDao dao = DaoFactory.createLayoutJdbcDao();
		
		JdbcTemplate jt = new JdbcTemplate(ds);
		
		Transform transform = null;
		List rows = null;
		
		// 1) 변환룰 정보
		{ 
			Object[] params = new Object[] { transformName };
			// Builds the Transform from the header row; with no header row it stays null here.
			rows = jt.queryForList( String.format(SELECT_TRANSFORM_BY_CNVSNNM, schema), params );
			for (Iterator iter = rows.iterator(); iter.hasNext();) {
				Map row  = (Map) iter.next();
				transform = new Transform();
				transform.setName(transformName);
				transform.setDescription((String) row.get("CnvsnDesc"));
			}
		}
		
		// 2) 변환룰 세부 내역 
		{
			
			Object[] params = new Object[] { transformName };
			rows = jt.queryForList( String.format(SELECT_TRANSFORM_ITEM_LIST_BY_CNVSNNM, schema, schema), params);

			for (Iterator iter = rows.iterator(); iter.hasNext();) {
				Map row = (Map) iter.next();

				// After a header row the name always equals transformName, so this branch only
				// creates the Transform when the header is missing but item rows exist.
				if (transform == null || !transform.getName().equals(transformName)) {
					transform = new Transform();
					transform.setName(transformName);
					transform.setDescription((String) row.get("CnvsnDesc"));
				}

				TransformItem item = new TransformItem();
				transform.addTransformItem(item);
				
				item.setResultItemPath((String) row.get("CnvsnRsultItemPathName"));
				item.setInstruction((String) row.get("CnvsnCmdName"));
				item.setDefaultValue(NullControl.trimSpace( (String) row.get("CnvsnItemBascVal")));
				// The cast relies on the Oracle driver returning the NUMBER column as BigDecimal.
				item.setSeqNo(((BigDecimal) row.get("CnvsnItemSerno")).intValue());
				
				item.setTransform(transform);
			}
		}
		
		
		
		// 3) 레이아웃 정보 
		{
			Object[] params = new Object[] { transformName };
			rows = jt.queryForList(String.format(SELECT_TRANSFORM_LAYOUT, schema, schema), params);
			List<String> err = new ArrayList<String>();
			for (Iterator iter = rows.iterator(); iter.hasNext();) {
				
				Map row =  (Map) iter.next();
				String sourceTarget = (String) row.get("SourcRsultDstcd");
				String layoutName =  (String) row.get("LoutName");
				
				// Checks the cache first; a layout loaded from the DAO is initialised and cached,
				// so later lookups reuse it.
				Layout layout = LayoutManager.getManager().getLayoutByName(layoutName);
				
				if (layout == null) {
					layout = dao.findLayoutByName(layoutName);
					layout.init();
					LayoutManager.getManager().putLayout(layout);
				}
				// A layout with an empty name counts as missing; it is still attached, and all
				// missing names are reported together after the loop.
				if("".equals(layout.getName())){
					err.add(layoutName);
				}
				
				if ("TGT_LAYOUT".equals(sourceTarget))
					transform.setTargetLayout(layout);
				else
					transform.addSourceLayout(layout);
			}
			
			if(err.size() != 0){
				throw new TransformerDaoException("Layout 이 존재하지 않습니다.["+err.toString()+"]");
			}
		}
		
		return transform;
	}

	
	/**
	 *    Transform 객체 업데이트 
	 */
	public void updateTransform(Transform trans){
	
		JdbcTemplate jt = new JdbcTemplate(ds);
		
		{ 
			// The name is bound twice, as the new value and as the key, so this cannot rename a
			// rule; any row count other than one raises an error.
			Object[] params = new Object[] {
					trans.getName(),  
					trans.getDescription(),
					trans.getName()
			};
			
			int result = jt.update( String.format(UPDATE_TRANSFORM, schema), params);
			
			if(result != 1){
				throw new TransformerDaoException("Update Fail - 변환 대상 레코드가 존재하지 않습니다.");
			}
		}
	}
	
	/**
	 *    Transform 객체 추가  
	 */
	public void addTransform(Transform trans){
			
		JdbcTemplate jt = new JdbcTemplate(ds);
		{ 
			// Writes only the header row, without a transaction; links and items are added through
			// addLayout and addItem.
			Object[] params = new Object[] {
					trans.getName(),                     
					trans.getDescription(),
					trans.getLastUpdateDate()
			};
			jt.update(String.format(INSERT_TRANSFORM, schema), params);			
		}
	}

	
	/**
	 *    Layout List 추가  
	 */
	@SuppressWarnings("serial")
	public void addLayout(final Transform transform){
			
		final JdbcTemplate jt = new JdbcTemplate(ds);
		
		TransactionTemplate tempate = DataSourceFactory.getTransactionTempate();
		
		tempate.execute(new TransactionCallbackWithoutResult() {
			
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				Object[] params = { transform.getName() };
				// Replaces all links in one transaction: deletes existing ones, then inserts the
				// target and each source by index.
				jt.update(String.format( DELETE_TRANSFORM_LAYOUT, schema), params);
		//      2. 타겟레이아웃 추가
				params = new Object [] { transform.getName(), transform.getTargetLayout().getName(), "TGT_LAYOUT" };
				jt.update(String.format( INSERT_TRANSFORM_LAYOUT, schema), params);
				for(int i=0 ; i < transform.getSourceLayoutCount(); i++){
					params = new Object [] { transform.getName(), transform.getSourceLayout(i).getName(), "SRC_LAYOUT"};
					jt.update(String.format( INSERT_TRANSFORM_LAYOUT, schema), params);
				}
					
			}
		});
		
		
		
	}

	
	/**
	 *    Layout List 삭제  
	 */
	public void deleteLayout(String cnvsnName){
		JdbcTemplate jt = new JdbcTemplate(ds);
		{ 
			Object[] params = new Object[] { cnvsnName };
			// Removes all layout links for the rule outside any transaction; header and items
			// remain.
			jt.update(String.format( DELETE_TRANSFORM_LAYOUT, schema), params);
		}
		
	}
	
	/**
	 *    변환룰의 Items 삭제  
	 */ 
	public void deleteItems(String cnvsnName){
		JdbcTemplate jt = new JdbcTemplate(ds);
		{ 
			Object[] params = new Object[] { cnvsnName };
			// Removes every item of the rule; the header and links remain.
			jt.update(String.format( DELETE_TRANSFORM_ITEM, schema), params);
		}
	}
	
	
	/**
	 *    변환룰의 Item 삭제  
	 */
	public void deleteItem(String cnvsnName, String rsultPath){
		JdbcTemplate jt = new JdbcTemplate(ds);
		{ 
			Object[] params = new Object[] { cnvsnName, rsultPath};
			// Deletes the one item with this result path; a path that does not exist deletes
			// nothing.
			jt.update(String.format( DELETE_TRANSFORM_ITEM_BY_ITEMPATH, schema), params);
		}
	}
	
	
	
	/**
	 *    Transform 의 Item 객체 업데이트  
	 */
	public void updateItem(TransformItem item){
		JdbcTemplate jt = new JdbcTemplate(ds);
		{ 
			// Values follow the SET columns, then the WHERE keys; the item must have its Transform
			// set to supply the rule name.
			Object[] params = new Object[] {
					item.getInstruction(), 
					item.getDefaultValue(), 
					item.getSeqNo() ,
					item.getTransform().getName(),
					item.getResultItemPath()
			};
			
			jt.update(String.format( UPDATE_TRANSFORM_ITEM, schema), params);
		}
		
	}
	
	/**
	 *    Transform 의 Item 추가   
	 */
	public void addItem(TransformItem item){
		JdbcTemplate jt = new JdbcTemplate(ds);
		{ 
			// Values follow INSERT_TRANSFORM_ITEM's column order; unlike saveTransform, a failure
			// propagates from jt.update without being wrapped.
			Object[] params = new Object[] {
					item.getTransform().getName(), 
					item.getResultItemPath(),
					item.getInstruction(), 
					item.getDefaultValue(), 
					item.getSeqNo()
			};
			
			jt.update(String.format( INSERT_TRANSFORM_ITEM , schema), params);
		}
		
	}
	

}
