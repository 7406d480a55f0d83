/*
 * Reads function definitions from the first sheet of each workbook in the "function" folder.
 * Starting at row 10, a row with a name in column 1 starts a new function and may carry its first
 * parameter in column 6. Following rows with only a parameter name add further parameters to that
 * function. The resulting map is keyed by function name. removeSheets ignores the sheets and
 * clears the stored functions through the JDBC DAO.
 */
package com.vallano.eai.transformer.dao.excel;

import com.vallano.eai.transformer.dao.DaoFactory;
import com.vallano.eai.transformer.dao.FunctionDao;
import com.vallano.eai.transformer.dao.TransformerDaoException;
import com.vallano.eai.transformer.dao.jdbc.oracle.FunctionJdbcDao;
import com.vallano.eai.transformer.function.FunctionDefinition;
import com.vallano.eai.transformer.function.ParameterDefinition;
import com.vallano.eai.transformer.util.ConstantUtil;

import java.util.Map;
import java.util.TreeMap;

public class FunctionExcelDao extends BaseExcelDao implements FunctionDao {

    /**
     * Zero-based index of the first data row; the rows above it hold the header that BaseExcelDao
     * reads.
     */
    private static final int DATA_ROW_OFFSET = 10;

    private static final int COL_FUNC_NO = 0;
    private static final int COL_FUNC_NAME = 1;
    private static final int COL_FUNC_DESC = 2;
    private static final int COL_RETN_TYPE = 3;
    private static final int COL_FUNC_TYPE = 4;
    private static final int COL_FUNC_CLAS = 5;
    private static final int COL_PARA_NAME = 6;
    private static final int COL_PARA_DESC = 7;
    private static final int COL_PARA_TYPE = 8;

    public FunctionExcelDao(){
        super("function");
    }




    protected Map parse(Sheet[] sheets) {

        Sheet sheet = sheets[0];

        Map map = new TreeMap();

        int currentRow = 0;

        // Parameter sequence counter, reset to 1 for each new function and incremented after each
        // parameter. A function row with parameter "a" followed by a row with only "b" numbers
        // them 1 and 2.
        int pc = 1;

        FunctionDefinition fd = null;
        ParameterDefinition pd = null;

        try {
            // Stops at the first row lacking cells in column 0 or 1. It can stop earlier, through
            // the return below, at the first row with neither a function name nor a parameter
            // name.
            for (currentRow = DATA_ROW_OFFSET; sheet.existsRow(currentRow); currentRow++) {

                try {
                    String funcName = sheet.getCellString(currentRow, COL_FUNC_NAME);
                    String paraName = sheet.getCellString(currentRow, COL_PARA_NAME);

                    if (funcName.trim().length() > 0) {
                            fd = new FunctionDefinition();
                            fd.setName(funcName);
                            fd.setDescription(sheet.getCellString(currentRow, COL_FUNC_DESC));
                            fd.setReturnTypeId(ConstantUtil.getDataTypeId(sheet.getCellString(currentRow, COL_RETN_TYPE),""));
                            fd.setFunctionTypeId(ConstantUtil.getFunctionTypeId(sheet.getCellString(currentRow, COL_FUNC_TYPE)));
                            fd.setFunctionClass(sheet.getCellString(currentRow, COL_FUNC_CLAS));
                            // Every function in the workbook gets the same overwrite flag, from
                            // the header cell at row 6, column 4.
                            boolean overwrite = sheet.isEquals(6, 4, "O");
                            fd.setOverwrite(overwrite);
                            // A later row with the same function name replaces the earlier
                            // definition.
                            map.put(fd.getName(), fd);
                            pc = 1;
                        if (paraName.trim().length() > 0) {
                                pd = new ParameterDefinition();
                                pd.setFunctionName(fd.getName());
                                pd.setName(sheet.getCellString(currentRow, COL_PARA_NAME));
                                pd.setDescription(sheet.getCellString(currentRow, COL_PARA_DESC));
                                pd.setTypeId(ConstantUtil.getDataTypeId(sheet.getCellString(currentRow, COL_PARA_TYPE),""));
                                pd.setSeqNo(pc++);
                                fd.addParameter(pd);
                        }
                    }   else if (paraName.trim().length() > 0) {
                        pd = new ParameterDefinition();
                        pd.setFunctionName(fd.getName());
                        pd.setName(sheet.getCellString(currentRow, COL_PARA_NAME));
                        pd.setDescription(sheet.getCellString(currentRow, COL_PARA_DESC));
                        pd.setTypeId(ConstantUtil.getDataTypeId(sheet.getCellString(currentRow, COL_PARA_TYPE),""));
                        pd.setSeqNo(pc++);
                        fd.addParameter(pd);
                    }   else {
                        return map;
                    }
                }   catch(Exception e) {
                    logger.error("[ERROR] !!!!! " + e.getMessage() 
                    		                  + " - ROW: " + currentRow, e);
                }
            }
        } catch (Exception e) {
            throw new TransformerDaoException(e.getMessage(), e);
        }
        return map;
    }


    /**
     * Lookups by name are not served by this DAO and return null.
     */
    public FunctionDefinition findFunctionByName(String functionName) {
        return null;
    }

    protected Map loadSheets(Sheet[] sheets) {
        return parse(sheets);
    }

    /**
     * Returns null; its only effect is deleting all functions through the DAO that DaoFactory
     * creates.
     */
    protected Map removeSheets(Sheet[] sheets) {
        FunctionJdbcDao functionJdbcDao = DaoFactory.createFunctionJdbcDao();
        try{
            functionJdbcDao.removeAllFunctions();
        } catch(Exception e){
            throw new TransformerDaoException(e.getMessage(), e);
        }
        return null;
    }


}
