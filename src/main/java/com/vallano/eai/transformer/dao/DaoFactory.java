package com.vallano.eai.transformer.dao;

import com.vallano.eai.transformer.dao.excel.FunctionExcelDao;
import com.vallano.eai.transformer.dao.excel.Layout2ExcelDao;
import com.vallano.eai.transformer.dao.excel.LayoutExcelDao;
import com.vallano.eai.transformer.dao.excel.LayoutTypeExcelDao;
import com.vallano.eai.transformer.dao.excel.TransformExcelDao;
import com.vallano.eai.transformer.dao.gauce.LayoutGauceDao;
import com.vallano.eai.transformer.dao.jdbc.oracle.FunctionJdbcDao;
import com.vallano.eai.transformer.dao.jdbc.oracle.LayoutJdbcDao;
import com.vallano.eai.transformer.dao.jdbc.oracle.LayoutTypeJdbcDao;
import com.vallano.eai.transformer.dao.jdbc.oracle.TransformJdbcDao;

import javax.sql.DataSource;

/**
 * <pre>
 * DAO Factory
 * - Excel, JDBC DAO 생성
 * </pre>
 */
public class DaoFactory {
	/**
	 * Read once when the class loads, so setting the "module" property later has no effect.
	 */
	static final String MODULE = System.getProperty("module", "");
	/**
	 * Only the exact value "TEST_EXCEL" switches the create*Dao methods to Excel DAOs; any other
	 * value, including empty, uses JDBC.
	 */
	static final boolean excelLoading = "TEST_EXCEL".equals(MODULE);

	/**
	 * <pre>
	 * LayoutTypeDao 생성(Schema 미지정시)
	 *
	 * @return LayoutTypeDao
	 * </pre>
	 */
	public static LayoutTypeDao createLayoutTypeDao() {
		return excelLoading?
				new LayoutTypeExcelDao():
				new LayoutTypeJdbcDao();
	}

	/**
	 * <pre>
	 * LayoutDao 생성(Schema 미지정시)
	 *
	 * @return LayoutDao
	 * </pre>
	 */
	public static LayoutDao createLayoutDao() {
		return excelLoading?
				new LayoutExcelDao():
				new LayoutJdbcDao();
	}

	/**
	 * <pre>
	 * LayoutDao 생성(Schema 지정시)
	 *
	 * @return LayoutDao
	 * </pre>
	 */
	public static LayoutDao createLayoutDao(String schema) {
		// In Excel mode the schema argument is ignored.
		return excelLoading?
				new LayoutExcelDao():
				new LayoutJdbcDao(schema);
	}

	/**
	 * <pre>
	 * Layout2Dao 생성(Schema 미지정시)
	 *
	 * @return LayoutDao
	 * </pre>
	 */
	public static LayoutDao createLayout2Dao() {
		// Outside Excel mode this returns null, so callers must check for null before use.
		return excelLoading?
				new Layout2ExcelDao():
				null;
	}

	/**
	 * <pre>
	 * TransformDao 생성(Schema 미지정)
	 *
	 * @return TransformDao
	 * </pre>
	 */
	public static TransformDao createTransformDao() {
		return excelLoading?
				new TransformExcelDao():
				new TransformJdbcDao();
	}

	/**
	 * <pre>
	 * FunctionDao 생성(Schema 미지정시)
	 *
	 * @return FunctionDao
	 * </pre>
	 */
	public static FunctionDao createFunctionDao() {
		return excelLoading?
				new FunctionExcelDao():
				new FunctionJdbcDao();
	}

	/**
	 * <pre>
	 * LayoutType JDBC Dao 생성(Schema 미지정시)
	 *
	 * @return LayoutType JDBC Dao
	 * </pre>
	 */
	public static LayoutTypeJdbcDao createLayoutTypeJdbcDao() {
		return new LayoutTypeJdbcDao();
	}

	/**
	 * <pre>
	 * Layout JDBC Dao 생성(Schema 미지정시)
	 *
	 * @return Layout JDBC Dao
	 * </pre>
	 */
	public static LayoutJdbcDao createLayoutJdbcDao() {
		return new LayoutJdbcDao();
	}

	/**
	 * <pre>
	 * Transform JDBC Dao 생성(Schema 미지정시)
	 *
	 * @return Transform JDBC Dao
	 * </pre>
	 */
	public static TransformJdbcDao createTransformJdbcDao() {
		return new TransformJdbcDao();
	}

	/**
	 * <pre>
	 * Function JDBC Dao 생성(Schema 미지정시)
	 *
	 * @return Function JDBC Dao
	 * </pre>
	 */
	public static FunctionJdbcDao createFunctionJdbcDao() {
		return new FunctionJdbcDao();
	}



	/**
	 * <pre>
	 * LayoutType JDBC Dao 생성(Schema 지정시)
	 *
	 * @param ds DataSource
	 * @param schemaName schema 이름
	 * @return LayoutType JDBC Dao
	 * </pre>
	 */
	public static LayoutTypeJdbcDao createLayoutTypeJdbcDao(DataSource ds, String schemaName) {
		// A dot is appended so the schema works as a table-name prefix; a null schemaName becomes
		// the prefix "null.".
		return new LayoutTypeJdbcDao(ds, schemaName + ".");
	}

	/**
	 * <pre>
	 * Layout JDBC Dao 생성(Schema 지정시)
	 *
	 * @param ds DataSource
	 * @param schemaName schema 이름
	 * @return Layout JDBC Dao
	 * </pre>
	 */
	public static LayoutJdbcDao createLayoutJdbcDao(DataSource ds, String schemaName) {
		return new LayoutJdbcDao(ds, schemaName + ".");
	}

	/**
	 * <pre>
	 * Transform JDBC Dao 생성(Schema 지정시)
	 *
	 * @param ds DataSource
	 * @param schemaName schema 이름
	 * @return Transform JDBC Dao
	 * </pre>
	 */
	public static TransformJdbcDao createTransformJdbcDao(DataSource ds, String schemaName) {
		return new TransformJdbcDao(ds, schemaName + ".");
	}

	/**
	 * <pre>
	 * Function JDBC Dao 생성(Schema 지정시)
	 *
	 * @param ds DataSource
	 * @param schemaName schema 이름
	 * @return Function JDBC Dao
	 * </pre>
	 */
	public static FunctionJdbcDao createFunctionJdbcDao(DataSource ds, String schemaName) {
		return new FunctionJdbcDao(ds, schemaName + ".");
	}



	/**
	 * <pre>
	 * LayoutType Excel Dao 생성
	 *
	 * @return LayoutType Excel Dao
	 * </pre>
	 */
	public static LayoutTypeExcelDao getLayoutTypeExcelDao() {
		return new LayoutTypeExcelDao();
	}

	/**
	 * <pre>
	 * Layout Excel Dao 생성
	 *
	 * @return Layout Excel Dao
	 * </pre>
	 */
	public static LayoutExcelDao getLayoutExcelDao() {
		return new LayoutExcelDao();
	}

	/**
	 * <pre>
	 * Transform Excel Dao 생성
	 *
	 * @return Transform Excel Dao
	 * </pre>
	 */
	public static TransformExcelDao getTransformExcelDao() {
		return new  TransformExcelDao();
	}

	/**
	 * <pre>
	 * Function Excel Dao 생성
	 *
	 * @return Function Excel Dao
	 * </pre>
	 */
	public static FunctionExcelDao getFunctionExcelDao() {
		return new FunctionExcelDao();
	}

	/**
	 * <pre>
	 * Layout Gauce Dao 생성
	 *
	 * @return Layout Gauce Dao
	 * </pre>
	 */
	public static LayoutGauceDao getLayoutGauceDao() {
		return new LayoutGauceDao();
	}
}
