/*
 * Reads an Excel workbook that describes message layouts and builds one Layout, each with a tree
 * of Items, for every marked column, returning them in a TreeMap keyed by layout name.
 * loadExcelFile opens the file and gets the sheets, and parse reads the third sheet and, if
 * present, the fourth. For each sheet, parseColumnMapping first finds the header columns in row 0
 * and overwrites the instance column-index fields that validateLayout and makeItem read
 * afterwards, so it must run before any row of that sheet is read. Each layout column is then
 * checked by validateLayout and turned into an item tree by buildTree, which calls makeItem row by
 * row and attaches items by depth; the finished layout goes through LayoutValidator before it is
 * stored. The lookup methods return null and save does nothing.
 */
package com.vallano.eai.transformer.dao.excel;

import com.vallano.eai.transformer.dao.LayoutDao;
import com.vallano.eai.transformer.dao.TransformerDaoException;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.ItemFactory;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.layout.LayoutType;
import com.vallano.eai.transformer.layout.LayoutTypeManager;
import com.vallano.eai.transformer.layout.LayoutValidator;
import com.vallano.eai.transformer.layout.Types;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.util.ConstantUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each COL_REGEXP_ constant is a header pattern matched against a row-0 cell with its whitespace
 * removed, and the int field next to it holds the column index: a default that parseColumnMapping
 * overwrites for each sheet.
 */
public class Layout2ExcelDao extends BaseExcelDao implements LayoutDao {
    // 칼럼 이름
    // ex) COL_REGEXP_NO = "일련번호"; <= 시트의 첫번째 row에서 해당 정규식과 일치하는 칼럼을 인식
    private static final String COL_REGEXP_LAYOUT_DESC = "(AS명|거래명|시스템인터페이스명)";
    private int COL_LAYOUT_DESC = 3;
    private static final String COL_REGEXP_NO           = "일련번호";
    private int COL_NO = 4;
    private static final String COL_REGEXP_DESC         = "항목(명)?\\(한글\\)";
    private int COL_DESC = 5;
    private static final String COL_REGEXP_DPTH         = "DEPTH";
    private int COL_DPTH = 7;
    private static final String COL_REGEXP_NODE         = "(항목편집코드|항목편집구분코드)";
    private int COL_NODE = 8;
    private static final String COL_REGEXP_OCC_TYPE     = "배열최대갯수";
    private int COL_OCC_TYPE = 9;
    private static final String COL_REGEXP_OCC_REF      = "반복횟수참조정보";
    private int COL_OCC_REF = 10;
    private static final String COL_REGEXP_TYPE         = "데이터타입";
    private int COL_TYPE = 11;
    private static final String COL_REGEXP_LEN          = "데이터길이";
    private int COL_LEN = 12;
    private static final String COL_REGEXP_DEC_POINT_LEN= "소숫점길이";
    private int COL_DEC_POINT_LEN = 13;
    private static final String COL_REGEXP_NAME         = "항목(명)?\\(영문\\)";
    private int COL_NAME = 14;
    
    /**
     * Index of the first column scanned for layout flags in row 0. Times 3, it also limits the
     * header scan to 45 columns.
     */
    private static final int COL_BASE                   = 15;
    
    private static final String COL_REGEXP_NOTE         = "비고";
    /**
     * Matched in parseColumnMapping like the others, but the note column is also the path source
     * for FML layouts in makeItem.
     */
    private int COL_NOTE = 19;
    private static final String COL_REGEXP_PATH_NAME    = "경로명";
    /**
     * The path-name pattern is never put in the required-column map, so a sheet without this
     * header still loads and keeps the previous index (20 by default).
     */
    private int COL_PATH_NAME = 20;
    
    /**
     * 17-character timestamp pattern; the last-update date keeps only its first 16 characters,
     * which drops the last millisecond digit.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public Layout2ExcelDao() {
        super("layout2");
    }

    /**
     * Shared manager that resolves a layout type name, after the ASCII/VASCII renaming, to a
     * LayoutType.
     */
    LayoutTypeManager layoutTypeManager = LayoutTypeManager.getInstance();

    
    /**
     * excel 파일을 읽고 parse한다.
     */
    @Override
    protected Map loadExcelFile(String filename) {        
        File file = new File(filename);
        // A file whose name starts with '-' is skipped without being opened and gives an empty
        // map.
        if(file.getName().startsWith("-")) {
            return new TreeMap();
        }
        
        InputStream in = null;
        try {
            in = new BufferedInputStream(
                new FileInputStream(filename));
            
            // sheet를 얻는다.
            ExcelSheet[] sheets = null;
            try {
                sheets = ExcelSheet.getExcelSheets(in);
            } catch(Exception e) {
                // Wrapped again so that the message names the file that could not be split into
                // sheets.
                throw new Exception("sheets 를 얻어낼 수 없읍니다. - '" + filename + "'", e);
            }

            if(logger.isDebugEnabled()) {
                String msg = String.format("    - %-25s | %s", "loading excel ",filename);
                logger.debug(msg);
            }

            // All parsing goes through loadSheets, which delegates to parse(Sheet[]).
            return loadSheets(sheets);
            
        } catch(Exception e) {
            // Any failure is rewrapped with the file name, including a TransformerDaoException
            // already raised by parse.
            throw new TransformerDaoException("error when load excel file '" + filename + "'", e);
        } finally {
            // Close errors are swallowed so they neither replace the result nor hide an earlier
            // exception.
            if(in != null) try { in.close(); } catch (Exception e) {}
        }
    }


    @Override
    protected Map loadSheets(Sheet[] sheets) throws Exception {
        return parse(sheets);
    }
    
    /**
     * Removing sheets is not supported; callers get null instead of a map.
     */
    @Override
    protected Map removeSheets(Sheet[] sheets) throws Exception {
        // 기능 없음
        return null;
    }

    
    
    /**
     * 세 번째 시트와 (있으면) 네 번째 시트를 읽는다.
     */
    @Override
    protected Map parse(Sheet[] sheets) throws Exception {

      // Sorted by layout name. Because of putAll, a layout in the fourth sheet replaces one with
      // the same name from the third sheet.
      Map map = new TreeMap();
      
      // At least three sheets are required; with fewer, the index error is wrapped by
      // loadExcelFile.
      map.putAll(parse(sheets[2]));
      
      if(sheets.length > 3) {
          map.putAll(parse(sheets[3]));
      }

      return map;
      
    }
    
    /**
     * Each column from COL_BASE rightwards (below 100, while its row-0 cell exists) is a candidate
     * layout: row 0 holds the flag, row 2 the layout type name, and rows 1 and 3 give the parts of
     * the name.
     */
    protected Map parse(Sheet sheet) throws Exception {
        
        // 칼럼 매핑정보를 얻는다.
        parseColumnMapping(sheet);
        
        Map treeMap = new TreeMap();
        
        try {

            // 레이아웃 읽어들이기
            int columnBase = COL_BASE;
            while(columnBase < 100 && sheet.existsCell(0, columnBase)) {

                String eaiFlag = sheet.getCellString(0, columnBase);
                // The type name is read before the null check on the flag, so the cell in row 2
                // must exist for every scanned column.
                String layoutTypeName = sheet.getCellString(2, columnBase).trim();
                
                // ASCII -> BYTES, VASCII -> VBYTES
                if("ASCII".equals(layoutTypeName))
                    layoutTypeName = "BYTES";
                
                if("VASCII".equals(layoutTypeName))
                    layoutTypeName = "VBYTES";
                
                // A null flag ends the scan of the whole sheet and returns the layouts found so
                // far, whereas a flag with another prefix only skips its column.
                if(eaiFlag == null) return treeMap;
                
                // && binds tighter than ||, so the column is skipped when the flag starts with
                // neither EAI nor FEP, or when the type name is blank.
                if(!eaiFlag.startsWith("EAI") && !eaiFlag.startsWith("FEP") || "".equals(layoutTypeName.trim())) {
                    columnBase++;
                    continue;
                }
                
                // Only the exact form passes: "EAI(X01)" is accepted, while "EAI X01" or
                // "EAI(x01)" throws and fails the whole sheet.
                if(!eaiFlag.matches("EAI\\([A-Z0-9]+\\)") && !eaiFlag.matches("FEP\\([A-Z0-9]+\\)")) {
                    throw new Exception("cell[0, " + columnBase + "] must be like (EAI|FEP)\\([A-Z0-9]+\\)");
                }
                

                // 레이아웃 유형을 구한다.
                LayoutType layoutType = layoutTypeManager.getLayoutType(layoutTypeName);
                if(layoutType == null)
                    throw new TransformerDaoException("LayoutTypeManager에서 LoutPtrnName을 찾을 수 없습니다. - " + layoutTypeName);                
                
                // 레이아웃이름
                StringBuffer sb = new StringBuffer();
                sb.append(sheet.getCellString(1, columnBase).trim() + "_");
                sb.append(sheet.getCellString(3, columnBase).trim() + "_");
                // Takes the text between the first '(' and the first ')'; rows 1 and 3 holding
                // "AB" and "IN" with flag "EAI(X01)" give the name "AB_IN_X01".
                sb.append(eaiFlag.substring(eaiFlag.indexOf('(') + 1, eaiFlag.indexOf(')')));
                
                String layoutName = sb.toString();
                
                // Message 생성
                Message root = makeMessage(sheet, layoutTypeName, layoutName);
                // The root has depth 1. makeItem stores the sheet depth plus one, so an item with
                // sheet depth 1 gets depth 2 and becomes a direct child of the root.
                root.setDepth(1);
                root.setDataTypeId(Types.TYPE_UNKNOWN);
                root.setLength(-1);
                
                // Row 4 is the first data row. The layout description is read from that row, and a
                // missing cell leaves it unset.
                int rownum = 4;
                try {
                    root.setDescription(sheet.getCellString(rownum, COL_LAYOUT_DESC).trim());
                } catch(Exception e) {}
                root.setLayoutName(layoutName);
                
                // Layout 검증
                validateLayout(layoutName, sheet, columnBase, rownum);

                // 파싱
                root = (Message)buildTree(layoutName, root, sheet, layoutTypeName, columnBase, rownum);

                // node id를 부여한다...root는 0 base로
                root.initItemParentId(0,0);
                
                // 레이아웃을 구성한다.
                Layout layout = new Layout();
                layout.setName(root.getName());
                layout.setDescription(root.getDescription());
                layout.setBzwkDstcd(sheet.getCellString(1, columnBase).trim());
                // DATE_FORMAT is one shared static instance, used here for each layout.
                layout.setLastUpdateDate(DATE_FORMAT.format(new Date()).substring(0, 16));
                
                layout.setRootItem(root);
                root.setLayout(layout);

                layout.setLayoutType(layoutType);
                
                // 덮어쓰기 기본 true
                boolean overwrite = true;
                layout.setOverwrite(overwrite);
                
                // 레이아웃 검증
                LayoutValidator.validate(layout);

                // 맵에 추가
                treeMap.put(layout.getName(), layout);

                columnBase ++;
            }
            
            return treeMap;
        } catch(Exception e) {
            // Any failure in any column fails the whole sheet with the same message; no partial
            // map is returned.
            throw new TransformerDaoException(e.getMessage(), e);
        }
    }
    
    /**
     * 칼럼의 매핑정보를 파싱한다.
     * @param sheet
     * @throws Exception
     */
    private void parseColumnMapping(Sheet sheet) throws Exception {

        // Used as a set of required header patterns: each one found is removed, and whatever is
        // left is reported as missing.
        HashMap columnMap = new HashMap();
        columnMap.put(COL_REGEXP_LAYOUT_DESC, COL_REGEXP_LAYOUT_DESC);
        columnMap.put(COL_REGEXP_NO,          COL_REGEXP_NO);
        columnMap.put(COL_REGEXP_DESC,        COL_REGEXP_DESC);
        columnMap.put(COL_REGEXP_DPTH,        COL_REGEXP_DPTH);
        columnMap.put(COL_REGEXP_NODE,        COL_REGEXP_NODE);
        columnMap.put(COL_REGEXP_OCC_TYPE,    COL_REGEXP_OCC_TYPE);
        columnMap.put(COL_REGEXP_OCC_REF,     COL_REGEXP_OCC_REF);
        columnMap.put(COL_REGEXP_TYPE,        COL_REGEXP_TYPE);
        columnMap.put(COL_REGEXP_LEN,         COL_REGEXP_LEN);
        columnMap.put(COL_REGEXP_DEC_POINT_LEN, COL_REGEXP_DEC_POINT_LEN);
        columnMap.put(COL_REGEXP_NAME,        COL_REGEXP_NAME);
        columnMap.put(COL_REGEXP_NOTE,        COL_REGEXP_NOTE);
        
        // 첫 행의 45개 칼럼 안에서 칼럼 위치를 얻어낸다.
        for(int i=0; i<COL_BASE * 3 && sheet.existsCell(0, i); i++) {
            String name = sheet.getCellString(0, i);
            if(name == null) continue;
            
            // Whitespace is removed before matching, so a header "일련 번호" still matches "일련번호". The
            // first matching branch wins, and a later column matching the same pattern overwrites
            // the index.
            if(name.replaceAll("\\s+", "").matches(COL_REGEXP_LAYOUT_DESC)) {
                COL_LAYOUT_DESC = i;
                columnMap.remove(COL_REGEXP_LAYOUT_DESC);
            } else if(name.replaceAll("\\s+", "").matches(COL_REGEXP_NO)) {
                COL_NO = i;
                columnMap.remove(COL_REGEXP_NO);
            } else if(name.replaceAll("\\s+", "").matches(COL_REGEXP_DESC)) {
                COL_DESC = i;
                columnMap.remove(COL_REGEXP_DESC);
            } else if(name.replaceAll("\\s+", "").matches(COL_REGEXP_DPTH)) {
                COL_DPTH = i;
                columnMap.remove(COL_REGEXP_DPTH);
            } else if(name.replaceAll("\\s+", "").matches(COL_REGEXP_NODE)) {
                COL_NODE = i;
                columnMap.remove(COL_REGEXP_NODE);
            } else if(name.replaceAll("\\s+", "").matches(COL_REGEXP_OCC_TYPE)) {
                COL_OCC_TYPE = i;
                columnMap.remove(COL_REGEXP_OCC_TYPE);
            } else if(name.replaceAll("\\s+", "").matches(COL_REGEXP_OCC_REF)) {
                COL_OCC_REF = i;
                columnMap.remove(COL_REGEXP_OCC_REF);
            } else if(name.replaceAll("\\s+", "").matches(COL_REGEXP_TYPE)) {
                COL_TYPE = i;
                columnMap.remove(COL_REGEXP_TYPE);
            } else if(name.replaceAll("\\s+", "").matches(COL_REGEXP_LEN)) {
                COL_LEN = i;
                columnMap.remove(COL_REGEXP_LEN);
            } else if(name.replaceAll("\\s+", "").matches(COL_REGEXP_DEC_POINT_LEN)) {
                COL_DEC_POINT_LEN = i;
                columnMap.remove(COL_REGEXP_DEC_POINT_LEN);
            } else if(name.replaceAll("\\s+", "").matches(COL_REGEXP_NAME)) {
                COL_NAME = i;
                columnMap.remove(COL_REGEXP_NAME);
            } else if(name.replaceAll("\\s+", "").matches(COL_REGEXP_PATH_NAME)) {
                COL_PATH_NAME = i;
                columnMap.remove(COL_REGEXP_PATH_NAME);
            } else if(name.replaceAll("\\s+", "").matches(COL_REGEXP_NOTE)) {
                COL_NOTE = i;
                columnMap.remove(COL_REGEXP_NOTE);
            }
        }
        
        // 성공여부 판단
        if(columnMap.size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("excel file does not have columns [");
            Iterator iter = columnMap.keySet().iterator();
            while(iter.hasNext()) sb.append(iter.next() + ",");
            sb.append("] - check excel file format");
            throw new Exception(sb.toString());
        }
    }

    /**
     * Creates the root item through MessageFactory for the layout type, using the layout name both
     * as the item name and as the layout name.
     */
    private Message makeMessage(Sheet sheet, String layoutTypeName, String layoutName) throws Exception {
        String nodeType = "MESSAGE";
        // 최상위 message 아이템을 생성한다.
        Message message = MessageFactory.getFactory().createMessage(layoutTypeName);
        
        // item name을 지정한다.
        message.setName(layoutName);
        message.setLayoutName(layoutName);

        return message;
    }
    
    /**
     * 일련번호 중복과 한글 항목명 입력 여부를 검증한다.
     */
    private void validateLayout(String layoutName, Sheet sheet, int columnBase, int rownum) throws Exception {

        int currentRow = rownum;

        HashMap map = new HashMap();
        
        // Checks every existing row from rownum down to the end of the sheet, not only the rows
        // buildTree will reach.
        while (sheet.existsRow(currentRow)) {

            String use = sheet.getCellString(currentRow, columnBase);
            
            // 사용 표기가 없는 행은 건너뛴다.
            if(use == null || !use.trim().matches("(o|O|0|○|y|Y)")) { currentRow++; continue; }
            
            // The cell text is parsed as a double and truncated, so "3.0" gives 3; non-numeric
            // text throws NumberFormatException.
            int seq = new Double(sheet.getCellValue(currentRow, COL_NO)).intValue();
            
            // 일련번호 중복체크
            if(map.get(seq) != null) throw new Exception(layoutName + "의 일련번호가 중복되었습니다 - [row=" + currentRow + ", col=" + COL_NO + "]");

            map.put(seq, currentRow);
            
            // 거래(입|출)력항목명이 입력되지 않은 경우 Exception 발생
            String desc = sheet.getCellValue(currentRow, COL_DESC);
            if(desc == null || desc.trim().length() == 0) { 
                throw new Exception(
                        layoutName + "의 거래(입|출)력항목명(한글)이 입력되지 않았습니다. - [row=" + currentRow + ", col=" + COL_DESC + "]"); 
            }
            
            currentRow++;

        } // while
        map.clear();
    }


    /**
     * 트리를 구성한다. 엑셀 기본 규칙에 의해 자식은 부모 바로 아래에 아이템이 출현하여야 한다!
     * @param layoutName 레이아웃 이름
     * @param parent     부모 아이템
     * @param rownum     시작하는 로우넘버
     * @return
     */
    private Item buildTree(String layoutName, Item parent, Sheet sheet, String layoutTypeName, int columnBase, int rownum) 
    	throws Exception {

        // Skips rows for which makeItem returns null, up to row 999. If none is found, parent is
        // returned unchanged, which ends this branch of the recursion.
        Item item = null;
        for (; rownum < 1000; rownum ++) {
            if((item = makeItem(sheet, layoutTypeName, columnBase, rownum)) != null) break;
        }
    	if( item == null ) return parent ;
    	
        Item next = null;

    	// Looks only at the very next row; next is null when that row is unused, even if a later
    	// row is used.
    	if( sheet.existsRow(rownum + 1) ) {
    		next = makeItem(sheet, layoutTypeName, columnBase, rownum + 1);
    	}

        item.setLayoutName(layoutName);
        
    	if( sheet.existsRow(rownum) == false ) return parent ;
    	
    	// Each item must be deeper than the parent it is attached to; an item at the same depth or
    	// shallower reaches the structure error below.
    	if( item.getDepth() > parent.getDepth() ) {
    	    
    	    parent.addChild(item);
    	    item.setParent(parent);

    	    // Rejects a repeating group (max above 1) inside another repeating group.
    	    if(item.getNodeTypeId() == Item.NODE_GROUP && item.getOccMax() > 1 && 
    	            parent.getNodeTypeId() == Item.NODE_GROUP && parent.getOccMax() > 1) {
    	        // 이중 ARRAY는 지원하지 않는다.
    	        throw new Exception("이중 ARRAY는 지원하지 않습니다. - 다음 layout item 처리시 에러 발생 - " + item.getName());
    	    }
    	    
    		// With no usable next row: a group or message recurses as the new parent from two rows
    		// further on, while a field first finds the next used row, climbs to the right
    		// ancestor and recurses with that one.
    		if( next == null ) {
    		    if( sheet.existsRow(rownum + 1) ) {
                    rownum ++;
                    if(item.getNodeTypeId() == Item.NODE_MESSAGE || item.getNodeTypeId() == Item.NODE_GROUP) {
                        rownum++;
                        item = buildTree(layoutName, item, sheet, layoutTypeName, columnBase, rownum);
                    } else {
                        // Searches forward up to row 1000 for the next used row, to learn its
                        // depth before choosing a parent.
                        int p = 1;
                        while(true) { 
                            next = makeItem(sheet, layoutTypeName, columnBase, rownum + p);
                            if(next != null) {
                                break;
                            }
                            if(rownum + p >= 1000) {
                                break;
                            }
                            p++;
                        }
                        
                        if(next != null) {
                            // Item depth 4 with the next used item at depth 2 climbs two levels,
                            // from the depth-3 parent to the depth-1 root, so that item becomes a
                            // child of the root.
                            if(item.getDepth() > next.getDepth()){
                                for (int i = 0; i < item.getDepth() - next.getDepth(); i++) 
                        		parent = parent.getParent();
                            }
                        }
                        rownum++;
                        item = buildTree(layoutName, parent, sheet, layoutTypeName, columnBase, rownum);
                    }
    		    }
			} else if( next.getDepth() > item.getDepth() ) {
                // The next row is deeper, so this item is the parent for the rows that follow.
                rownum ++;
                item = buildTree(layoutName, item, sheet, layoutTypeName, columnBase, rownum);
    		} else if( next.getDepth() == item.getDepth() ) {
                rownum ++;
                parent = buildTree(layoutName, parent, sheet, layoutTypeName, columnBase, rownum);
    		} else {
    			// The next row is shallower: climb one ancestor per level of difference before
    			// recursing, as in the field case above.
    			for (int i = 0; i < item.getDepth() - next.getDepth(); i++)
    				parent = parent.getParent();
                rownum ++;
                parent = buildTree(layoutName, parent, sheet, layoutTypeName, columnBase, rownum);
    		}

    	} else {
    		throw new Exception("(depth를 포함한) layout 구조를 확인하십시요 - 다음 layout item 처리시 에러 발생 - " + item.getName());
    	}
    	
    	// Recursion depth grows by one for each row read. The tree itself is built through
    	// addChild; the return value is the parent argument as last reassigned.
    	return parent ;
    }

    /**
     * 엑셀 한 행을 읽어 아이템을 만든다. 사용 표기가 없는 행이면 null을 반환한다.
     */
    private Item makeItem(Sheet sheet, String layoutTypeName, int columnBase, int rownum) throws Exception {
    	
    	// A row with an empty first or second column counts as unused, and so does a missing row.
    	if( sheet.existsRow(rownum) == false ||
    		sheet.getCellValue(rownum, 0) == null ||
    		sheet.getCellValue(rownum, 1) == null ) return null ;
        
        // 사용 여부 칼럼에 표기된 행만 읽어들임
        String use = sheet.getCellString(rownum, columnBase); 

        // Besides the validateLayout flags, accepts M or m alone or followed by digits, which
        // requests masking.
        if(use == null || !use.trim().matches("(o|O|0|○|y|Y|M|m|M[0-9]*|m[0-9]*)")) return null;
        
        Item item = null;
        
        try {
        	// 노드코드
        	String nodeType = sheet.getCellString(rownum, COL_NODE).trim();
        	
        	// 항목명
        	String name = sheet.getCellString(rownum, COL_NAME).trim();
            // The name was already trimmed, so a name made only of blanks is rejected as empty.
            if(name.trim().length() <= 0) {
                throw new Exception("항목명이 입력되지 않았습니다. [row=" + rownum + ", col=" + COL_NAME + "]");
            }

            if(name.indexOf(".") > -1) {
                throw new Exception("항목명에 '.'을 사용할 수 없습니다. [row=" + rownum + ", col=" + COL_NAME + "] - " + name);
            }
             
        	// The node code text decides the Item subclass that ItemFactory creates.
        	int nodeTypeId = ConstantUtil.getNodeTypeId(nodeType);
        	item = ItemFactory.createItem(nodeTypeId);
        	
        	item.setName(name);

            // 사용 여부의 M 표기로 마스킹 여부 지정, FIELD, ATTR, COLUMN 외에 모든 항목 MASK OFF
        	if( !"ATTR".equals(nodeType)
        			&& !"FIELD".equals(nodeType)
        			&& !"COLUMN".equals(nodeType) )
        		item.setMask(" ");
        	else if( use.toUpperCase().startsWith("M") ) {
                String mask = use.toUpperCase();
                if(mask.length() == 1 && mask.equals("M")) {
                    item.setMaskLength(0);
                    item.setMask("Y");
                } else {
                    try {
                	
                        int length = Integer.parseInt(use.trim().substring(1));
                        item.setMaskLength(length);
                	
                        // 마스킹 사용임
                        item.setMask("Y");
                        
                    } catch(NumberFormatException ne) {
                        item.setMaskLength(0);
                        item.setMask(" ");
                    }
                }
        	} else {
                
                item.setMask(" ");
        	}

            try {
                // The sequence number is parsed like in validateLayout (via a double, then
                // truncated) and must be at least 1.
                item.setSeqNo(new Double(sheet.getCellValue(rownum, COL_NO)).intValue());
            } catch(NumberFormatException e) {
                throw new Exception("sequence number is invalid value [row=" + rownum 
                                    +", col=" + COL_NO + "]='" + sheet.getCellValue(rownum, COL_NO) + "' - " + e.getMessage());
            }
            
            // 일련번호는 1부터 있어야 한다.
            if( item.getSeqNo() < 1) 
                throw new Exception(item.getName() + " - 일련번호는 0보다 커야 합니다.");
            
            
            // DEPTH
            // depth가 0이하면 에러...
            if(sheet.getCellInt(rownum, COL_DPTH) <= 0) {
                throw new Exception(item.getName() + "'s DEPTH = '" + sheet.getCellInt(rownum, COL_DPTH) + "', 'DEPTH' value must be greate than 0");
            }
            
            item.setDepth(sheet.getCellInt(rownum, COL_DPTH) + 1);

            item.setDescription(sheet.getCellString(rownum, COL_DESC).trim());
            item.setDataTypeRef(sheet.getCellString(rownum, COL_TYPE).trim());
            // Messages and groups get an unknown data type; every other item's type text is
            // resolved together with the layout type name.
            if (nodeTypeId == Item.NODE_MESSAGE || nodeTypeId == Item.NODE_GROUP )
            	item.setDataTypeId( Types.TYPE_UNKNOWN );
            else
            	item.setDataTypeId(ConstantUtil.getDataTypeId(sheet.getCellString(rownum, COL_TYPE).trim(), layoutTypeName));
            // A length or decimal-point cell that cannot be read is ignored, and the item keeps
            // whatever value it already had.
            try {
                item.setLength(sheet.getCellInt(rownum, COL_LEN));
            } catch(Exception e) {}
            try {
                item.setDecimalPointLength(sheet.getCellInt(rownum, COL_DEC_POINT_LEN));
            } catch(Exception e) {}

            item.setOccRef(sheet.getCellString(rownum, COL_OCC_REF).trim());
            
            if(!"".equals(item.getOccRef())) item.setOccType("+");

            String occType = sheet.getCellString(rownum, COL_OCC_TYPE).trim();

            item.setOccType(occType);

        	// 1..9, 1.., ?, *, + 를 parse한다
            Matcher m = Pattern.compile("([0-9]+)\\.\\.([0-9]*)").matcher(occType);
            
            if(m.find()) { // min..max
            	
            	item.setOccMin(Integer.parseInt(m.group(1)));

                if("".equals(m.group(2))) {
                    item.setOccMax(Integer.MAX_VALUE);
                } else {
                    item.setOccMax(Integer.parseInt(m.group(2)));
                } 
                
            } else if("?".equals(occType.trim())) { // 0..1
            	
            	// "?" gives 0..1, "*" gives min 0 and "+" gives min 1; both of the last two store
            	// max -1.
            	item.setOccMin(0);
            	item.setOccMax(1);
            	
            } else if("*".equals(occType.trim())) { // 0..*
            	
            	item.setOccMin(0);
            	item.setOccMax(-1);

            } else if("+".equals(occType.trim())) {  // 1..*
            	
            	item.setOccMin(1);
            	item.setOccMax(-1);
            	
            } else if("".equals(occType.trim())) { // default == 1..1

            	item.setOccMin(1);
            	item.setOccMax(1);
          
            } else { // 숫자로 지정된 최대 반복횟수

                // A bare number sets max; min equals it without a repeat-count reference, or is 0
                // with one. "5" gives 5..5 or 0..5.
                if(occType.trim().matches("[0-9]+")) {
                    // max 수치로 지정가능함
                    item.setOccMax(Integer.parseInt(occType.trim()));
                    
                	if( item.getOccRef() == null || "".equals(item.getOccRef().trim()) ) {
                        item.setOccMin(Integer.parseInt(occType.trim()));
                	} else {
                        item.setOccMin(0);
                	}
                } else {
                    // Any other text, such as "a" or "1-5", fails the row.
                    throw new Exception("OccType 값이 잘못 설정되었습니다. - " + occType);
                }
            }
           	
            // The path-name column is optional, so it is read only where the cell exists.
            if(sheet.existsCell(rownum, COL_PATH_NAME)) {
            	item.setPathName(sheet.getCellString(rownum, COL_PATH_NAME).trim());
            }
            
            // FML 레이아웃은 비고 칼럼을 path로 사용
            if(layoutTypeName.startsWith("FML")) {
            	item.setPath(sheet.getCellString(rownum, COL_NOTE).trim());
            }
        
        } catch(Exception e) {
            // The item name is empty when the failure happened before createItem, for example an
            // empty name or a '.' in it.
            String itemName = "";
            if(item != null)
                itemName = item.getName();
            throw new Exception("error when read item : " + itemName, e);
        }


        return item ;
        
    }

    /**
     * 상위 아이템을 찾는다.
     * @param child
     * @param parent
     * @return
     * @throws Exception
     */
    private Item getRecursiveParent(Item child, Item parent) throws Exception {
        
        // Reaching the top of the chain without a match means the child's parent id points at no
        // ancestor.
        if(parent == null) {
            throw new Exception("Item의 parent id 지정이 잘못 되었읍니다. " + child);
        }
        
        // Walks up the parent chain until an ancestor's item id equals the child's parent id.
        if(child.getParentId() == parent.getItemId()) return parent;
        
        return getRecursiveParent(child, parent.getParent());
        
    }
    
    /**
     * Lookup by name is not supported by this DAO and always returns null.
     */
    @Override
    public Layout findLayoutByName(String layoutName) {

        return null;
    }

    
    @Override
    public Item findItemByName(String layoutName) {

        return null;
    }

    /**
     * Saving is not supported, and the map is ignored.
     */
    @Override
    public void save(Map map, String userId) throws Exception {
        
        // nothing...
        
    }
}
