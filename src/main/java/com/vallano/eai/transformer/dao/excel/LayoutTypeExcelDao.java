/*
 * Reads layout type definitions from the first sheet, one per row starting at row 10, into a
 * TreeMap keyed by type name; on removal it clears the stored layout types through
 * LayoutTypeJdbcDao. loadSheets hands straight to parse, and reading stops at the first missing
 * row or the first row whose name is blank, while a row that throws is logged and skipped instead
 * of ending the load.
 */
package com.vallano.eai.transformer.dao.excel;

import com.vallano.eai.transformer.dao.LayoutTypeDao;
import com.vallano.eai.transformer.dao.TransformerDaoException;
import com.vallano.eai.transformer.dao.jdbc.oracle.LayoutTypeJdbcDao;
import com.vallano.eai.transformer.layout.LayoutType;

import java.util.Map;
import java.util.TreeMap;

public class LayoutTypeExcelDao extends BaseExcelDao implements LayoutTypeDao {
    private static final int DATA_ROW_OFFSET =  10;
    private static final int COL_NO = 0;
    private static final int COL_NAME = 1;
    private static final int COL_DESC = 2;
    private static final int COL_CLAS = 3;
    
    public LayoutTypeExcelDao() throws TransformerDaoException {    	
    	super("layout_type"); // 시트명 등록
    }
    
    @Override
    protected Map parse(Sheet[] sheets) throws TransformerDaoException {
        Map map = new TreeMap();

        Sheet sheet = sheets[0];
        int current_row = DATA_ROW_OFFSET;        
        LayoutType layoutType = null;
        try {
            while(sheet.existsRow(current_row)) {
                try {

                	String name = sheet.getCellString(current_row, COL_NAME); 
                    if(name.trim().length() <= 0) return map; // type name 값이 없을 때 return!
                    
                    layoutType = new LayoutType();
                    layoutType.setName(name);
                    layoutType.setDescription(sheet.getCellString(current_row, COL_DESC));
                    layoutType.setGenClass(sheet.getCellString(current_row, COL_CLAS));                    
                    // The overwrite flag comes from the fixed cell at row 6, column 4 on every
                    // row, so all types in one sheet share it, and only an exact "O" gives true.
                    boolean overwrite = sheet.isEquals(6, 4, "O");// overwrite 여부 
        			layoutType.setOverwrite(overwrite);

                    // Keyed by name in a TreeMap, so a later row with the same name replaces an
                    // earlier one and iteration follows name order.
                    map.put(layoutType.getName(), layoutType);

                } catch(Exception e) {
                    // The row number is logged and the loop goes on with the next row.
                    logger.error("[ERROR] !!!!! " + e.getMessage() + " - ROW: "+ current_row, e);                    
                }
                current_row++;
            }
        } catch(Exception e) {
            // Only failures outside a row body, such as existsRow itself throwing, end the whole
            // parse.
            throw new TransformerDaoException(e.getMessage(), e);
        }
        return map;
    }

	public LayoutType findLayoutTypeByName(String typeName)	throws TransformerDaoException {
		return null;
	}

	@Override
	protected Map loadSheets(Sheet[] sheets) throws TransformerDaoException {
		return parse(sheets);
	}

	@Override
    protected Map removeSheets(Sheet[] sheets) throws TransformerDaoException {
		// delete data 
		LayoutTypeJdbcDao layoutTypeJdbcDao = new LayoutTypeJdbcDao();
		try {
			// The sheets are not read here and every stored layout type is cleared; a failure is
			// only logged, and null is returned either way.
			layoutTypeJdbcDao.clearAllLayoutTypes();
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
        return null;
    }
	
}
