/*
 * Turns a GauceDataSet whose rows describe one layout into a Layout holding a tree of items. Row 0
 * supplies the layout-level fields and is also the first item; makeItem converts each row into an
 * Item, and buildTree nests the items under a root message by comparing each row's depth with the
 * next row's. The constructor starts the shared LayoutTypeManager from the database when it has
 * not started, because parse needs it to resolve the layout type once the tree is built. Failures
 * surface as TransformerDaoException, with the row number wherever makeItem can give one.
 */
package com.vallano.eai.transformer.dao.gauce;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.dao.TransformerDaoException;
import com.vallano.eai.transformer.dao.jdbc.oracle.LayoutTypeJdbcDao;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.ItemFactory;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.layout.LayoutType;
import com.vallano.eai.transformer.layout.LayoutTypeManager;
import com.vallano.eai.transformer.layout.Types;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.util.ConstantUtil;
import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class LayoutGauceDao {

	private static Logger logger = Logger.getLogger("transformer");
	
	private static final int DATA_ROW_OFFSET =  0;
	private static final int ROOT_NODE_ID =  1000;
	private static final int COL_BZWK_DSTCD =  0;
	private static final int COL_LAYOUT_TYPE =  1;
	private static final int COL_LAYOUT =  2;
	private static final int COL_LAYOUT_DESC =  7;	
	private static final int COL_ITEM_TYPE =  12;
	private static final int COL_ITEM_NAME =  22;
	
	/**
	 * Cut to 16 of its 17 characters in parse, so the stamp drops the last millisecond digit.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    LayoutTypeManager layoutTypeManager;

    public LayoutGauceDao() {
        layoutTypeManager = LayoutTypeManager.getInstance();
        if (!layoutTypeManager.isStarted()) {
            layoutTypeManager.init(new LayoutTypeJdbcDao().load());
        }
    }
    public Map load(GauceDataSet sheet) throws Exception {
		return parse(sheet);
	}

	protected Map parse(GauceDataSet[] sheets) throws Exception {
		Map map = new TreeMap();
		for(int i=0;i<sheets.length;i++){
			// Each data set yields one layout; putAll lets a later data set with the same layout
			// name replace an earlier one.
			map.putAll(parse(sheets[i]));
		}
		return map;
	}

	protected Map parse(GauceDataSet sheet) throws Exception {
		String layoutTypeName = null;
		String layoutName = null;
		String layoutDesc = null;
		String applicationName = null;
		String systemInterface = null;
        String bzwkDstcd = null;
        Item rootItem;
		Layout layout;
		int curRow;

        // All layout-level fields come from row 0, which buildTree also reads as the first item.
        layoutTypeName = sheet.getDataRow(DATA_ROW_OFFSET).getString(COL_LAYOUT_TYPE);
        layoutName = sheet.getDataRow(DATA_ROW_OFFSET).getString(COL_LAYOUT);
		layoutDesc = sheet.getDataRow(DATA_ROW_OFFSET).getString(COL_LAYOUT_DESC);
        applicationName = sheet.getDataRow(DATA_ROW_OFFSET).getString(4);
        systemInterface = sheet.getDataRow(DATA_ROW_OFFSET).getString(5);
        bzwkDstcd = sheet.getDataRow(DATA_ROW_OFFSET).getString(COL_BZWK_DSTCD);
		
		//LayoutType Message
		rootItem = MessageFactory.getFactory().createMessage(layoutTypeName);
		// The root sits at depth 1, and makeItem adds 1 to each sheet depth, so a sheet depth of 1
		// or more nests under the root.
		rootItem.setName(layoutName);
		rootItem.setDepth(1);
		curRow = DATA_ROW_OFFSET;

		 // message
		rootItem.setNodeTypeId(Item.NODE_MESSAGE);
		rootItem.setLayoutName(layoutName);
		rootItem.setDescription(layoutDesc);
		rootItem.setDataTypeId(Types.TYPE_UNKNOWN); //Group
		
		// The tree is fully linked by buildTree before parent ids are assigned.
		rootItem = buildTree(layoutName, rootItem, sheet, curRow);
		rootItem.initItemParentId(0, 0);

		layout = new Layout();
		layout.setName(rootItem.getName());
		layout.setDescription(rootItem.getDescription());
		layout.setRootItem(rootItem);
		layout.setApplicationName(applicationName);
		layout.setSystemInterface(systemInterface);
        layout.setBzwkDstcd(bzwkDstcd);
		layout.setLastUpdateDate(DATE_FORMAT.format(new Date()).substring(0, 16));
        ((Message)rootItem).setLayout(layout);

        // The type is checked only after the tree and Layout are built, so a name unknown to the
        // manager still fails the whole data set.
        LayoutType layoutType = layoutTypeManager.getLayoutType(layoutTypeName);
        //===================================================
        // LayoutTypeManager에 layoutType의 name이 있는 지매칭
        //===================================================
        if (layoutType == null) {
            throw new TransformerDaoException("LayoutTypeManager에서 LoutPtrnName을 찾을 수 없습니다. - "
                        + layoutTypeName);
        }
        layout.setLayoutType(layoutType);
		
		Map treeMap = new TreeMap();
		treeMap.put(layout.getName(), layout);
		
		return treeMap;
	}
	
    /******************************************************
     * build message
     ******************************************************
     * 데이터셋의 행마다 ITEM을 생성하고 depth에 따라 TREE형태로 구성함
     */
	private Item buildTree(String layoutName, Item parent, GauceDataSet sheet, int curRow) {
		Item item = null;
		Item after = null;
		// Row curRow becomes item; the next row is built into after only so its depth can steer
		// the recursion, and the next call builds that row again.
		item = makeItem(layoutName, sheet, curRow); 
		if(sheet.getDataRowCnt() > (curRow + 1)){
			after = makeItem(layoutName, sheet,curRow + 1);
		}
		item.setLayoutName(layoutName);
        // An item must be deeper than the node it is attached to; a first row with sheet depth 0
        // gets depth 1, equal to the root, and fails here.
        if(item.getDepth() > parent.getDepth()) {
			try {
				parent.addChild(item);
			} catch(Exception e) {
				throw new TransformerDaoException("parent=" + parent.getName() + ", child=" + item.getName(), e);
			}
        	item.setParent(parent);
			if(after!=null){
                // With sheet depths 1,2,2,1 (item depths 2,3,3,2): row 0 goes under the root, row
                // 1 is deeper so the call recurses with row 0 as parent, row 2 is level so it
                // recurses with the same parent, and row 3 climbs one level.
                if(after.getDepth() > item.getDepth()) {
                	item = buildTree(layoutName,item, sheet, ++curRow);
                } else if(after.getDepth() == item.getDepth()) {
                	parent = buildTree(layoutName,parent, sheet, ++curRow);
                } else {
					// goUp is the depth drop to the next row, and climbing that many parents from
					// item's parent reaches the node one level above that row; a drop from 3 to 2
					// climbs once, from row 2's parent to the root.
					int goUp = (item.getDepth() - after.getDepth());
					for (int i = 0; i < goUp; i++) {
						parent = parent.getParent();
					}
                	parent = buildTree(layoutName,parent, sheet, ++curRow);
                }
            } else {
                // With no next row the recursion ends, and the parent passed in is returned.
                return parent;
            }
        } else {
        	throw new TransformerDaoException("Invalid item type : " + item);
        }
        return parent;
	}
	
    /******************************************************
     * make message
     ******************************************************
     * 데이터셋의 row 정보를 ITEM 오브젝트로 생성한다.
     */
	private Item makeItem(String layoutName, GauceDataSet sheet, int row) {
		String layoutTypeName = null;
        try {
            // 항목명, 항목유형 컬럼이 비어 있으면 여기서 실패한다
            sheet.getDataRow(row).getString(COL_ITEM_NAME).trim();
            sheet.getDataRow(row).getString(COL_ITEM_TYPE).trim();
	        // The layout type is read per row, not from the header, and is used to resolve the
	        // data type from column 19.
	        layoutTypeName = sheet.getDataRow(row).getString(COL_LAYOUT_TYPE).trim();
            GauceDataRow curRow = sheet.getDataRow(row);
    		
			// The column 12 text is mapped to a node type id, which ItemFactory uses to create the
			// item.
			int curRownumNodeType = ConstantUtil.getNodeTypeId(curRow.getString(COL_ITEM_TYPE).trim());
            Item item = ItemFactory.createItem(curRownumNodeType);
			item.setLayoutName(layoutName);
			
			try{
				item.setName(curRow.getString(COL_ITEM_NAME).trim());
				// The name is checked after trimming, so a name of only spaces fails with the row
				// number and the raw cell text in the message.
				if(item.getName() == null || "".equals(item.getName().trim())){
					throw new Exception("item name field must be filled");
				}
			}catch(Exception e){
				throw new Exception("rownum=" + row + ", item=" + item.getName() + " - name field value error - '" + curRow.getString(COL_ITEM_NAME) + "'", e);
			}			
			item.setDescription(curRow.getString(9).trim());
			
			try{
                    // The sheet depth is 1-based, so 1 is added to fit under the root at depth 1.
                    item.setDepth(Integer.parseInt(curRow.getString(11).trim()) + 1);
			}catch(Exception e){
				throw new Exception("rownum=" + row + ", item=" + item.getName() + " - depth field value error - '" + curRow.getString(11) + "'", e);
			}				

			try {
				item.setDataTypeRef(curRow.getString(19).trim());
				item.setDataTypeId(ConstantUtil.getDataTypeId(curRow.getString(19).trim(),layoutTypeName));
			} catch(Exception e) {
				throw new Exception("rownum=" + row + ", item=" + item.getName() + " - item type field value error - '" + curRow.getString(19) + "'", e);
			}				

			try {
				// A blank length becomes -1, and a blank decimal length or sequence number becomes
				// 0; non-numeric text in any of them fails with the row number.
				if ("".equals(curRow.getString(20).trim())) {
					item.setLength(-1);
				} else {
					item.setLength(Integer.parseInt(curRow.getString(20).trim()));
				}
			} catch(NumberFormatException e){
				throw new Exception("rownum=" + row + ", item=" + item.getName() + " - length field value error - '" + curRow.getString(20) + "'", e);
			}
			
			try {
				if ("".equals(curRow.getString(21).trim())) {
					item.setDecimalPointLength(0);
				} else {
					item.setDecimalPointLength(Integer.parseInt(curRow.getString(21).trim()));
				}
			} catch(NumberFormatException e) {
				throw new Exception("rownum=" + row + ", item=" + item.getName() + " - decimal point length field value error - '" + curRow.getString(21) + "'", e);
			}						
			
			try{
				if("".equals(curRow.getString(8).trim())) {
					item.setSeqNo(0);
				} else {
					item.setSeqNo(Integer.parseInt(curRow.getString(8).trim()));
				}
			}catch(NumberFormatException e){
				throw new Exception("rownum=" + row + ", item=" + item.getName() + " - length field value error - '" + curRow.getString(8) + "'", e);
			}
			
	        item.setRefInfo("");
	        item.setPath("");
	        
	        
	        // Blank or "?" gives max 1, "*" or "+" gives -1, and digits give that number, e.g. "3"
	        // gives 3; anything else, such as "x", fails.
	        String occType = curRow.getString(13).trim();
	        item.setOccType(occType);
	        
	        if("".equals(occType)) {
	        	item.setOccMax(1);
	        } else if("?".equals(occType)) {
	        	item.setOccMax(1);
	        } else if("*".equals(occType)) {
	        	item.setOccMax(-1);
	        } else if("+".equals(occType)) {
	        	item.setOccMax(-1);
	        } else {
	        	try {
	        		item.setOccMax(Integer.parseInt(occType));
	        	} catch(Exception e) {
	        		throw new Exception("invalid occType - '" + occType + "'", e);
	        	}
	        }

	        item.setOccRef(curRow.getString(14).trim());
	        // Column 15 has no blank default, so blank or non-numeric text throws here and reaches
	        // the outer catch without the row prefix.
	        item.setOccMin(Integer.parseInt(curRow.getString(15).trim()));
	        return item;
        } catch(Exception e) {
			// makeItem declares no checked exception, so TransformerDaoException is unchecked, and
			// every failure leaves as that type.
			throw new TransformerDaoException(e.getMessage(), e);
        }
	}
		
	/**
	 * 재귀 호출하여 해당 child Item의 parent를 찾는다.
	 */
	private Item getRecursiveParent(Item child, Item parent) {
		if(parent == null) {
			throw new TransformerDaoException("Item의 parent id 지정이 잘못 되었읍니다. " + child);
		}
		if(child.getParentId() == parent.getItemId()) {
			return parent;
		}

		return getRecursiveParent(child, parent.getParent());
	}
}
