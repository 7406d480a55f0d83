/*
 * Stores message layouts and their item trees in two tables, TSEAITR07 for layout headers and
 * TSEAITR08 for items, joined with TSEAITR06 for the layout type. Each SQL string has %s slots
 * that String.format fills with the schema prefix at call time. Loading reads a header, registers
 * the Layout with LayoutManager, then reads the item rows in LOUTITEMSERNO order and links them
 * into a parent/child tree by walking up from the most recently opened group. Registration must
 * come before item building, because makeItem without a Layout argument finds the layout through
 * LayoutManager by name. Saving validates the layout, then inside a transaction template
 * optionally deletes the old rows, inserts the header and inserts every item depth-first.
 */
package com.vallano.eai.transformer.dao.jdbc.oracle;

import com.vallano.eai.common.dao.Keys;
import com.vallano.eai.transformer.TransformerException;
import com.vallano.eai.transformer.dao.LayoutDao;
import com.vallano.eai.transformer.dao.TransformerDaoException;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.ItemFactory;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.layout.LayoutManager;
import com.vallano.eai.transformer.layout.LayoutType;
import com.vallano.eai.transformer.layout.LayoutTypeManager;
import com.vallano.eai.transformer.layout.LayoutValidator;
import com.vallano.eai.transformer.message.BytesMessage;
import com.vallano.eai.transformer.message.CardMessage;
import com.vallano.eai.transformer.message.CommonBytesMessage;
import com.vallano.eai.transformer.message.CommonEbcdicMessage;
import com.vallano.eai.transformer.message.EbcdicMessage;
import com.vallano.eai.transformer.message.FMLMessage;
import com.vallano.eai.transformer.message.FullBytesMessage;
import com.vallano.eai.transformer.message.GridLimitBytesMessage;
import com.vallano.eai.transformer.message.JSONMessage;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.ObjectMessage;
import com.vallano.eai.transformer.message.UJSONMessage;
import com.vallano.eai.transformer.message.VariableBytesMessage;
import com.vallano.eai.transformer.message.VariableEbcdicMessage;
import com.vallano.eai.transformer.message.XMLMessage;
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
import java.util.TreeMap;
import java.util.Vector;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

public class LayoutJdbcDao implements LayoutDao {
	private static Logger logger = Logger.getLogger("transformer");
	private DataSource ds;
	/**
	 * Prefix written in front of every table name, so it must be empty or end with a separator;
	 * only the String constructor appends the dot itself.
	 */
	private String schema;

	/**
	 * The join with TSEAITR08 limits the result to layout names that have at least one item row;
	 * DISTINCT removes the repeats the join produces.
	 */
	private final static String SELECT_ALL_LAYOUT = "SELECT DISTINCT L.LOUTNAME          \n" +
                                                    "  FROM %sTSEAITR07 L, %sTSEAITR08 I \n" +
                                                    " WHERE L.LOUTNAME = I.LOUTNAME      \n";

	/**
	 * A header row is returned only if the layout has an item with LOUTITEMIDNAME 1000 and its
	 * LOUTPTRNNAME exists in TSEAITR06; otherwise queryForMap finds no row.
	 */
	private final static String SELECT_LAYOUT = "SELECT L.LOUTNAME, L.LOUTDESC, L.LOUTPTRNNAME      \n" +
                                                "  FROM %sTSEAITR07 L, %sTSEAITR06 T, %sTSEAITR08 I \n" +
                                                " WHERE I.LOUTITEMIDNAME=1000                       \n" +
                                                "   AND L.LOUTNAME = ?                              \n" +
                                                "   AND L.LOUTNAME = I.LOUTNAME                     \n" +
                                                "   AND L.LOUTPTRNNAME = T.LOUTPTRNNAME             \n" +
                                                " ORDER BY L.LOUTNAME                               \n";

	/**
	 * The inner query only filters by layout name; the outer ORDER BY LOUTITEMSERNO gives the
	 * order the tree builders depend on, where a parent row comes before its children. LYOUTDPTCNT
	 * is selected twice, once under the alias LEVEL, which makeItem reads first.
	 */
	private final static String SELECT_LAYOUT_ITEM_LIST =
                                                    " SELECT LYOUTDPTCNT AS \"LEVEL\" \n" +
                                                    "      , LOUTNAME                                             \n" +
                                                    "      , LOUTITEMIDNAME                                       \n" +
                                                    "      , PARNTLOUTITEMIDNAME                                  \n" +
                                                    "      , LOUTITEMNAME                                         \n" +
                                                    "      , LOUTITEMPTRNIDNAME                                   \n" +
                                                    "      , LOUTITEMDESC                                         \n" +
                                                    "      , LOUTITEMPATHNAME                                     \n" +
                                                    "      , LOUTITEMNODEPTRNIDNAME                               \n" +
                                                    "      , LOUTITEMLENCNT                                       \n" +
                                                    "      , LOUTITEMREFINFO                                      \n" +
                                                    "      , LOUTITEMREFINFO2                                     \n" +
                                                    "      , LOUTITEMSERNO                                        \n" +
                                                    "      , LOUTITEMOCCURPTRNDSTCD                               \n" +
                                                    "      , LOUTITEMMAXOCCURNOITM                                \n" +
                                                    "      , LOUTITEMMINOCCURNOITM                                \n" +
                                                    "      , LOUTITEMBASCVAL                                      \n" +
                                                    "      , LOUTNAME                                             \n" +
                                                    "      , LOUTITEMMSKYN                                        \n" +
                                                    "      , LOUTITEMMASKLENGTH                                   \n" +
                                                    "      , LYOUTDPTCNT                                          \n" +
                                                    "      , DECPTLENCNT                                          \n" +
                                                    "      , LYOUTITEMREFPTRNIDNAME                               \n" +
                                                    "   FROM (                                                    \n" +
                                                    "         SELECT *                                            \n" +
                                                    "           FROM %sTSEAITR08                                  \n" +
                                                    "          WHERE LOUTNAME = ?                                 \n" +
                                                    "        )  T                                                \n" +
                                                    " ORDER BY LOUTITEMSERNO";

	private final static String INSERT_LAYOUT = "INSERT INTO %sTSEAITR07 (LOUTNAME, LOUTDESC, LOUTPTRNNAME, LASTAMNDHMS, EAIBZWKDSTCD, UAPPLNAME, SYSINTFACNAME, CREATEBY, UPDATEBY) \n" +
                                                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ? )                                                                                                 \n";

	private final static String INSERT_LAYOUT_ITEM = "INSERT INTO %sTSEAITR08                                                     \n" +
                                                     "(LOUTNAME, LOUTITEMNAME, LOUTITEMIDNAME,                                    \n" +
                                                     " PARNTLOUTITEMIDNAME, LOUTITEMDESC, LOUTITEMNODEPTRNIDNAME,                 \n" +
                                                     " LOUTITEMPTRNIDNAME, LOUTITEMPATHNAME, LOUTITEMLENCNT,                      \n" +
                                                     " LOUTITEMREFINFO, LOUTITEMREFINFO2, LOUTITEMSERNO,                          \n" +
                                                     " LOUTITEMOCCURPTRNDSTCD, LOUTITEMMAXOCCURNOITM,                             \n" +
                                                     " LOUTITEMMINOCCURNOITM, LOUTITEMBASCVAL, LOUTITEMMSKYN, LOUTITEMMASKLENGTH, \n" +
                                                     " LYOUTDPTCNT, DECPTLENCNT, LYOUTITEMREFPTRNIDNAME)                          \n" +
                                                     "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)      \n";

	private final static String DELETE_ALL_LAYOUT_ITEM = "DELETE FROM %sTSEAITR08 WHERE LOUTNAME = ? \n";

	private final static String DELETE_LAYOUT = "DELETE FROM %sTSEAITR07 WHERE LOUTNAME = ? \n";

	/**
	 * Takes one LIKE pattern, which is matched against the upper-cased name; getLayoutPageList
	 * passes the same pattern to SELECT_LAYOUT_PAGELIST, so the count and the page agree on the
	 * filter.
	 */
	public final static String SELECT_LAYOUT_TOTALCOUNT = "SELECT COUNT(*) FROM %sTSEAITR07 WHERE UPPER(LOUTNAME) LIKE ?  \n";

	/**
	 * ROWNUM is assigned in the middle query, after the innermost ORDER BY, and only then filtered
	 * by the outer BETWEEN. Oracle hands out ROWNUM as rows pass its own filter, so a direct
	 * "ROWNUM BETWEEN 11 AND 20" would return nothing. The bounds are inclusive: 11 and 20 yield
	 * ten rows.
	 */
	public final static String SELECT_LAYOUT_PAGELIST =
                                                    " SELECT ROWNO, LOUTNAME, LOUTPTRNNAME, LOUTDESC            \n"+
                                                    "   FROM (                                                  \n" +
                                                    "     SELECT ROWNUM ROWNO, LOUTNAME, LOUTPTRNNAME, LOUTDESC \n" +
                                                    "     FROM (                                                \n" +
                                                    "       SELECT LOUTNAME, LOUTPTRNNAME, LOUTDESC             \n" +
                                                    "       FROM %sTSEAITR07                                    \n" +
                                                    "       WHERE UPPER(LOUTNAME) LIKE ?                        \n" +
                                                    "       ORDER BY LOUTNAME                                   \n" +
                                                    "     ) TMP1                                                \n" +
                                                    ") TMP2 WHERE ROWNO BETWEEN ? AND ?                         \n";

	private final static String SELECT_ALL_LAYOUT_BY_LOUTNAME = "SELECT L.LOUTNAME                        \n" +
                                                                "     , L.LOUTDESC                        \n" +
                                                                "     , L.LOUTPTRNNAME                    \n" +
			                                                    "     , T.MSGLOUTCRETNCLSNAME             \n" +
                                                                "  FROM %sTSEAITR07 L, %sTSEAITR06 T      \n" +
                                                                " WHERE L.LOUTPTRNNAME = T.LOUTPTRNNAME   \n" +
                                                                "   AND L.LOUTNAME = ?                    \n";

	/**
	 * The new LOUTNAME and the key in the WHERE clause are bound to the same value in
	 * updateLayout, so this statement never renames a layout.
	 */
	private final static String UPDATE_LAYOUT = "UPDATE %sTSEAITR07                                                 \n" +
                                               "   SET LOUTNAME=?, LOUTDESC=?, LOUTPTRNNAME= ?,                    \n" +
                                               "       LASTAMNDHMS=?, EAIBZWKDSTCD=?, UAPPLNAME=?, SYSINTFACNAME=? \n" +
                                               " WHERE LOUTNAME=?                                                  \n";

	/**
	 * Rows are matched by layout name, item name and serial number, and updateItem binds the SET
	 * values of those three columns from the same getters, so the key columns keep their values.
	 */
	private final static String UPDATE_LAYOUTITEM = "UPDATE %sTSEAITR08                                                                                                                                 \n" +
                                                   "   SET LOUTNAME =?, LOUTITEMNAME =?, LOUTITEMIDNAME =?, PARNTLOUTITEMIDNAME =?, LOUTITEMDESC =?, LOUTITEMNODEPTRNIDNAME =?,                        \n" +
                                                   "       LOUTITEMPTRNIDNAME =?, LOUTITEMPATHNAME =?, LOUTITEMLENCNT =?, LOUTITEMREFINFO =?, LOUTITEMREFINFO2 =?, LOUTITEMSERNO =?,                   \n" +
                                                   "       LOUTITEMOCCURPTRNDSTCD =?, LOUTITEMMAXOCCURNOITM =?, LOUTITEMMINOCCURNOITM =?, LOUTITEMBASCVAL =?, LOUTITEMMSKYN =?, LOUTITEMMASKLENGTH =?, \n" +
                                                   "       LYOUTDPTCNT =?, DECPTLENCNT=?, LYOUTITEMREFPTRNIDNAME  = ?                                                                                  \n" +
                                                   " WHERE LOUTNAME = ? AND LOUTITEMNAME =? AND LOUTITEMSERNO =?                                                                                       \n";


    /**
     * Takes the default data source and uses Keys.TABLE_OWNER exactly as given as the table
     * prefix.
     */
    public LayoutJdbcDao() {
        ds = DataSourceFactory.getDataSource();
        schema = Keys.TABLE_OWNER;
    }

    public LayoutJdbcDao(DataSource ds, String schema) {
        this.ds = ds;
        this.schema = schema;
    }

    /**
     * The schema name is used both to pick the data source and, with a dot appended, as the table
     * prefix: "EAI" gives "EAI.TSEAITR07".
     */
    public LayoutJdbcDao(String schema) {
        this.schema = schema + ".";
        this.ds = DataSourceFactory.getDataSource(schema);
    }

    @Override
    public Map load() {
        if (logger.isInfoEnabled()) {
            logger.info("LayoutJdbcDao | loading... ");
        }

        // The returned type manager is not kept here; load(String) obtains it again for each
        // layout.
        LayoutTypeManager.getInstance();

        JdbcTemplate jt = new JdbcTemplate(ds);
        // Spring's queryForList returns case-insensitive row maps, so the upper-case column
        // LOUTNAME can be read below with the key "LoutName".
        List layoutrows = jt.queryForList(String.format(SELECT_ALL_LAYOUT, schema, schema));

        Map map = new TreeMap();
        // Rows are taken from the front until the list is empty. A layout whose load throws is
        // logged and left out of the map, and the loop moves on. A null from load(String) is
        // stored as that name's value. The TreeMap keeps the result sorted by name.
        while (layoutrows.size() > 0) {
            try {
                Map row = (Map)layoutrows.remove(0);
                String loutName = (String)row.get("LoutName");
                map.put(loutName, load(loutName));
            }
            catch (Exception e) {
                MemoryLogger.error("<WARN> LayoutJdbcDao | " + e.getMessage(), e);
                logger.error("LayoutJdbcDao | " + e.getMessage(), e);
                // continue loading
            }
        }
        return map;
    }

    /**
     * Builds one Layout with its type and item tree, or returns null when SELECT_LAYOUT finds no
     * row for the name.
     */
    public Layout load(String layoutName) {
        Map layoutMap = new TreeMap();

        LayoutTypeManager manager = LayoutTypeManager.getInstance();
        JdbcTemplate jt = new JdbcTemplate(ds);
        Object[] params = new Object[] {layoutName};
        Map row = null;
        try {
            // queryForMap throws EmptyResultDataAccessException on zero rows, which is turned into
            // null here. If more than one item of the layout has id 1000, the size error it raises
            // instead is not caught here.
            row = jt.queryForMap(String.format(SELECT_LAYOUT, schema, schema, schema), params);
        }
        catch (EmptyResultDataAccessException e) {
            logger.error("layout not found - " + layoutName, e);
            return null;
        }
        if (row == null || row.size() == 0) {
            return null;
        }

        try {
            Layout layout = new Layout();
            layout.setName((String)row.get("LoutName"));
            layout.setDescription((String)row.get("LoutDesc"));
            // The layout must be registered before findItemByName runs, because makeItem(row)
            // resolves each row's layout through LayoutManager by name and throws when none is
            // registered.
            LayoutManager.getManager().putLayout(layout);

            // The type comes from LayoutTypeManager, not from the row, and is set before the items
            // are built because makeItem picks the root message class from the layout's type name.
            // Any failure in this block, including the missing-type case, is logged to both
            // loggers and rethrown as TransformerDaoException.
            LayoutType layoutType = manager.getLayoutType((String)row.get("LoutPtrnName"));
            if(layoutType == null)
            	throw new TransformerDaoException("LayoutTypeManager에서 LoutPtrnName을 찾을 수 없습니다. - " + (String)row.get("LoutPtrnName"));
            layout.setLayoutType(layoutType);
            Item root = findItemByName(layout.getName());
            layout.setRootItem(root);
            return layout;
        }
        catch (Exception e) {
            MemoryLogger.error(e.getMessage(), e);
            logger.error(e.getMessage(), e);
            throw new TransformerDaoException(e.getMessage(), e);
        }
    }

    /**
     * Reads all item rows of a layout and links them into a tree, returning the root item, or null
     * when the layout has no items.
     */
    @Override
    public Item findItemByName(String layoutName) {
        try {
            Map itemMap = new TreeMap();

            JdbcTemplate jt = new JdbcTemplate(ds);
            Object[] params = new Object[] {layoutName};
            // This constant has a single %s, so only one schema argument is given here.
            List rows = jt.queryForList(String.format(SELECT_LAYOUT_ITEM_LIST, schema), params);

            if(rows.size() == 0)
            	return null;

            Iterator iter = rows.iterator();

            // The first row in serial order must be the root: parent id 0 and a message node type.
            // Anything else stops the whole build.
            Item root = makeItem((Map)iter.next());
            if (root.getParentId() != 0) {
                throw new TransformerDaoException("ROOT Item ParntLoutItemIDName는 0 이어야 합니다. - " + root.getParentId());
            }

            if (root.getNodeTypeId() != Item.NODE_MESSAGE) {
                throw new TransformerDaoException("ROOT Item Node Type은 MESSAGE TYPE이어야 합니다. - " + root.getNodeTypeId());
            }

            // parent is a cursor on the most recently opened group or message. Fields and
            // attributes are attached under it but never become the cursor themselves.
            Item parent = root;

            while (iter.hasNext()) {
                Item child = makeItem((Map) iter.next());
                // Climbs from the cursor to the item whose id equals the child's parent id.
                // Example: root(id 1), group A(id 2, parent 1), field f(id 3, parent 2), group
                // B(id 4, parent 1). f attaches to A. For B the search starts at A, does not
                // match, climbs to root and matches. B then becomes the cursor.
                parent = getRecursiveParent(child, parent, layoutName);

                // Message items can nest like groups, so they also become the new cursor. Every
                // exception in this method, including TransformerDaoException itself, is wrapped
                // once more in a new TransformerDaoException.
                if(child.getNodeTypeId() == Item.NODE_GROUP || child.getNodeTypeId() == Item.NODE_MESSAGE) {	// GROUP, MESSAGE TYPE
                    parent.addChild(child);
                    child.setParent(parent);
                    parent = child;
                }
                else if(child.getNodeTypeId() == Item.NODE_FIELD) {	// FIELD TYPE
                    parent.addChild(child);
                    child.setParent(parent);
                }
                else if(child.getNodeTypeId() == Item.NODE_ATTR) {	// ATTR TYPE
                    parent.addChild(child);
                    child.setParent(parent);
                }
                else {
                    throw new Exception("Layout Item 의 타입이 정의된 값이 아닙니다. : " + child);
                }
            }
            return root;
        } catch (Exception e) {
            throw new TransformerDaoException(e.getMessage(), e);
        }
    }

    /**
     * Recurses up the getParent chain from parent until it finds an item whose id equals child's
     * parent id. The depth is bounded by the tree's depth. If the chain ends first, the parent row
     * was missing, came later in serial order, or was a field or attribute, none of which is ever
     * on the chain.
     */
    private Item getRecursiveParent(Item child, Item parent, String layoutName) {
        if (parent == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("item의 parent id 지정이 잘못 되었읍니다. - ");
            sb.append("layout=").append(layoutName).append(", ");
            sb.append("child=").append(child.getName()).append(", ");
            sb.append("child's parent id=").append(child.getParentId());
            throw new TransformerDaoException(sb.toString());
        }

        if(child.getParentId() == parent.getItemId()) {
            return parent;
        }

        return getRecursiveParent(child, parent.getParent(), layoutName);
    }

    /**
     * Recursive form of the loop in findItemByName, used by buildItemTree. Each row read adds one
     * stack frame, and the nested calls keep reading the shared iterator until it is empty.
     */
    private Item buildTree(Item parent, Iterator iter, String layoutName) throws Exception {
        if (!iter.hasNext()) {
            return parent;
        }

        Item child = makeItem((Map)iter.next());
        parent = getRecursiveParent(child, parent, layoutName);

        if(child.getNodeTypeId() == Item.NODE_GROUP || child.getNodeTypeId() == Item.NODE_MESSAGE) {  // GROUP, MESSAGE TYPE
            parent.addChild(child);
            child.setParent(parent);

            // The call for the group's subtree also consumes every later sibling. Those siblings
            // still land on the right parent because getRecursiveParent climbs from the deepest
            // open group, so the returned value here is ignored and the resolved parent is
            // returned.
            child = buildTree(child, iter, layoutName);
            return parent;
        }
        else if(child.getNodeTypeId() == Item.NODE_FIELD) {	// FIELD TYPE
            parent.addChild(child);
            child.setParent(parent);

            return buildTree(parent, iter, layoutName);
        }
        else if(child.getNodeTypeId() == Item.NODE_ATTR) {	// ATTR TYPE
            parent.addChild(child);
            child.setParent(parent);

            return buildTree(parent, iter, layoutName);
        }
        else {
            throw new Exception("Layout Item 의 타입이 정의된 값이 아닙니다. : " + child);
        }

    }

    @Override
    public void save(Map layoutMap) throws Exception {
        save(layoutMap, null);
    }

    /**
     * Saves the values one by one, each in its own template call. A failure stops the loop, and
     * layouts saved before it stay committed unless the caller already runs a transaction. The
     * single-argument save passes null here as the user id.
     */
    @Override
    public void save(Map layoutMap, String userId) {
        Iterator iter = layoutMap.values().iterator();
        while (iter.hasNext()) {
            Layout layout = (Layout) iter.next();
            saveLayout(layout, userId);
        }
    }



    /**
     * Validation runs before the transaction starts. Everything in the callback, including the
     * item inserts, rolls back on a runtime exception; TransformerDaoException is thrown from a
     * callback that declares no checked exceptions, so it must be unchecked.
     */
    public void saveLayout(final Layout layout, final String userId) {
        if (logger.isInfoEnabled()) {
            logger.info(String.format("    + %-25s | %s (%s)",
                   "save layout"
                   , (layout == null ? "" : layout.getName())
                   , (layout == null ? "" : layout.getLayoutType().getName()))
                   );
        }

        LayoutValidator.validate(layout);

        JdbcTemplate jt = new JdbcTemplate(ds);
        DataSourceFactory.getTransactionTempate().execute(new TransactionCallbackWithoutResult(){
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				// deleteLayout starts its own template call from inside this callback. Whether it
				// joins this transaction depends on that template's propagation setting.
				if (layout.getOverwrite()) {
		            deleteLayout(layout.getName());
		        }
				if(layout.getName()==null)
					throw new TransformerDaoException("layout name cannot be null");
				if(layout.getDescription()==null)
						throw new TransformerDaoException("layout descriptions cannot be null");
				if(layout.getLayoutType().getName()==null)
					throw new TransformerDaoException("layout type name cannot be null");
				JdbcTemplate jt = new JdbcTemplate(ds);
		        // Required strings go through NullControl.addSpace. The four optional header
		        // fields are replaced by a single space when null, before addSpace is applied. The
		        // same userId fills both CREATEBY and UPDATEBY.
		        Object[] params = new Object[] {
		                NullControl.addSpace(layout.getName())
		                , NullControl.addSpace(layout.getDescription())
		                , NullControl.addSpace(layout.getLayoutType().getName())
		                , ( layout.getLastUpdateDate() == null ?  " " : NullControl.addSpace(layout.getLastUpdateDate()) )
		                , ( layout.getBzwkDstcd() == null ?  " " : NullControl.addSpace(layout.getBzwkDstcd()) )
		                , ( layout.getApplicationName() == null ?  " " : NullControl.addSpace(layout.getApplicationName()) )
		                , ( layout.getSystemInterface() == null ? " " : NullControl.addSpace(layout.getSystemInterface()) )
		                , userId
		                , userId
		        };
		        // The header is inserted before the items, all within the same transaction
		        // callback.
		        jt.update(String.format(INSERT_LAYOUT, schema), params);

		        saveItem(layout.getRootItem());
			}
        });

    }

    /**
     * Inserts this item's row and then, for groups and messages, its children in child order.
     * Parents are always inserted before their children. Only the layout name and item name are
     * mandatory; the other nullable strings are set to "" on the item itself before the insert.
     */
    private void saveItem(Item item) {
        if(item.getLayoutName()==null)
        	throw new TransformerDaoException("layout name cannot be null");
        if(item.getName() == null) {
        	throw new TransformerDaoException("item name cannot be null");
        }
        if(item.getDescription() == null) {
            item.setDescription("");
        }
        if(item.getPath() == null) {
            item.setPath("");
        }
        // A blank or missing refInfo becomes "" for every item except a root FML message, which
        // gets a fixed adapter class name.
        if(item.getRefInfo() == null || "".equals(item.getRefInfo().trim())) {
            if(item.isRoot() && item instanceof FMLMessage) {
                item.setRefInfo("com.vallano.eai.adapter.wtc.CrmFmlTable");
            }
            else {
                item.setRefInfo("");
            }
        }
        if(item.getOccRef() == null) {
            item.setOccRef("");
        }
        if(item.getOccType() == null) {
            item.setOccType("");
        }
        if(item.getDefaultValue() == null) {
            item.setDefaultValue("");
        }
        if(item.getMask() == null) {
            item.setMask("");
        }

        JdbcTemplate jt = new JdbcTemplate(ds);
        // The order must match the column list of INSERT_LAYOUT_ITEM exactly. A byte[] default
        // value is turned into a String with the platform default charset.
        Object[] params = new Object[] {
                NullControl.addSpace(item.getLayoutName())
                , NullControl.addSpace(item.getName())
                , item.getItemId()
                , item.getParentId()
                , NullControl.addSpace(item.getDescription())
                , item.getNodeTypeId()
                , item.getDataTypeId()
                , NullControl.addSpace(item.getPathName())
                , item.getLength()
                , NullControl.addSpace(item.getRefInfo())
                , NullControl.addSpace(item.getOccRef())
                , item.getSeqNo()
                , NullControl.addSpace(item.getOccType()+"")
                , item.getOccMax()
                , item.getOccMin()
                , NullControl.addSpace(item.getDefaultValue() != null ? (item.getDefaultValue() instanceof byte[] ? new String((byte[])item.getDefaultValue()) : item.getDefaultValue()) : "")
                , NullControl.addSpace(item.getMask())
                , item.getMaskLength()
                , item.getDepth()
                , item.getDecimalPointLength()
                , NullControl.addSpace(item.getDataTypeRef())
        };

        // This runs after params was built, so it only changes the in-memory item; the inserted
        // value came from the unmodified getDataTypeRef().
        if(item.getDataTypeRef() == null ) {
            item.setDataTypeRef("");
        }


        jt.update(String.format(INSERT_LAYOUT_ITEM, schema), params);

        try {
            // Fields and attributes end the recursion. Other items recurse once per child, so the
            // stack depth follows the tree depth. A TransformerException from the child walk is
            // rethrown as TransformerDaoException.
            if((item.isField() || item.isAttr())) {
                return;
            }

            if(item.getChildCount() == 0) {
                return;
            }

            for(int i=0;i<item.getChildCount();i++) {
                saveItem(item.getChild(i));
            }
        }
        catch (TransformerException e) {
            throw new TransformerDaoException("transformer rule을 등록할 수 없읍니다.", e);
        }
    }

    /**
     * Removes a layout's items and then its header in one template call. Deleting a name that does
     * not exist changes nothing and raises no error.
     */
    public void deleteLayout(final String layoutName) {
        final JdbcTemplate jt = new JdbcTemplate(ds);
        DataSourceFactory.getTransactionTempate().execute(new TransactionCallbackWithoutResult(){
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				Object[] params = new Object[] {layoutName};
		        // Item rows go first so that no items are left without their header partway
		        // through.
		        jt.update(String.format(DELETE_ALL_LAYOUT_ITEM, schema), params);
		        jt.update(String.format(DELETE_LAYOUT, schema), params);
			}
        });
    }

    /**
     * Removes only the item rows, outside any transaction template. The TSEAITR07 header stays in
     * place.
     */
    public void deleteItems(String layoutName) {
    	JdbcTemplate jt = new JdbcTemplate(ds);
    	Object[] params = new Object[] {layoutName};
        jt.update(String.format(DELETE_ALL_LAYOUT_ITEM, schema), params);
    }

	/**
	 * Returns one page of layout headers plus the total match count, under the keys "TOTCNT" and
	 * "LIST". The filter is the first where item, upper-cased and matched case-insensitively as a
	 * substring.
	 */
	public HashMap getLayoutPageList(PageInfo page) {
		Vector whereVt = page.getWhereItem();
		String s_loutName = "";
		// Any exception while reading the filter, for example a non-String first element, is
		// swallowed and leaves the filter at "", so the pattern becomes "%%" and every non-null
		// name matches.
		try {
			if (whereVt != null && whereVt.size() > 0) {
				s_loutName = (String)whereVt.get(0);
				s_loutName = s_loutName.toUpperCase();
			}
		} catch (Exception e) {

		}

		JdbcTemplate jt = new JdbcTemplate(ds);
		// Example: a filter "ab" becomes "%AB%" against UPPER(LOUTNAME). A % or _ typed by the
		// user acts as a wildcard.
		Object[] params = new Object[] {"%"+s_loutName+"%"};
		int totalCount = jt.queryForObject(String.format(SELECT_LAYOUT_TOTALCOUNT, schema), params, Integer.class);

		// The count and the page are separate queries, so rows changed between them can make
		// TOTCNT disagree with the listed rows. The startrow and endrow bounds are inclusive
		// ROWNUM positions.
		params = new Object[] {"%"+s_loutName+"%",page.startrow(),page.endrow()};
		List rows = jt.queryForList(String.format(SELECT_LAYOUT_PAGELIST, schema), params);

		ArrayList list = new ArrayList();
        Iterator iter = rows.iterator();

        while (iter.hasNext()) {
            Map row = (Map)iter.next();
            Layout layout = new Layout();
            layout.setName((String)row.get("LoutName"));
            layout.setDescription((String)row.get("LoutDesc"));
            LayoutType layoutType = new LayoutType();
            layoutType.setName((String)row.get("LoutPtrnName"));
            layout.setLayoutType(layoutType);
            list.add(layout);
        }

		// Each listed Layout carries only name, description and a new LayoutType holding just the
		// type name; no items are loaded.
		HashMap map = new HashMap();
        map.put("TOTCNT", new Integer(totalCount));
        map.put("LIST", list);
        return map;
    }


    /**
	 * 조건:loutName 
	 * 반환: Layout객체
	 */
    @Override
    public Layout findLayoutByName(String loutName) {
        // Unlike load(String), this builds the LayoutType from the row's type name only and does
        // not consult LayoutTypeManager. It also skips the root checks that findItemByName makes.
        JdbcTemplate jt = new JdbcTemplate(ds);
        Object[] params = new Object[] {loutName};
        List rows = jt.queryForList(String.format(SELECT_ALL_LAYOUT_BY_LOUTNAME, schema, schema), params);

		Layout layout = new Layout();
		LayoutType layoutType = new LayoutType();
		String genClass = "";
		Iterator iter = rows.iterator();
		// When several header rows come back, the last one wins. With none, the layout keeps the
		// values of a new Layout.
		while(iter.hasNext()) {
			Map row = (Map)iter.next();
			layout.setName(loutName);
			layout.setDescription((String)row.get("LoutDesc"));

			layoutType = new LayoutType();
			layoutType.setName((String)row.get("LoutPtrnName"));
			layout.setLayoutType(layoutType);
		}
		// The layout is registered even when no header row was found.
		LayoutManager.getManager().putLayout(layout);

		params = new Object[] {loutName};
        // String.format ignores the extra argument, because this constant has only one %s.
        rows = jt.queryForList(String.format(SELECT_LAYOUT_ITEM_LIST, schema, schema), params);
        if(rows.size() == 0)
			return layout;

        Iterator iter1 = rows.iterator();

		// makeItem receives the layout directly, so it does not look it up in LayoutManager. It
		// sets the layout's root only if the first row is a message-type item whose name equals
		// the layout's name.
		makeItem((Map)iter1.next(), layout);
		Item root = layout.getRootItem();
		// The tree is grown from whatever root makeItem set. The value buildItemTree returns
		// replaces the root on the layout.
		root = buildItemTree(root, iter1, layout);
		layout.setRootItem(root);

		return layout;
	}

    private Item makeItem(Map row) {
        return makeItem(row, null);
    }

    /**
     * Turns one item row into an Item, resolving the layout from LayoutManager when none is
     * passed. The row keys here are mixed case and still match the upper-case column names because
     * Spring's row maps ignore case. Numeric columns arrive as BigDecimal.
     */
    private Item makeItem(Map row, Layout layout) {
        LayoutManager manager = LayoutManager.getManager();

        String layoutName = (String)row.get("LoutName");
        if( layout == null ) {
            layout = manager.getLayoutByName(layoutName);
            if (layout == null) {
                throw new TransformerDaoException("layout not found : '"+(String)row.get("LoutName")+"'");
            }
        }

        Item item = null;

        // for ROOT Item
        if(((BigDecimal)row.get("LoutItemNodePtrnIDName")).intValue() == Item.NODE_MESSAGE) {
            // Only a message-type row picks a concrete class, by an exact, case-sensitive match on
            // the layout type name. FML and FML32 share one class, and any other name throws
            // below.
            if (layout.getLayoutType().getName().equals("BYTES")) {
                item = new BytesMessage();
            } else if (layout.getLayoutType().getName().equals("FML")
                    || layout.getLayoutType().getName().equals("FML32")) {
                item = new FMLMessage();
            } else if (layout.getLayoutType().getName().equals("OBJECT")) {
                item = new ObjectMessage();
            } else if (layout.getLayoutType().getName().equals("XML")) {
                    item = new XMLMessage();
            } else if (layout.getLayoutType().getName().equals("JSON")) {
                    item = new JSONMessage();

            } else if (layout.getLayoutType().getName().equals("UJSON")) {
                    item = new UJSONMessage();
            } else if (layout.getLayoutType().getName().equals("EBCDIC")) {
                item = new EbcdicMessage();
            } else if(layout.getLayoutType().getName().equals("CARD")){
                item = new CardMessage();
            }
            else if(layout.getLayoutType().getName().equals("COMBYTES")){
                item = new CommonBytesMessage();
            }
            else if(layout.getLayoutType().getName().equals("COMEBCDIC")){
                item = new CommonEbcdicMessage();
            }
            else if(layout.getLayoutType().getName().equals("VBYTES")){
                item = new VariableBytesMessage();
            }
            else if(layout.getLayoutType().getName().equals("VEBCDIC")){
                item = new VariableEbcdicMessage();
            }
            else if(layout.getLayoutType().getName().equals("GRIDLIMITBYTES")){
                item = new GridLimitBytesMessage();
            }
            else if(layout.getLayoutType().getName().equals("FULLBYTES")){
                item = new FullBytesMessage();
            }

            if(item == null) {
                throw new TransformerDaoException("unsupported layout type - "+layout.getLayoutType().getName());
            }

            // the root item carries the layout's own name and becomes its root
            if(layout.getName().equals((String)row.get("LoutItemName"))) {
                ((Message)item).setLayout(layout);
                // A message-type item whose name differs from the layout's name is still created
                // with the layout type's message class, but is neither linked to the layout nor
                // made its root.
                item.setName((String)row.get("LoutItemName"));
                layout.setRootItem(item);
            }
        }
        // for ROOT Child Item
        else {
            // Group, field and attribute rows get their class from ItemFactory by node type id.
            int nodeTypeId=((BigDecimal)row.get("LoutItemNodePtrnIDName")).intValue();
            item = ItemFactory.createItem(nodeTypeId);
        }

        // Every column is copied onto the item, overwriting the name set for the root above. Apart
        // from the mask length, each numeric column is unboxed directly, so a NULL in any of them
        // raises a NullPointerException.
        item.setNodeTypeId(((BigDecimal)row.get("LoutItemNodePtrnIDName")).intValue());
        item.setItemId(((BigDecimal)row.get("LoutItemIDName")).intValue());
        item.setParentId(((BigDecimal)row.get("ParntLoutItemIDName")).intValue());
        item.setName((String)row.get("LoutItemName"));
        item.setDataTypeId(((BigDecimal)row.get("LoutItemPtrnIDName")).intValue());
        item.setDescription((String)row.get("LoutItemDesc"));
        item.setPath((String)row.get("LoutItemPathName"));
        item.setLength(((BigDecimal)row.get("LoutItemLenCnt")).intValue());
        item.setRefInfo((String)row.get("LoutItemRefInfo"));
        item.setOccRef(NullControl.trimSpace((String)row.get("LoutItemRefInfo2")));
        item.setSeqNo(((BigDecimal)row.get("LoutItemSerno")).intValue());
        item.setOccType((String)row.get("LoutItemOccurPtrnDstcd"));
        item.setOccMax(((BigDecimal)row.get("LoutItemMaxOccurNoitm")).intValue());
        item.setOccMin(((BigDecimal)row.get("LoutItemMinOccurNoitm")).intValue());
        item.setDefaultValue(NullControl.trimSpace((String)row.get("LoutItemBascVal")));

        item.setLayoutName((String)row.get("LoutName"));
        item.setMask((String)row.get("LoutItemMskYn"));
        // A NULL mask length is read as 0.
        item.setMaskLength(row.get("LoutItemMaskLength") == null ? 0 : ((BigDecimal)row.get("LoutItemMaskLength")).intValue());

        // The item query supplies the LEVEL alias, which has the same value as LYOUTDPTCNT. The
        // fallback covers rows that carry only LyoutDptCnt.
        if(row.get("level")!=null)
            item.setDepth(((BigDecimal)row.get("level")).intValue());
        else
        	item.setDepth(((BigDecimal)row.get("LyoutDptCnt")).intValue());

        item.setDecimalPointLength(((BigDecimal)row.get("DecptLenCnt")).intValue());
        item.setDataTypeRef((String)row.get("LyoutItemRefPtrnIDName"));

        return item;
    }

    /**
     * Attaches the first child under the resolved parent and hands the rest of the rows to
     * buildTree. Every exception, including an unknown node type, is wrapped in
     * TransformerDaoException. For a group or message, the value returned is the parent that child
     * attached to, not the group.
     */
    private Item buildItemTree(Item parent, Iterator iter, Layout layout) {
		try {

			if (!iter.hasNext()) {
				return parent;
			}

			Item child = makeItem((Map)iter.next(), layout);
			parent = getRecursiveParent(child, parent, layout.getName());

			if(child.getNodeTypeId() == Item.NODE_GROUP || child.getNodeTypeId() == Item.NODE_MESSAGE) {
			    parent.addChild(child);
				child.setParent(parent);

				child = buildTree(child, iter, layout.getName());
				return parent;
			}

			else if(child.getNodeTypeId() == Item.NODE_FIELD) {
			    parent.addChild(child);
			    child.setParent(parent);
				return buildTree(parent, iter, layout.getName());
			}
			else if(child.getNodeTypeId() == Item.NODE_ATTR) {
                parent.addChild(child);
                child.setParent(parent);
                return buildTree(parent, iter, layout.getName());
            }
			else {
			    throw new Exception("Layout Item 의 타입이 정의된 값이 아닙니다. : " + child);
			}

        } catch (Exception e) {
            throw new TransformerDaoException(e.getMessage(), e);
        }
	}


	/**
	 * Rewrites the header columns of one layout by name. Every value passes through addSpace with
	 * no single-space substitution for nulls, and neither the items nor UPDATEBY are touched.
	 */
	public void updateLayout(Layout vo) {//조건LoutName(string), LoutDesc(String), LoutPtrnName(String), LasrAmndHms, EaiBzwkDstcd, UAppliName, SysIntFaceName
        JdbcTemplate jt = new JdbcTemplate(ds);
        Object[] params = new Object[] {
        		NullControl.addSpace(vo.getName())
        		,NullControl.addSpace(vo.getDescription())
        		,NullControl.addSpace(vo.getLayoutType().getName())
        		,NullControl.addSpace(vo.getLastUpdateDate())
        		,NullControl.addSpace(vo.getBzwkDstcd())
        		,NullControl.addSpace(vo.getApplicationName())
        		,NullControl.addSpace(vo.getSystemInterface())
        		,NullControl.addSpace(vo.getName())
        };
        jt.update(String.format(UPDATE_LAYOUT, schema), params);
	}
	/**
	 * Updates one existing item row in place. The row count from update is ignored, so an item
	 * whose layout name, name and serial number match no row is silently skipped. Child items are
	 * not visited.
	 */
	public void updateItem(Item vo) {
		JdbcTemplate jt = new JdbcTemplate(ds);
        Object[] params = new Object[] {
        		NullControl.addSpace(vo.getLayoutName())
        		,NullControl.addSpace(vo.getName())
        		,vo.getItemId()
        		,vo.getParentId()
        		,NullControl.addSpace( vo.getDescription())
        		,vo.getNodeTypeId()
        		,vo.getDataTypeId()
        		,NullControl.addSpace(vo.getPath())
        		,vo.getLength()
        		,NullControl.addSpace(vo.getRefInfo())
        		,NullControl.addSpace(vo.getOccRef())
        		,vo.getSeqNo()
        		,NullControl.addSpace(vo.getOccType())
        		,vo.getOccMax()
        		,vo.getOccMin()
        		,NullControl.addSpace( vo.getDefaultValue() != null ? (vo.getDefaultValue() instanceof byte[] ? new String((byte[])vo.getDefaultValue()) : vo.getDefaultValue()) : "")
        		,NullControl.addSpace(vo.getMask())
        		,vo.getMaskLength()
        		,vo.getDepth()
        		,vo.getDecimalPointLength()
        		,NullControl.addSpace(vo.getDataTypeRef())
        		,NullControl.addSpace(vo.getLayoutName())
        		,NullControl.addSpace(vo.getName())
        		,vo.getSeqNo()
        };
        jt.update(String.format(UPDATE_LAYOUTITEM, schema), params);

	}
	/**
	 * Inserts a header row only, with no validation, no items and no transaction template.
	 * CREATEBY and UPDATEBY are left NULL, and optional fields are stored as a single space when
	 * null.
	 */
	public void addLayout(Layout lo) {
		JdbcTemplate jt = new JdbcTemplate(ds);
        Object[] params = new Object[] {
        		NullControl.addSpace(lo.getName())
        		,NullControl.addSpace(lo.getDescription())
        		,NullControl.addSpace(lo.getLayoutType().getName())
        		,( lo.getLastUpdateDate() == null ?  " " : NullControl.addSpace(lo.getLastUpdateDate()) )
        		,( lo.getBzwkDstcd() == null ?  " " : NullControl.addSpace(lo.getBzwkDstcd()) )
        		,( lo.getApplicationName() == null ?  " " : NullControl.addSpace(lo.getApplicationName()) )
        		,( lo.getSystemInterface() == null ? " " : NullControl.addSpace(lo.getSystemInterface()) )
        		,null
        		,null
        };
        jt.update(String.format(INSERT_LAYOUT, schema), params);

	}
}
