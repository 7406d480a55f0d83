/*
 * Command-line tool that copies transformer rule data between Excel DAOs and Oracle JDBC DAOs.
 * load reads functions, layout types, layouts (from two sheets) and transforms from Excel and
 * saves them to the database. unload, chosen with "-u", copies the database tables back into
 * Excel. In both directions an Exception is logged and swallowed, so the steps after a failing one
 * are skipped and main still returns normally.
 */
package com.vallano.eai.transformer.tools.loader;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.dao.excel.FunctionExcelDao;
import com.vallano.eai.transformer.dao.excel.Layout2ExcelDao;
import com.vallano.eai.transformer.dao.excel.LayoutExcelDao;
import com.vallano.eai.transformer.dao.excel.LayoutTypeExcelDao;
import com.vallano.eai.transformer.dao.excel.TransformExcelDao;
import com.vallano.eai.transformer.dao.jdbc.oracle.FunctionJdbcDao;
import com.vallano.eai.transformer.dao.jdbc.oracle.LayoutJdbcDao;
import com.vallano.eai.transformer.dao.jdbc.oracle.LayoutTypeJdbcDao;
import com.vallano.eai.transformer.dao.jdbc.oracle.TransformJdbcDao;
import com.vallano.eai.transformer.function.FunctionManager;
import com.vallano.eai.transformer.layout.LayoutTypeManager;

import org.apache.log4j.Priority;

public class ExcelLoader {

	private static Logger logger = Logger.getLogger("transformer");
	
	FunctionExcelDao functionExcelDao = new FunctionExcelDao();
	LayoutTypeExcelDao layoutTypeExcelDao = new LayoutTypeExcelDao();
	LayoutExcelDao layoutExcelDao = new LayoutExcelDao();
	Layout2ExcelDao layout2ExcelDao = new Layout2ExcelDao();
	TransformExcelDao transformExcelDao = new TransformExcelDao();
	
	FunctionJdbcDao functionJdbcDao = new FunctionJdbcDao();
	LayoutTypeJdbcDao layoutTypeJdbcDao = new LayoutTypeJdbcDao();
	LayoutJdbcDao layoutJdbcDao = new LayoutJdbcDao();
	TransformJdbcDao transformJdbcDao = new TransformJdbcDao();

	public ExcelLoader() {
		
	}
	
	public void load() throws Exception{		
		try {
			// The function and layout-type managers are each reloaded right after their data is
			// saved, and before the layouts and transforms that follow are saved.
			functionJdbcDao.save(functionExcelDao.load());
			FunctionManager.getInstance().reload();
			layoutTypeJdbcDao.save(layoutTypeExcelDao.load());
			LayoutTypeManager.getInstance().reload();
			layoutJdbcDao.save(layoutExcelDao.load());
			// The second layout sheet is saved through the same layout JDBC DAO as the first.
			layoutJdbcDao.save(layout2ExcelDao.load());
			transformJdbcDao.save(transformExcelDao.load());
		} catch (Exception e) {
			logger.error("ExcelLoader | failed to load excel data ...",e);
		}
	}
	
	public void unload() throws Exception{		
		try {
			functionExcelDao.save(functionJdbcDao.load());
			layoutTypeExcelDao.save(layoutTypeJdbcDao.load());
			// On unload, all layouts are written back through layoutExcelDao only; layout2ExcelDao
			// is not used in this direction.
			layoutExcelDao.save(layoutJdbcDao.load());
			transformExcelDao.save(transformJdbcDao.load());
		} catch (Exception e) {
			logger.error("ExcelLoader | failed to unload to excel ...",e);
		}
	}
	
	static{
		// The static block runs before main. It stops ehcache log output from reaching parent
		// loggers, lets only ERROR and above through, and sets the "module" system property.
		org.apache.log4j.Logger.getLogger("net.sf.ehcache").setAdditivity(false);
		org.apache.log4j.Logger.getLogger("net.sf.ehcache").setPriority(Priority.ERROR);
		
		System.setProperty("module","EXCEL_LOADER");
	}
	
	public static void main(String[] argv) throws Exception {
		
		boolean isUnload = false;
		// Only the first argument is checked, ignoring case and surrounding spaces. Any other
		// value, or no argument, selects load.
		if(argv.length >= 1 && argv[0].toLowerCase().trim().equals("-u"))
			isUnload = true;
		
		// Here the property is only reported, at fatal level so the message shows at any log
		// threshold.
		String transformerRuleDir = System.getProperty("transformer.rule.dir","");
		if("".equals(transformerRuleDir))
			logger.fatal("TRANSFORMER_RULE_DIR environment value not set. using default '.'");
		else
			logger.fatal("using... TRANSFORMER_RULE_DIR = "+transformerRuleDir);
		
		ExcelLoader loader = new ExcelLoader();
		if(isUnload)
			loader.unload();
		else
			loader.load();
	}
}
