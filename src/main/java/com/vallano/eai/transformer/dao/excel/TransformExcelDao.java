/*
 * Builds one Transform from a transformation sheet. Header cells in column 2 give its name,
 * description, target layout and newline-separated source layouts, and rows from 13 down give its
 * items. Layouts are looked up in the shared LayoutManager first; when absent they are loaded
 * through LayoutJdbcDao and put back into the manager, so later sheets naming the same layout skip
 * the database. parse rethrows any failure as TransformerDaoException without declaring it, so
 * that exception is unchecked; removeSheets deletes the stored transform named in the sheet's name
 * cell.
 */
package com.vallano.eai.transformer.dao.excel;

import com.vallano.eai.transformer.dao.TransformDao;
import com.vallano.eai.transformer.dao.TransformerDaoException;
import com.vallano.eai.transformer.dao.jdbc.oracle.LayoutJdbcDao;
import com.vallano.eai.transformer.dao.jdbc.oracle.TransformJdbcDao;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.layout.LayoutManager;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/** 
 * Excel 시트를 처리 하는 ExcelDao Class - Transformation Layout
 * @see com.vallano.eai.transformer.dao.excel.BaseExcelDao
 */
public class TransformExcelDao extends BaseExcelDao implements TransformDao {

	private static final int DATA_ROW_OFFSET =  13;
	private static final int COL_TRAN_INFO =  2;
	private static final int ROW_TRAN_NAME =  8;
	private static final int ROW_TRAN_DESC =  9;
	private static final int ROW_TRAN_TRG_LOUT =  10;
	private static final int ROW_TRAN_SRC_LOUT =  11;	
	
	private static final int COL_NO = 1;
	private static final int COL_INST = 2;
	private static final int COL_RES_PATH = 3;
	private static final int COL_SEQ = 4;
	private static final int COL_DEF_VALU = 5;
	
	/**
	 * The pattern yields 17 characters and parse cuts it to 16, so the last-update stamp drops the
	 * last millisecond digit.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	
	LayoutManager layoutManager;
	LayoutJdbcDao layoutJdbcDao;

	public TransformExcelDao() {
		super("transform");
		layoutManager = LayoutManager.getManager();
		layoutJdbcDao = new LayoutJdbcDao();
	}

	@Override
	protected Map parse(Sheet[] sheets) {
		TransformItem transItem;
		Transform transform = new Transform();
		Sheet sheet = sheets[0];
		int current_row;
		try {
			transform.setName(sheet.getCellString(ROW_TRAN_NAME, COL_TRAN_INFO));
			transform.setDescription(sheet.getCellString(ROW_TRAN_DESC, COL_TRAN_INFO));
			transform.setLastUpdateDate(DATE_FORMAT.format(new Date()).substring(0, 16));
			
			String targetLayoutName = sheet.getCellString(ROW_TRAN_TRG_LOUT, COL_TRAN_INFO);
			// Manager first, then database; a layout found only in the database is cached in the
			// manager, and one found in neither aborts the whole parse.
			Layout targetLayout = layoutManager.getLayoutByName(targetLayoutName);
			if (targetLayout == null) { // LayoutManager에 없으면 db에서 읽어온다
				targetLayout = layoutJdbcDao.load(targetLayoutName);
				if (targetLayout == null) {
					throw new Exception("해당 TARGET LAYOUT을 찾을 수 없습니다. - " + targetLayoutName);
				} else {
					layoutManager.putLayout(targetLayout);
				}
			}
			transform.setTargetLayout( targetLayout);
			
			String sourceLayoutNames = sheet.getCellString(ROW_TRAN_SRC_LOUT, COL_TRAN_INFO);
			// LayoutName이 개행문자로 구분되어 있음
			StringTokenizer tokens = new StringTokenizer(sourceLayoutNames, "\n");
			// StringTokenizer skips empty tokens, so "A\n\nB" yields A then B; each name is
			// trimmed before lookup and source layouts are added in cell order.
			while (tokens.hasMoreTokens()) {
				String sourceLayoutName = tokens.nextToken().trim();
				Layout sourceLayout = layoutManager.getLayoutByName(sourceLayoutName);
				if (sourceLayout == null) {
					sourceLayout = layoutJdbcDao.load(sourceLayoutName);
					if (sourceLayout == null) {
						throw new Exception("해당 SOURCE LAYOUT을 찾을 수 없습니다. - " + sourceLayoutName);
					} else {
						layoutManager.putLayout(sourceLayout);
					}
				}
				transform.addSourceLayout(sourceLayout);
			}
			
			current_row = DATA_ROW_OFFSET;
			// Item rows run until the sheet has no more rows or a row's result path is blank; that
			// blank row's item is filled but never added, and rows after it are not read.
			while(sheet.existsRow(current_row)) {
				transItem = new TransformItem();
				transItem.setTransform(transform);

				transItem.setResultItemPath( sheet.getCellString(current_row, COL_RES_PATH));
				transItem.setInstruction( sheet.getCellString(current_row, COL_INST));
				transItem.setDefaultValue( sheet.getCellString(current_row, COL_DEF_VALU));

				// 빈 항목이면 이후 Row는 read 하지 않음
				if("".equals(transItem.getResultItemPath().trim())) break;

				try {
					// A sequence cell that cannot be read as an int gets 999 instead of failing
					// the load.
					transItem.setSeqNo( sheet.getCellInt(current_row, COL_SEQ));
				} catch( Exception e) {               	
					transItem.setSeqNo(999);
				}
				transform.addTransformItem(transItem);
				
				current_row++;
			}
			// Overwrite is true only when the cell at row 6, column 4 is exactly "O".
			boolean overwrite = sheet.isEquals(6, 4, "O");// overwrite 여부
			transform.setOverwrite(overwrite);
			
			// A single-entry map keyed by the transform name.
			Map map = new TreeMap();
			map.put(transform.getName(), transform);
			return map;
		} catch( Exception e) {
			throw new TransformerDaoException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see com.vallano.eai.transformer.dao.TransformDao#findTransformLayoutByName(java.lang.String)
	 */
	public Map findTransformLayoutByName(String name) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.vallano.eai.transformer.dao.TransformDao#findTransformByName(java.lang.String)
	 */
	public Transform findTransformByName(String transformName) {
		return null;
	}
	
	@Override
	protected Map loadSheets(Sheet[] sheets) {
		return parse(sheets);
	}

	@Override
    protected Map removeSheets(Sheet[] sheets) throws Exception {
		// delete data 
		TransformJdbcDao transformJdbcDao = new TransformJdbcDao();
		// The name comes from the same header cell parse reads; any failure reaches the caller,
		// and null is returned on success.
		String transformName = sheets[0].getCellString(ROW_TRAN_NAME, COL_TRAN_INFO);
		transformJdbcDao.deleteTransform(transformName);
        return null;
    }
}
