/*
 * Makes sure LayoutTypeManager holds the layout types loaded through LayoutTypeJdbcDao, then
 * exposes the inherited parse methods as public load methods for one sheet or several.
 */
package com.vallano.eai.transformer.dao.gauce;

import com.vallano.eai.transformer.dao.excel.Layout2ExcelDao;
import com.vallano.eai.transformer.dao.excel.Sheet;
import com.vallano.eai.transformer.dao.jdbc.oracle.LayoutTypeJdbcDao;
import com.vallano.eai.transformer.layout.LayoutTypeManager;

import java.util.Map;

public class Layout2GauceDao  extends Layout2ExcelDao {
    LayoutTypeManager layoutTypeManager = LayoutTypeManager.getInstance();

    public Layout2GauceDao() {
        if(!layoutTypeManager.isStarted() ) {
            layoutTypeManager.init(new LayoutTypeJdbcDao().load());
        }
    }
	public Map load(Sheet[] sheets) throws Exception {
		return parse(sheets);
	}

	public Map load(Sheet sheet) throws Exception {
		return parse(sheet);
	}	
}
