/*
 * Builds one message layout per workbook in the "layout" folder as a tree of items. parse reads
 * the layout type name from row 8, column 2, resolves it through LayoutTypeManager, makes the root
 * item from row 10 and lets buildTree attach later rows by the depth in column 2. makeItem turns
 * one row into an item, choosing its class from the node type and filling length, mask, occurrence
 * limits and other attributes. The result is a map with one entry keyed by the root item's name.
 * removeSheets reuses parse to find that name and deletes the stored layout through LayoutJdbcDao.
 */
package com.vallano.eai.transformer.dao.excel;

import com.vallano.eai.transformer.dao.LayoutDao;
import com.vallano.eai.transformer.dao.TransformerDaoException;
import com.vallano.eai.transformer.dao.jdbc.oracle.LayoutJdbcDao;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.ItemFactory;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.layout.LayoutManager;
import com.vallano.eai.transformer.layout.LayoutType;
import com.vallano.eai.transformer.layout.LayoutTypeManager;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageException;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.util.ConstantUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LayoutExcelDao extends BaseExcelDao implements LayoutDao {

    /**
     * Zero-based index of the root row; the item rows follow it directly.
     */
    private static final int DATA_ROW_OFFSET = 10;
    private static final int ROOT_NODE_ID = 1000;

    private static final int COL_NO = 0;
    private static final int COL_NODE = 1;
    private static final int COL_DPTH = 2;
    private static final int COL_NAME = 3;
    private static final int COL_DESC = 4;
    private static final int COL_TYPE = 5;
    private static final int COL_LEN = 6;
    private static final int COL_PATH = 7;
    private static final int COL_OCC_TYPE = 8;
    private static final int COL_OCC_MIN = 9;
    private static final int COL_DEF_VAL = 10;
    private static final int COL_REF = 11;
    private static final int COL_OCC_REF = 12;
    private static final int COL_MASK = 13;


    /**
     * Header location of the layout type name, shared by parse and makeItem: row 8, column 2.
     */
    private static final int COL_LAYOUT_TYPE_COL = 2;
    private static final int COL_LAYOUT_TYPE_ROW = 8;

    /**
     * Formatter for the last update stamp; its 17-character output is cut to 16 characters in
     * parse.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * Resolves layout type names read from the header; parse fails when the name is unknown.
     */
    LayoutTypeManager layoutTypeManager = LayoutTypeManager.getInstance();



    public LayoutExcelDao(){
        super("layout");
    }

    public Layout findLayoutByName(String layoutName) {
        return null;
    }

    /**
     * Served from layouts already held by LayoutManager, not from the workbooks.
     */
    public Item findItemByName(String layoutName) {
    	return LayoutManager.getManager().getLayoutByName(layoutName).getRootItem();
    }
    protected Map loadSheets(Sheet[] sheets) {
        return parse(sheets);
    }

    protected Map removeSheets(Sheet[] sheets) throws Exception {
        LayoutJdbcDao layoutJdbcDao = new LayoutJdbcDao();
        // Parses the whole workbook only to learn the root item's name, which is also the layout
        // name used as the delete key.
        Item rootItem = ((Layout)parse(sheets).values().iterator().next()).getRootItem();

        try{
            layoutJdbcDao.deleteLayout(rootItem.getName());
        } catch(Exception e){
            throw e;
        }
        return null;
    }

    protected Map parse(Sheet[] sheets) {
        Sheet sheet = null;
        try {
            sheet = sheets[0];

            String layoutTypeName = sheet.getCellString(COL_LAYOUT_TYPE_ROW, COL_LAYOUT_TYPE_COL).trim();

            LayoutType layoutType = layoutTypeManager.getLayoutType(layoutTypeName);

            if (layoutType == null) {
                throw new TransformerDaoException("LayoutTypeManager에서 LoutPtrnName을 찾을 수 없습니다. - "+layoutTypeName);
            }

            int rownum = DATA_ROW_OFFSET;
            // The root row's name becomes the layout name, and buildTree continues from the row
            // after it.
            Item top = makeItem(sheet, layoutTypeName, rownum++);
            String layoutName = top.getName();
            top.setLayoutName(layoutName);
            top = buildTree(layoutName, top, sheet, layoutTypeName, rownum);
            top.initItemParentId(0, 0);

            Layout layout = new Layout();
            layout.setName(top.getName());
            layout.setDescription(top.getDescription());
            // Keeps the first 16 characters of the yyyyMMddHHmmssSSS stamp, dropping the last two
            // millisecond digits.
            layout.setLastUpdateDate(DATE_FORMAT.format(new Date()).substring(0, 16));
            layout.setRootItem(top);
            ((Message)top).setLayout(layout);
            layout.setLayoutType(layoutType);

            // Overwrite is set when the header cell at row 6, column 4 equals "O".
            boolean overwrite = sheet.isEquals(6, 4, "O");
            layout.setOverwrite(overwrite);

            Map map = new TreeMap();
            map.put(layout.getName(),layout);
            return map;

        } catch (Exception e) {
            throw new TransformerDaoException(e.getMessage(), e);
        }
    }

    /**
     * Attaches the item at rownum under parent and then recurses row by row. The next row's depth
     * chooses the branch. If it is deeper, that row becomes a child of this item. If it is equal,
     * it becomes a sibling under the same parent. If it is shallower, the code climbs one parent
     * per level of difference. With the root at depth 1 and rows A at depth 2, B at 3 and C at 2:
     * A joins the root and B joins A. The climb from depth 3 to 2 then moves from A back to the
     * root, so C joins the root.
     */
    private Item buildTree(String layoutName, Item item, Sheet sheet, String messageType, int rownum) throws Exception {

        Item parent = item;
        item = makeItem(sheet, messageType, rownum);
        Item next = makeItem(sheet, messageType, rownum+1);

        // Ends at the first row makeItem rejects. next is read before this check, so the row after
        // the end is probed too.
        if (item == null || !sheet.existsRow(rownum))
            return parent;
        item.setLayoutName(layoutName);

        // A child must be strictly deeper than the item it is attached to.
        if (item.getDepth() <= parent.getDepth())
            throw new Exception("invalid depth : "+item);

            try {
                parent.addChild(item);
            } catch (UnsupportedOperationException e ) {
                StringBuffer sb = new StringBuffer();
                sb.append(layoutName);
                sb.append(" | cannot add item to parent - ");
                sb.append("parent=("+parent.getNodeType()+", "+parent.getName()+", "+parent.getDepth()+")");
                sb.append(", item=("+item.getNodeType()+", "+item.getName()+", "+item.getDepth()+")");
                throw new Exception(sb.toString(), e);
            }
        item.setParent(parent);
        if (next != null && next.getDepth() > item.getDepth()) {
            // The result lands in item, so this call still returns the parent it was given, and
            // the outermost call returns the root.
            item = buildTree(layoutName, item, sheet, messageType, ++rownum);
        } else {
            // next is null when the following row lacks column 0 or 1 or has an empty name, which
            // closes the tree after this item.
            if (next == null) return parent;
            if (next.getDepth() == item.getDepth()) {
                parent = buildTree(layoutName, parent, sheet, messageType, ++rownum);
            } else {
                for(int i=0;i<(item.getDepth()-next.getDepth());i++){
                    parent = parent.getParent();
                }
                parent = buildTree(layoutName, parent, sheet, messageType, ++rownum);
            }
        }
        return parent;
    }

    /**
     * Returns null when the row lacks cells in column 0 or 1 or its name in column 3 is empty.
     * Other failures are rethrown with the item name.
     */
    private Item makeItem(Sheet sheet, String messageType, int rownum) throws Exception {

        if( sheet.getCellValue(rownum, LayoutExcelDao.COL_NO) == null 
        		  || sheet.getCellValue(rownum, LayoutExcelDao.COL_NODE) == null)
        	return null;
	    
        Item item = null;

        try	{
        	
            String nodeType = sheet.getCellString(rownum, LayoutExcelDao.COL_NODE).trim();
            String name = sheet.getCellString(rownum, LayoutExcelDao.COL_NAME).trim();
            String layoutTypeName = sheet.getCellString(COL_LAYOUT_TYPE_ROW, COL_LAYOUT_TYPE_COL).trim();

	        if (name.trim().length() <= 0) return null;
        
            // MESSAGE and INCLUDE rows become message objects of the layout's type and take their
            // own name as layout name. Other node types map to an item class through ConstantUtil
            // and ItemFactory.
            if ("MESSAGE".equals(nodeType) || "INCLUDE".equals(nodeType)) {
	                item = MessageFactory.getFactory().createMessage(layoutTypeName);
            }	else {
                int nodeTypeId = ConstantUtil.getNodeTypeId(sheet.getCellString(rownum, COL_NODE).trim());
	                item = ItemFactory.createItem(nodeTypeId);
            }


            item.setName(sheet.getCellString(rownum, COL_NAME).trim());
            if ("MESSAGE".equals(nodeType) || "INCLUDE".equals(nodeType)) {
                item.setLayoutName(item.getName());
            }

            try {
                // getCellValue gives numbers as Double text, so "3.0" is parsed and truncated to
                // 3. A non-numeric value logs a warning and stores -1.
                item.setSeqNo(new Double(sheet.getCellValue(rownum, COL_NO)).intValue());
            } catch(NumberFormatException e) {
                logger.warn("sequence number is invalid value[row="+rownum+", col="+COL_NO+"]='"+sheet.getCellValue(rownum, COL_NO)+"' - "+e.getMessage());
                item.setSeqNo(-1 );
            }

            // Depth must be an integer cell; buildTree compares it between neighbouring rows.
            item.setDepth(sheet.getCellInt(rownum, COL_DPTH));
            item.setDescription(sheet.getCellString(rownum, COL_DESC).trim());
            item.setDataTypeRef(sheet.getCellString(rownum, COL_TYPE).trim());
            item.setDataTypeId(ConstantUtil.getDataTypeId(sheet.getCellString(rownum, COL_TYPE).trim(),messageType));
            item.setPath(sheet.getCellString(rownum, COL_PATH).trim());

            try {
                // Any bad length value is rethrown as a RuntimeException carrying the raw cell
                // text.
                item.setLength(sheet.getCellInt(rownum, COL_LEN));
            } catch (Exception e) {
                throw new RuntimeException("Length 값이 잘못 설정되었습니다. - " + sheet.getCellString(rownum, COL_LEN).trim(), e);
            }
            item.setRefInfo(sheet.getCellString(rownum, COL_REF).trim());

            // Only these marks trigger mask handling: o, O, 0, ○, y, Y, or M or m with optional
            // digits; any other value leaves the mask unset. For ATTR, FIELD and COLUMN rows, "M"
            // sets mask "Y" with length 0 and "M12" sets mask "Y" with length 12. Other marks, and
            // every mark on other node types, set a blank mask.
            if (sheet.getCellString(rownum, COL_MASK).trim().matches("(o|O|0|○|y|Y|M[0-9]*|m[0-9]*)")) {
                String use = sheet.getCellString(rownum, COL_MASK).trim();

                if ("ATTR".equals(nodeType) || "FIELD".equals(nodeType) || "COLUMN".equals(nodeType))  {
                    if ( use.toUpperCase().startsWith("M")) {
                        String mask = use.toUpperCase();
                        if (mask.length() == 1 && mask.equals("M")) {
                            item.setMaskLength(0);
                            item.setMask("Y");
                        } else {
                            try {
                                int length = Integer.parseInt(use.trim().substring(1));
                                item.setMaskLength(length);
                                item.setMask("Y");
                            } catch (NumberFormatException ne) {
                                item.setMaskLength(0);
                                item.setMask(" ");
                            }
                        }


                    } else {
                        item.setMask(" ");
                    }
                } else {
                    item.setMask(" ");
                }
            }

            item.setOccRef(sheet.getCellString(rownum, COL_OCC_REF).trim());

            String occType = sheet.getCellString(rownum, COL_OCC_TYPE).trim();

            item.setOccType(occType);
            // The first "min..max" found in the text sets both bounds, and an empty max means
            // Integer.MAX_VALUE: "1..5" gives 1 to 5 and "0.." gives 0 to Integer.MAX_VALUE.
            // Otherwise the minimum comes from column 9 and the maximum depends on the symbol: 1
            // for "?", -1 for "*" and "+", and the number itself for a plain count such as "3".
            // Anything else is rejected.
            Pattern p =  Pattern.compile("([0-9]+)\\.\\.([0-9]*)");
            Matcher m = p.matcher(occType);

            if (m.find()) {
                item.setOccMin(Integer.parseInt(m.group(1)));
                if ("".equals(m.group(2))) {
                    item.setOccMax(Integer.MAX_VALUE);
                } else {
                    item.setOccMax(Integer.parseInt(m.group(2)));
                }
            } else if ("?".equals(occType.trim())) {
                item.setOccMin(sheet.getCellInt(rownum, COL_OCC_MIN));
                item.setOccMax(1);
            } else if ("*".equals(occType.trim())) {
                item.setOccMin(sheet.getCellInt(rownum, COL_OCC_MIN));
                item.setOccMax(-1);
            } else if ("+".equals(occType.trim())) {
                item.setOccMin(sheet.getCellInt(rownum, COL_OCC_MIN));
                item.setOccMax(-1);
            } else if(occType.trim().matches("[0-9]+")){
                item.setOccMin(sheet.getCellInt(rownum, COL_OCC_MIN));
                item.setOccMax(Integer.parseInt(occType.trim()));
            } else {
                throw new MessageException("발생유형 값이 잘못 설정되었습니다. - '"+occType+"'");
            }
            item.setDefaultValue(sheet.getCellString(rownum, COL_DEF_VAL).trim());
        } catch (Exception e) {
            throw new Exception("error when read item : " + item.getName(), e);
        }

        return item;
    }

    /**
     * Walks up from parent until it finds the item whose id equals the child's parent id, and
     * throws once the chain runs out.
     */
    private Item getRecursiveParent(Item child, Item parent) throws Exception {
        if (parent == null)
            throw new Exception("Item의 parent id 지정이 잘못 되었읍니다. "+child);

        if (child.getParentId() == parent.getItemId()) {
            return parent;
        } else {
            return getRecursiveParent(child,parent.getParent());
        }
    }

	/**
	 * Accepts the map and user id but stores nothing.
	 */
	public void save(Map map, String userId) throws Exception {
	}
}
